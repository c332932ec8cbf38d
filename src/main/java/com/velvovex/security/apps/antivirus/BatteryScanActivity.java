/*
 * Starts the battery check and decides, on every resume, whether to reuse the stored scan, start a
 * new one or leave through a promotion page. With no cached data it shows the promotion and
 * finishes. With a fresh, non-empty stored list it opens BatteryDetailActivity without animation.
 * Otherwise it asks BatteryAppUsageLoader for usage data, sorts it, saves it to BatteryScanData
 * and opens the detail page with the animation. The loader started here is stopped in onDestroy.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.tormerio.device.common.HSAppUsageInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BatteryScanActivity extends BaseActivity {
    private static final String TAG = "BatterySaverScanActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.al);
        getWindow().setBackgroundDrawable(null);
        PromoteUtil.preLoadAd("BatterySaver");
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(ColorCompat.getColor(this, R.color.br));

        VectorDrawableCompat backIcon = VectorDrawableCompat.create(getResources(), R.drawable.go, null);
        if (backIcon != null) {
            toolbar.setNavigationIcon(backIcon);
        }

        toolbar.setTitle(getString(R.string.dz));
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FeedbackPrefs.markReady();
        // isResultStale is true when the detail page was left at least two minutes ago or no scan
        // has completed. Only a recent, completed scan lets the activity skip the loader.
        if (!BatteryScanData.getInstance().hasCachedData()) {
            finishWithNotification();
        } else if (!BatteryScanData.getInstance().isResultStale() && BatteryScanData.getInstance().getApps() != null) {
            if (BatteryScanData.getInstance().getApps() == null || BatteryScanData.getInstance().getApps().isEmpty()) {
                finishWithNotification();
            } else {
                MainInterstitialAdUtil.setAdUnitId("BatteryDetail");
                Intent intent = new Intent(BatteryScanActivity.this, BatteryDetailActivity.class);
                intent.putExtra(BatteryDetailActivity.EXTRA_NEED_ANIMATION, false);
                startActivity(intent);
                finish();
            }
        } else {
            // A new usage filter is installed on the shared loader each time a scan is started
            // from here.
            BatteryAppUsageLoader.getInstance().setAppFilter(AppFilterLists.createUsageFilter(true));
            BatteryAppUsageLoader.getInstance().startMonitoring(new BatteryAppUsageLoader.AppUsageCallback() {

                @Override
                public void onData(List<HSAppUsageInfo> usageInfoList) {
                    Logger2.debug(TAG, "scan onScanCompleted() list size = " + usageInfoList.size());

                    for (HSAppUsageInfo usageInfo : usageInfoList) {
                        Logger2.debug("battery scan PowerScoreInRunningApps = "
                                + usageInfo.getUsagePercent());
                    }
                    // Sorts by getUsagePercent() in descending order, truncating each value to int before
                    // subtracting. For example, values 5 and 2 give 2-5 = -3, so the app with 5
                    // comes first.
                    Collections.sort(usageInfoList, new Comparator() {
                        @Override
                        public int compare(Object o1, Object o2) {
                            return compareScore((HSAppUsageInfo) o1, (HSAppUsageInfo) o2);
                        }

                        public int compareScore(HSAppUsageInfo usageInfo1, HSAppUsageInfo usageInfo2) {
                            return (int) usageInfo2.getUsagePercent() - (int) usageInfo1.getUsagePercent();
                        }
                    });

                    // setApps copies the sorted list into the shared store. The detail page reads
                    // it from there instead of receiving it through the intent.
                    BatteryScanData.getInstance().setApps(usageInfoList);

                    openDetailPage();
                }

                @Override
                public void onError(int error, String msg) {
                    Logger2.debug(TAG, "scan onFailed");
                    // A failed scan still goes through openDetailPage, which shows whatever list
                    // is already stored, or the promotion page if that list is empty.
                    openDetailPage();
                }
            });
        }
    }

    private void finishWithNotification() {
        PromoteUtil.startPromoteActivity(this, "BatterySaver",
                getString(R.string.dz),
                getString(R.string.sp),
                getString(R.string.qy));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BatteryAppUsageLoader.getInstance().stopMonitoring();
    }

    private void openDetailPage() {
        // Marking the scan as done leaves isResultStale depending only on the time since the
        // detail page was left.
        BatteryScanData.getInstance().setScanned(true);
        AnalyticsFacade.logEvent("Battery_DoneAnimation_Viewed");

        if (BatteryScanData.getInstance().getApps() == null || BatteryScanData.getInstance().getApps().isEmpty()) {
            finishWithNotification();
        } else {
            Intent intent = new Intent(BatteryScanActivity.this, BatteryDetailActivity.class);
            intent.putExtra(BatteryDetailActivity.EXTRA_NEED_ANIMATION, true);
            startActivity(intent);
            overridePendingTransition(R.anim.a7, R.anim.a7);
        }
        // The activity finishes on both branches, so it does not stay behind the detail or
        // promotion page.
        finish();
    }

    @Override
    protected void setStatusBarColor() {
        // From KitKat on, the status bar is made transparent and the view is padded by the status
        // bar height, so its content starts below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTransparent(this);
            StatusBarHelper.setHeight(this, 44);
            findViewById(R.id.ei).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
