/*
 * Runs a one-time device security scan screen and, when the scan ends, opens the result screen.
 * Two branches run side by side. One is a chain of four local checks (real-time protection,
 * browsing history, clipboard, app lock); each check shows its result icon after an animation
 * delay and then starts the next. The other is a quick app virus scan whose listener callbacks
 * update progress and record threats. The progress bar shows the sum of both branches'
 * percentages, and each branch sets its own completion flag and calls checkIsOver, so whichever
 * finishes second saves the counts and launches ScanResultActivity.
 */
package com.bridazo.test.module.security;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.view.TextProgressBar;
import com.velvovex.security.apps.antivirus.ExpressAdView;
import android.support.v7.app.ActionBar;
import com.velvovex.security.apps.antivirus.Analytics;
import com.velvovex.security.apps.antivirus.AnalyticsTracker;
import com.velvovex.security.apps.antivirus.AppFilterLists;
import com.velvovex.security.apps.antivirus.FeedbackPrefs;
import com.velvovex.security.apps.antivirus.BannerSwitches;
import com.velvovex.security.apps.antivirus.DrawableRes;
import com.velvovex.security.apps.antivirus.CodedError;
import com.velvovex.security.apps.antivirus.EventLogger;
import com.velvovex.security.apps.antivirus.IdRes;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.MainPageEvents;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.ScanResultActivity;
import com.velvovex.security.apps.antivirus.SecurityInfoHolder;
import com.velvovex.security.apps.antivirus.SecurityProvider;
import com.velvovex.security.apps.antivirus.SecurityScanManager;
import com.velvovex.security.apps.antivirus.SecurityUtils;
import com.velvovex.security.apps.antivirus.StatusBarHelper;
import com.velvovex.security.apps.antivirus.VirusScanFilter;

import java.util.List;

public class SecurityScanActivity extends com.velvovex.security.apps.antivirus.BaseActivity {

    /**
     * Progress weights in percent: the four other-issue checks add 3 each (12 in all) and the app
     * virus scan fills up to 88, so the two branches together reach exactly 100, the maximum set
     * in onProgress.
     */
    private static final float PERCENT_BROWSER_HISTORY     = 3f;
    private static final float PERCENT_CLIP_BOARD          = 3f;
    private static final float PERCENT_APP_LOCK            = 3f;
    private static final float PERCENT_REAL_TIME_PROTECTION        = 3f;
    private static final float PERCENT_SECURITY = 88f;

    /**
     * Used both as the length of the progress animations and as the delay before each step shows
     * its result icon, so an icon appears once the bar has finished moving.
     */
    private static final long PROGRESS_ANIMATION_DURATION = 800;

    private TextView              securityStateTextView;
    private TextView              securityDetailTextView;
    private RelativeLayout        stateBackgroundView;
    private TextProgressBar       textProgressBar;

    /**
     * Incremented once for each other-issue check that finds a problem; it is saved through
     * SecurityProvider at once and again in checkIsOver.
     */
    private int               riskCount;
    private int               suggestionCount;
    private SecurityScanManager.SecurityScanListener scanListener;
    /**
     * Completion flags of the two branches; checkIsOver only goes on when both are true.
     */
    private boolean isAppVirusScanOver = false;
    private boolean isOtherIssueScanOver = false;
    /**
     * Created with the activity on the main thread, so every posted runnable, including the one
     * from the browsing-history worker thread, touches views on the UI thread; onDestroy empties
     * its queue.
     */
    private Handler handler = new Handler();
    private ExpressAdView adView;
    private static final int COLOR_TEXT_PROGRESSBAR_SAFE_BLUE   = Color.parseColor("#ff89b3ff");
    private static final int COLOR_TEXT_PROGRESSBAR_SUSPICIOUS_YELLOW = Color.parseColor("#ffffb279");
    private static final int COLOR_TEXT_PROGRESSBAR_DANGER_RED  = Color.parseColor("#ffec7474");
    /**
     * Colors currently on screen, kept as the start values for the color animations in
     * doWhenDetectIssue.
     */
    private int                         lastSecurityColor;
    private int                         lastTextProgressBarColor;
    /**
     * Percent each branch has contributed; updateTextProgressBar shows their sum. For example, two
     * finished checks (6) plus half of a 50-app scan (44) show 50.
     */
    private int otherIssueScanProgress;
    private int appVirusScanProgress;
    /**
     * Set in onDestroy so that the browsing-history result, which the worker thread can post after
     * the handler queue was emptied, is dropped instead of touching a destroyed activity.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cg);

        getWindow().setBackgroundDrawable(null);

        initView();

        if (BannerSwitches.isScanBannerEnabled()) {
            showAdBanner();
        }

        // Called after initView because the check chain and the scan listener write to the views
        // found there.
        startScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FeedbackPrefs.markReady();

    }

    private void initView() {
        securityStateTextView = (TextView) findViewById(R.id.rp);
        securityDetailTextView = (TextView) findViewById(R.id.rq);
        // The detail text starts from the count string with 0 until an issue is detected.
        securityDetailTextView.setText(getString(R.string.pn, 0));
        textProgressBar = (TextProgressBar) findViewById(R.id.rr);
        textProgressBar.setProgressAnimDuration(PROGRESS_ANIMATION_DURATION);
        // Initial colors come from the stored security level: 0 gets blue, 10 yellow, any other
        // value red, and the header background takes SecurityUtils' color for the same level.
        int securityLevel = SecurityUtils.getSecurityLevel();
        stateBackgroundView = (RelativeLayout) findViewById(R.id.ro);
        lastSecurityColor = SecurityUtils.getLevelColor(securityLevel, this);
        stateBackgroundView.setBackgroundColor(lastSecurityColor);
        switch (securityLevel) {
            case 0: // safe
                textProgressBar.setProgressColor(COLOR_TEXT_PROGRESSBAR_SAFE_BLUE);
                lastTextProgressBarColor = COLOR_TEXT_PROGRESSBAR_SAFE_BLUE;
                break;
            case 10: // suspicious
                textProgressBar.setProgressColor(COLOR_TEXT_PROGRESSBAR_SUSPICIOUS_YELLOW);
                lastTextProgressBarColor = COLOR_TEXT_PROGRESSBAR_SUSPICIOUS_YELLOW;
                break;
            default:
                textProgressBar.setProgressColor(COLOR_TEXT_PROGRESSBAR_DANGER_RED);
                lastTextProgressBarColor = COLOR_TEXT_PROGRESSBAR_DANGER_RED;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.le));
        toolbar.setTitle(getString(R.string.yx));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Each row icon is loaded as a vector drawable with the dark tint applied in setIcon.
        setIcon(R.id.rt, R.drawable.vl);
        setIcon(R.id.rx, R.drawable.vi);
        setIcon(R.id.s1, R.drawable.vk);
        setIcon(R.id.s5, R.drawable.vh);
        setIcon(R.id.s9, R.drawable.vm);
    }

    private void setIcon(@IdRes int id, @DrawableRes int resId) {
        ImageView imageView = (ImageView) findViewById(id);
        VectorDrawableCompat d = VectorDrawableCompat.create(getResources(), resId, null);
        // If the vector cannot be created, the ImageView keeps whatever the layout gave it.
        if (d != null) {
            // translucent black tint
            d.setColorFilter(0x99000000, PorterDuff.Mode.SRC_ATOP);
            imageView.setImageDrawable(d);
        }
    }

    /**
     * Refreshes the header text and colors after a detection, reading the issue count and level
     * from SecurityUtils rather than local fields. A count above 1 uses the formatted string with
     * that number; 0 or 1 uses the single-issue text.
     */
    private void doWhenDetectIssue() {
        int issueCount = SecurityUtils.getIssueCount();
        if (issueCount > 1) {
            securityDetailTextView.setText(getString(R.string.pn, issueCount));
        } else {
            securityDetailTextView.setText(getString(R.string.pm));
        }

        // Only level 20 changes colors: the header background and status bar animate from the last
        // color to the danger color, and the progress bar animates to red, over the same duration.
        // The stored last colors are then updated, so later detections at that level skip the
        // animation.
        int securityLevel = SecurityUtils.getSecurityLevel();
        switch (securityLevel) {
            case 20: // danger
                securityStateTextView.setText(getString(R.string.a30));
                final int newColor = SecurityUtils.getLevelColor(securityLevel, SecurityScanActivity.this);
                if (lastSecurityColor != newColor) {
                    ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), lastSecurityColor, newColor);
                    colorAnimator.setDuration(PROGRESS_ANIMATION_DURATION);
                    colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int color = (int) animation.getAnimatedValue();
                            stateBackgroundView.setBackgroundColor(color);
                            StatusBarHelper.setStatusBarColor(SecurityScanActivity.this, color);
                        }
                    });
                    colorAnimator.start();
                    ValueAnimator progressColorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), lastTextProgressBarColor, COLOR_TEXT_PROGRESSBAR_DANGER_RED);
                    progressColorAnimator.setDuration(PROGRESS_ANIMATION_DURATION);
                    progressColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            textProgressBar.setProgressColor((int) animation.getAnimatedValue());
                        }
                    });
                    progressColorAnimator.start();
                    lastSecurityColor = newColor;
                    lastTextProgressBarColor = COLOR_TEXT_PROGRESSBAR_DANGER_RED;
                }
                break;

            // Other levels only change the state text; colors stay as set in initView.
            default:
                securityStateTextView.setText(getString(R.string.wj));
                break;
        }
    }

    private void startScan(){
        // Keeps the screen on while scanning; stopScan clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        cancelNotification();
        // The other-issue chain starts first, but its first result icon is only posted after the
        // delay, so both branches run side by side.
        scanOtherIssues();
        scanListener = new SecurityScanManager.SecurityScanListener() {
            // Set in onProgress and used as the divisor when scan progress is worked out.
            private int totalCount = 0;

            // Becomes true at the first reportable threat; it decides whether the stored threat
            // packages were already cleared and which result icon is shown.
            private boolean threatFound;

            @Override
            public void onProgress(final int totalCount) {
                this.totalCount = totalCount;
                textProgressBar.setMaxProgress(100);
                textProgressBar.setProgress(0);
            }

            @Override
            public void onThreatFound(final int scannedCount, final HSSecurityInfo securityInfo) {
                // Multiplying before dividing keeps integer precision: 25 scanned of 50 gives
                // 25*88/50 = 44, while dividing first would give 0.
                appVirusScanProgress = scannedCount * (int) PERCENT_SECURITY / totalCount;
                textProgressBar.setDescription(securityInfo.getPackageName());
                if (VirusScanFilter.isThreatToReport(securityInfo)) {
                    // The stored threat packages are cleared only once, at the first reportable
                    // threat, so packages from an earlier scan are replaced rather than mixed with
                    // new ones; onCompleted clears them when nothing was found.
                    if (!threatFound) {
                        SecurityProvider.clearThreatPackages(MainApplication.getAppContext());
                        threatFound = true;
                    }
                    SecurityUtils.markScanned(System.currentTimeMillis());
                    SecurityProvider.addThreatPackage(MainApplication.getAppContext(), securityInfo.getPackageName());
                    SecurityInfoHolder.getInstance().addThreat(securityInfo);
                    doWhenDetectIssue();
                }
                updateTextProgressBar();
            }

            @Override
            public void onCompleted(final List<HSSecurityInfo> detectedThreats) {
                // Completion sets the app branch to its full 88, whatever the rounding in
                // onThreatFound left.
                appVirusScanProgress = (int)PERCENT_SECURITY;
                updateTextProgressBar();
                if (!threatFound) {
                    SecurityProvider.clearThreatPackages(MainApplication.getAppContext());
                }
                SecurityUtils.markScanned(System.currentTimeMillis());
                SecurityProvider.setVirusScanned(getApplicationContext(), true);
                SecurityProvider.setScannedAppCount(MainApplication.getAppContext(), totalCount);
                isAppVirusScanOver = true;
                // The icon swap waits for the progress animation, and then checkIsOver finishes
                // the screen if the other chain has already ended.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.sa).setVisibility(View.INVISIBLE);
                        ImageView iv = (ImageView) findViewById(R.id.s_);
                        if (threatFound) {
                            iv.setImageDrawable(getResources().getDrawable(R.drawable.kq));
                        } else {
                            iv.setImageDrawable(getResources().getDrawable(R.drawable.kv));
                        }
                        iv.setVisibility(View.VISIBLE);
                        checkIsOver();
                    }
                }, PROGRESS_ANIMATION_DURATION);

            }

            @Override
            public void onError(final int error, final String errorMessage) {
                // An error ends the app branch the same way as completion, with full progress and
                // the no-threat icon, but saves no scan state; the result screen still opens.
                appVirusScanProgress = (int)PERCENT_SECURITY;
                updateTextProgressBar();

                isAppVirusScanOver = true;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(R.id.sa).setVisibility(View.INVISIBLE);
                        ImageView iv = (ImageView) findViewById(R.id.s_);
                        iv.setImageDrawable(getResources().getDrawable(R.drawable.kv));
                        iv.setVisibility(View.VISIBLE);
                        checkIsOver();
                    }
                }, PROGRESS_ANIMATION_DURATION);
            }

        };

        // Threats from an earlier run are cleared before the scan starts adding new ones in
        // onThreatFound.
        SecurityInfoHolder.getInstance().clearThreats();
        SecurityScanManager.getInstance().setScanFilter(AppFilterLists.createPackageFilter());
        SecurityScanManager.getInstance().startQuickScan(scanListener);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // Up navigation stops the scan before finishing; true is returned for every item, so all
        // selections are treated as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                stopScan();
                finish();
                break;

            default:
        }

        return true;
    }

    private void stopScan() {
        // Reached from both up navigation and onDestroy.
        SecurityScanManager.getInstance().stopSecurityScan(scanListener);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void addOtherIssueScanProgress(float addPercent) {
        // The compound assignment turns the float sum back into an int; the weights are whole
        // numbers, so nothing is lost.
        otherIssueScanProgress += addPercent;
        updateTextProgressBar();
    }


    private void updateTextProgressBar() {
        textProgressBar.setProgress(otherIssueScanProgress + appVirusScanProgress);
    }

    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears these notifications by their ids before the scan begins.
        notificationManager.cancel(803012);
        notificationManager.cancel(803014);
        notificationManager.cancel(803013);
    }

    /**
     * Each check receives the next one as its onDone callback, so they run strictly in order:
     * real-time protection, browsing history, clipboard, app lock. Only the last one sets
     * isOtherIssueScanOver.
     */
    private void scanOtherIssues() {
        scanRealTimeProtection(new Runnable() {
            @Override
            public void run() {
                scanBrowsingHistory(new Runnable() {
                    @Override
                    public void run() {
                        scanClipBoard(new Runnable() {
                            @Override
                            public void run() {
                                scanAppLock(new Runnable() {
                                    @Override
                                    public void run() {
                                        isOtherIssueScanOver = true;
                                        checkIsOver();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Runs at the end of each branch. The call that finds both flags set saves the risk and
     * suggestion counts, records the scan time and opens ScanResultActivity, passing whether
     * SecurityProvider reports no earlier scan; finish() then removes this screen.
     */
    private void checkIsOver() {
        if (isAppVirusScanOver && isOtherIssueScanOver) {
            SecurityProvider.setRiskCount(MainApplication.getAppContext(), riskCount);
            SecurityProvider.setSuggestionCount(MainApplication.getAppContext(), suggestionCount);
            SecurityUtils.markScanned(System.currentTimeMillis());
            Analytics.logEvent("Security_ScanningAnimation_Finished");
            Intent intentResult = new Intent(this, ScanResultActivity.class);
            intentResult.putExtra("EXTRA_KEY_VIRUS_TYPE", 0);
            intentResult.putExtra("EXTRA_KEY_IS_FIRST_SCAN", !SecurityProvider.hasScannedBefore(MainApplication.getAppContext()));
            startActivity(intentResult);
            finish();
        }

    }


    private void scanRealTimeProtection(final Runnable onDone) {
        // The check passes when real-time protection is on or when shouldShowIssue hides this
        // issue type; otherwise it counts as one risk.
        boolean noIssue = SecurityProvider.isRealTimeProtectionEnabled(this) || !SecurityUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
        if (!noIssue) {
            riskCount ++;
            SecurityProvider.setRiskCount(MainApplication.getAppContext(), riskCount);
            SecurityUtils.markScanned(System.currentTimeMillis());
            doWhenDetectIssue();
        }
        addOtherIssueScanProgress(PERCENT_REAL_TIME_PROTECTION);
        // Copied into a final local so the delayed runnable can read it.
        final boolean isSafe = noIssue;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.rv).setVisibility(View.INVISIBLE);
                ImageView iv = (ImageView) findViewById(R.id.ru);
                if (isSafe) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.kv));
                } else {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.kq));
                }
                iv.setVisibility(View.VISIBLE);

                if (onDone != null) {
                    onDone.run();
                }
            }
        }, PROGRESS_ANIMATION_DURATION);
    }

    private void scanBrowsingHistory(final Runnable onDone) {
        // The history count is read off the main thread; the result comes back through
        // handler.post, so fields and views are only touched on the UI thread.
        new Thread(new Runnable() {
            private int browsingHistoryCount;
            @Override
            public void run() {
                // When this issue type is hidden, the count stays 0 and the step reports no issue.
                if (SecurityUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_BROWSING_HISTORY")) {
                    browsingHistoryCount = SecurityUtils.getChromeHistoryCount();
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        // The count is saved even when it is zero, so an earlier stored value is
                        // overwritten.
                        SecurityProvider.setBrowsingHistoryCount(MainApplication.getAppContext(), browsingHistoryCount);
                        if (browsingHistoryCount > 0) {
                            riskCount++;
                            SecurityProvider.setRiskCount(MainApplication.getAppContext(), riskCount);
                            SecurityUtils.markScanned(System.currentTimeMillis());
                            doWhenDetectIssue();
                        }

                        addOtherIssueScanProgress(PERCENT_BROWSER_HISTORY);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.rz).setVisibility(View.INVISIBLE);
                                ImageView iv = (ImageView) findViewById(R.id.ry);
                                if (browsingHistoryCount > 0) {
                                    iv.setImageDrawable(getResources().getDrawable(R.drawable.kq));
                                } else {
                                    iv.setImageDrawable(getResources().getDrawable(R.drawable.kv));
                                }
                                iv.setVisibility(View.VISIBLE);

                                if (onDone != null) {
                                    onDone.run();
                                }
                            }
                        }, PROGRESS_ANIMATION_DURATION);
                    }
                });
            }
        }).start();
    }

    private void scanClipBoard(final Runnable onDone) {
        boolean noIssue = SecurityUtils.hasClipboardRisk() || !SecurityUtils.shouldShowIssue("SECURITY_ISSUE_TYPE_CLIPBOARD");
        if (!noIssue) {
            riskCount ++;
            SecurityProvider.setRiskCount(MainApplication.getAppContext(), riskCount);
            SecurityUtils.markScanned(System.currentTimeMillis());
            doWhenDetectIssue();
        }

        addOtherIssueScanProgress(PERCENT_CLIP_BOARD);
        final boolean isSafe = noIssue;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.s3).setVisibility(View.INVISIBLE);
                ImageView iv = (ImageView) findViewById(R.id.s2);
                if (isSafe) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.kv));
                } else {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.kq));
                }
                iv.setVisibility(View.VISIBLE);

                if (onDone != null) {
                    onDone.run();
                }
            }
        }, PROGRESS_ANIMATION_DURATION);
    }

    private void scanAppLock(final Runnable onDone) {
        // This check depends on needsAppLockAlert alone, with no shouldShowIssue gate in this
        // method.
        boolean noIssue = !SecurityUtils.needsAppLockAlert();
        if (!noIssue) {
            riskCount ++;
            SecurityProvider.setRiskCount(MainApplication.getAppContext(), riskCount);
            SecurityUtils.markScanned(System.currentTimeMillis());
            doWhenDetectIssue();
        }

        addOtherIssueScanProgress(PERCENT_APP_LOCK);
        final boolean isSafe = noIssue;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.s7).setVisibility(View.INVISIBLE);
                ImageView iv = (ImageView) findViewById(R.id.s6);
                if (isSafe) {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.kv));
                } else {
                    iv.setImageDrawable(getResources().getDrawable(R.drawable.kq));
                }
                iv.setVisibility(View.VISIBLE);

                if (onDone != null) {
                    onDone.run();
                }
            }
        }, PROGRESS_ANIMATION_DURATION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed steps are dropped, so no icon update, chain step or checkIsOver runs
        // after destruction; the destroyed flag covers the worker thread's later post.
        handler.removeCallbacksAndMessages(null);
        destroyed = true;
        stopScan();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * On KitKat and later the status bar is made translucent, so the header is padded by the
     * status bar height to keep its content below the bar.
     */
    @Override
    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTranslucentStatusBar(this);
            StatusBarHelper.setStatusBarAlpha(this, 44);
            findViewById(R.id.ro).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * The banner is created here but is added to its container only in onShown.
     */
    private void showAdBanner() {
        AnalyticsTracker.logTopicEvent("topic-1524814644376-212", "banner_page_viewed");
        adView = new ExpressAdView(this, "BannerExpress");
        adView.setAutoSwitchAd(3);
        adView.setCustomUiAssetsPath("uiStyle_banner");
        adView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdShown(ExpressAdView ad) {
                EventLogger.logEvent("banner_ad_viewed_from_security_scan");
                AnalyticsTracker.logTopicEvent("topic-1524814644376-212", "banner_ads_viewed");
                MainPageEvents.reportEvent("banner_ads_viewed");
            }

            @Override
            public void onAdClicked(ExpressAdView ad) {
                EventLogger.logEvent("banner_ad_clicked_from_security_scan");
                AnalyticsTracker.logTopicEvent("topic-1524814644376-212", "banner_ads_clicked");
            }
        });
        adView.setShowCallback(new ExpressAdView.ShowCallback() {
            @Override
            public void onShown(final ExpressAdView adView) {
                // A view can have only one parent, so the ad is detached from any earlier
                // container before it is added again when it is shown more than once.
                if (SecurityScanActivity.this.adView.getParent() != null) {
                    ((ViewGroup) SecurityScanActivity.this.adView.getParent()).removeView(SecurityScanActivity.this.adView);
                }
                ViewGroup adContainerView = (ViewGroup) findViewById(R.id.no);
                adContainerView.setVisibility(View.VISIBLE);
                adContainerView.addView(SecurityScanActivity.this.adView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            @Override
            public void onShowFailed(ExpressAdView adView, CodedError error) {
            }
        });
    }
}
