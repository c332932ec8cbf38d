/*
 * Runs a full security scan, animates its progress and then sends the user to a result screen.
 * onCreate loads the enabled virus categories from RemoteConfig, stores the Chrome history count
 * from a separate thread and starts the scan through ScanListeners. Each progress report updates
 * the path label, classifies the file with isThreat and feeds FileScanView. When the view reports
 * completion, onScanFinished records the threats and opens ScanResultActivity or a promotion page.
 * rootLayout is assigned in setStatusBarColor, and onCreate needs it to be set before looking up
 * child views.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.module.filescan.view.FileScanView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScanGuideActivity extends BaseActivity {
    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private FileScanView scanView;
    private TextView pathText;

    private ScanListeners.ScanListener scanCallback;
    /**
     * Number of threats seen so far, kept equal to infectedList's size and shown by the scan view.
     */
    private int threatCount = 0;
    /**
     * Categories enabled in remote config, compared ignoring case in isThreat.
     */
    private List<String> virusTypes = new ArrayList<>();
    private List<HSSecurityInfo> infectedList = new ArrayList<>();

    /**
     * Null until the first threat; the null check keeps the background animation to a single run.
     */
    private ValueAnimator colorAnimator;
    /**
     * Posts the delayed launch of the result screen; its pending callbacks are dropped in
     * onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b6);
        getWindow().setBackgroundDrawable(null);

        // Uses rootLayout as set by setStatusBarColor; if it were still null here, this call would
        // throw.
        scanView = (FileScanView) rootLayout.findViewById(R.id.kp);

        // Only entries whose value is Boolean true are kept. Any exception, such as missing config
        // or a non-Boolean value, ends the loop but keeps the types already added. With no types,
        // isThreat depends on SecurityProvider alone.
        try {
            Map<String, Object> availableVirusTypes = RemoteConfig.getModuleConfig("Application", "Modules", "Security", "VirusType");
            for (Map.Entry<String, Object> entry : availableVirusTypes.entrySet()) {
                if ((Boolean) entry.getValue()) {
                    this.virusTypes.add(entry.getKey());
                }
            }
        } catch (Exception e) {
        }

        pathText = (TextView) rootLayout.findViewById(R.id.kq);

        scanView.setScanListener(new FileScanView.OnScanListener() {
            @Override
            public void onScanCompleted() {
                onScanFinished(infectedList);
            }
        });

        // Counts the Chrome history on a separate thread and stores the count through
        // BrowsingHistoryCounter.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int chromeHistoryCount = BrowsingHistoryUtils.getChromeHistoryCount();
                BrowsingHistoryCounter.setBrowserHistoryCount(AppContext.getAppContext(), chromeHistoryCount);
            }
        }).start();
        registerScanCallback();
    }

    @Override
    protected void onDestroy() {
        // Stops the engine scan, then clears the view's listener before stopping the view, so a
        // completion reported while stopping does not reach onScanFinished; pending delayed
        // launches are removed last.
        super.onDestroy();
        ScanListeners.getInstance().stopSecurityScan(scanCallback);
        scanView.setScanListener(null);
        scanView.stopScan();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void setStatusBarColor() {
        rootLayout = (RelativeLayout) findViewById(R.id.ko);

        // Below KitKat, the root is drawn with a software layer.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            rootLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitleTextColor(getResources().getColor(R.color.le));
        toolbar.setTitle(getString(R.string.qm));
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.go, null);
        drawable.setColorFilter(getResources().getColor(R.color.le), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(drawable);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On KitKat and later, the status bar is made transparent and the root is padded by its
        // height, so the primary color shows beneath the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTransparentStatusBar(this);
            StatusBarHelper.setStatusBarColorAlpha(this, 44);
            rootLayout.setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
            rootLayout.setClipToPadding(false);
            rootLayout.setBackgroundColor(ThemeColors.getPrimaryColor());
        }
    }

    private void startColorAnimation() {
        // Fades the root background from the primary color to R.color.ey over 500 ms.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), ThemeColors.getPrimaryColor(), getResources().getColor(R.color.ey));
        colorAnimator.setDuration(500);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                rootLayout.setBackgroundColor(value);
            }
        });
        colorAnimator.start();
    }

    private void registerScanCallback() {
        scanCallback = new ScanListeners.ScanListener() {

            // Defaults to 100 until onTotalCount gives the real total.
            int total = 100;

            @Override
            public void onTotalCount(int count) {
                total = count;
            }

            @Override
            public void onProgress(int progress, HSSecurityInfo scannedFileInfo) {
                pathText.setText(scannedFileInfo.getPath());
                onScanProgress(progress, total, scannedFileInfo);
            }

            @Override
            public void onSucceeded(List<HSSecurityInfo> threats) {
                onScanProgress(total, total, null);
            }

            @Override
            public void onFailed(int errorCode, String description) {
                onScanProgress(total, total, null);
            }
        };

        ScanListeners.getInstance().startFullScan(scanCallback);
    }


    private void onScanProgress(int progress, int total, HSSecurityInfo scannedFileInfo) {
        // For example, 25 of 200 gives 0.125. A total of 0 makes the float division yield NaN or
        // infinity rather than throw.
        float percent = (float) progress / (float) total;

        if (scannedFileInfo != null && isThreat(scannedFileInfo)) {
            threatCount++;
            infectedList.add(scannedFileInfo);
            if (colorAnimator == null) {
                //first virus
                startColorAnimation();
            }
        }

        scanView.updateProgress(threatCount, progress, percent);
    }

    /**
     * A file counts as a threat only when its danger level is nonzero. It must also either have
     * SecurityProvider.isSecurityEnabled return true or have a category that matches an enabled
     * virus type, ignoring case.
     */
    private boolean isThreat(HSSecurityInfo scannedFileInfo) {
        if (scannedFileInfo.getDangerLevel() != 0) {
            if (SecurityProvider.isSecurityEnabled(this)) {
                return true;
            }

            if (virusTypes != null) {
                for (String virusType : virusTypes) {
                    if (scannedFileInfo.getCategory().equalsIgnoreCase(virusType)) {
                        return true;

                    }
                }

            }

        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onScanFinished(List<HSSecurityInfo> threats) {
        // Replaces the ignored set with exactly this run's threats.
        SecurityInfoHolder.getInstance().clearIgnored();

        for (HSSecurityInfo securityInfo : threats) {
            SecurityInfoHolder.getInstance().addIgnored(securityInfo);
        }

        // From here on, both scan-file cards report themselves invalid.
        BrowsingHistoryCounter.setHasEverScanned(this, true);

        // Stored virus and malware counts can send the user to results even when this run found
        // nothing. For example, 0 new threats with a stored virus count of 2 still opens
        // ScanResultActivity after 1000 ms.
        if (threats.size() > 0 ||
                (SecurityProvider.getVirusCount(this) + SecurityProvider.getMalwareCount(this) > 0)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(ScanGuideActivity.this, ScanResultActivity.class);
                    intent.putExtra("EXTRA_KEY_VIRUS_TYPE", 1);
                    // The value passed is the inverse of isFirstScanResult.
                    intent.putExtra("EXTRA_KEY_IS_FIRST_SCAN", !BrowsingHistoryCounter.isFirstScanResult(ScanGuideActivity.this));
                    startActivity(intent);
                    overridePendingTransition(R.anim.a7, R.anim.a7);
                    finish();
                }
            }, 1000);

        } else {
            PromoteUtil.startPromoteActivity(this, "ScanFile", getString(R.string.qm), getString(R.string.xq), getString(R.string.xn));
            finish();
        }
    }
}
