/*
 * Scans app memory as soon as the screen opens, using the optimizer filter, and handles the result
 * in one callback. The callback collects the package names, hands the full list to
 * BatteryEstimator, then either opens CoolerIntroActivity or shows the promote screen. Both
 * outcomes finish this activity. The toolbar's up button also finishes it, and the callback
 * registered in startScan is detached in onDestroy.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the memory scan and stores the result in BatteryEstimator. It then opens the detail page, or a
 * promotion screen when no apps were found.
 */
public class CoolerDoneActivity extends BaseActivity {
    /**
     * Package names from the latest completed scan; only its emptiness is checked, to choose the
     * next screen.
     */
    private List<String> scannedPackages;
    private AppMemoryManager.ProcessCallback scanCallback = new AppMemoryManager.ProcessCallback() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(int totalSize, int scannedSize, HSAppMemory appMemory) {

        }

        @Override
        public void onCompleted(List<HSAppMemory> resultList, long totalSize) {
            // Cleared first so a second completion does not add to names from an earlier result.
            scannedPackages.clear();
            for (HSAppMemory appMemory : resultList) {
                scannedPackages.add(appMemory.getPackageName());
            }
            // Stored before the detail page opens, because that page reads the list from BatteryEstimator
            // in setupRecyclerView.
            BatteryEstimator.getInstance().setApps(resultList);
            // An empty result, including one where every app was filtered out, goes to the promote
            // screen instead of an empty detail list.
            if (scannedPackages.isEmpty()) {
                showNoAppsDialog();
            } else {
                openResultPage();
            }
            // Logged on both branches, after navigation has been started.
            EventLogger.logEvent("CPU_DoneAnimation_Viewed");
        }

        @Override
        public void onError(int errorCode, String errorMessage) {

        }
    };

    public CoolerDoneActivity() {
        scannedPackages = new ArrayList<String>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ax);
        getWindow().setBackgroundDrawable(null);

        initToolbar();
        startScan();
        PromoteUtil.preLoadAd("CpuCooler");
    }

    @Override
    protected void onResume() {
        super.onResume();
        FeedbackPrefs.markReady();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppMemoryManager.getInstance().removeCallback((AppMemoryManager.MemoryScanListener) scanCallback);
    }

    private void startScan() {
        // The filter is set before the scan starts.
        AppMemoryManager.getInstance().setFilter(AppFilterLists.createOptimizerFilter(true));
        AppMemoryManager.getInstance().startScan((AppMemoryManager.MemoryScanListener) scanCallback);
    }

    private void openResultPage() {
        Intent intent = new Intent(CoolerDoneActivity.this, CoolerIntroActivity.class);
        intent.putExtra(CoolerIntroActivity.FROM_SCAN_EXTRA, true);
        startActivity(intent);
        overridePendingTransition(R.anim.a7, R.anim.a7);
        // Finishing here means Back from the detail page does not return to this screen.
        finish();

    }

    private void showNoAppsDialog() {
        PromoteUtil.startPromoteActivity(this,
                "CpuCooler",
                getString(R.string.iq),
                getString(R.string.sp),
                getString(R.string.il));
        finish();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(getResources().getColor(R.color.br));
        toolbar.setTitle(getString(R.string.iq));

        VectorDrawableCompat drawableCompat = VectorDrawableCompat.create(getResources(), R.drawable.go, null);
        if (drawableCompat != null) {
            toolbar.setNavigationIcon(drawableCompat);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTranslucentStatusBar(this);
            // Makes the status bar translucent and tints it with alpha 44 (out of 255).
            StatusBarHelper.setStatusBarAlpha(this, 44);


            View rootView = findViewById(R.id.ei);
            // The status bar is translucent, so the root view is pushed down by its height to keep
            // content from drawing under it.
            rootView.setPadding(0, StatusBarHelper.getStatusBarHeight((Context) this), 0, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // No return here, so the call still falls through to super after finishing.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
