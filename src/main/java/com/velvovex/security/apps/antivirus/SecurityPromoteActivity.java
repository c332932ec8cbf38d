/*
 * Shows a promotion screen that leads to a security scan. Its texts come from the stored threat
 * and risk counts and its illustration from remote config. An express ad is revealed only after
 * two separate events: the ad reporting it has shown, and a configurable delay passing. Both
 * events set a flag and call checkReadyAndStart, which continues only when both flags are set.
 * Depending on config, the ad area appears at once or after a height animation of the card. The
 * screen closes from its buttons, on a second back press, and on the close-system-dialogs
 * broadcast while started.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SecurityPromoteActivity extends BaseActivity {

    /**
     * Set by the first back press, which only shakes the card; the next back press finishes the
     * activity.
     */
    private boolean backPressed;
    /**
     * adLoaded and delayElapsed are both required before the ad area is shown.
     */
    private boolean adLoaded;
    private boolean delayElapsed;
    private ExpressAdView adView;
    private BroadcastReceiver closeReceiver;
    private ValueAnimator heightAnimator;
    /**
     * Created with the activity on the main thread, so the delayed runnable runs there; onDestroy
     * clears it.
     */
    private final Handler delayHandler = new Handler();
    private static final long ANIMATION_DELAY = 1000;
    /**
     * Height animation length in milliseconds.
     */
    private static final long ANIMATION_DURATION = 300;

    @Override
    public int getCurrentTheme() {
        return R.style.j7;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bf);
        setupViews();

        // Created here but registered only between onStart and onStop; any broadcast it receives
        // finishes the screen.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };

        AdSdkHelper.register(this);
    }

    private void setupViews() {
        AnalyticsTracker.track("", "security_promote_viewed");
        AnalyticsTracker.track("", "promote_viewed_sum");
        // The config is read as a double and truncated, e.g. 2.7 becomes 2. Values other than 1, 2
        // or 3 fall back to the first image.
        int illustrationType =
                (int) RemoteTopicConfig.getDoubleConfig("", "illustration_type", 1.0);
        int imageResId;
        switch (illustrationType) {
            case 1:
                imageResId = R.drawable.ek;
                break;
            case 2:
                imageResId = R.drawable.el;
                break;
            case 3:
                imageResId = R.drawable.em;
                break;
            default:
                imageResId = R.drawable.ek;
                break;
        }
        ((ImageView) findViewById(R.id.d1)).setImageResource(imageResId);
        TextView promoteMainText = (TextView) findViewById(R.id.y);
        TextView promoteSecondText = (TextView) findViewById(R.id.mc);
        final boolean ifScanned = SecurityProvider.hasScanned(AppContext.getAppContext());
        int threatCount = SecurityProvider.getThreatCount(AppContext.getAppContext());
        int riskCount = SecurityProvider.getRiskCount(AppContext.getAppContext());
        // With any threat or risk, the main text changes and the second line shows the summary
        // when one is produced. With none and no scan yet, both texts are set. When scanned and
        // clean, the layout's own texts stay.
        if (threatCount > 0 || riskCount > 0) {
            promoteMainText.setText(R.string.a5e);
            String riskAndThreat = buildSummary(riskCount, threatCount);
            if (!TextUtils.isEmpty(riskAndThreat)) {
                promoteSecondText.setText(riskAndThreat);
            }
        } else {
            if (!ifScanned) {
                promoteMainText.setText(R.string.x4);
                promoteSecondText.setText(R.string.x3);
            }
        }
        findViewById(R.id.me).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.logEvent("MainBackLauncher_PromoteContent_Exit_Clicked",
                        "WhichContent", "security");
                finish();
                overridePendingTransition(0, 0);
                getContentResolver().notifyChange(Uri.parse("content://com.velvovex.security.apps.antivirusMainActivity/close"), null);
            }
        });
        findViewById(R.id.m8).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan starts from this activity before it finishes, with no transition
                // animation.
                SecurityScanLauncher.startSecurityScan(SecurityPromoteActivity.this);
                Analytics.logEvent("Alert_Security_Recommend_Clicked", "IfScan",
                        ifScanned ? "Yes" : "No");
                AnalyticsTracker.track("", "security_promote_clicked");
                finish();
                overridePendingTransition(0, 0);
            }
        });
        Analytics.logEvent("Alert_Security_Recommend_Viewed", "IfScan",
                ifScanned ? "Yes" : "No");
        findViewById(R.id.i4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        // The ad view is created now but attached only in showAd. onShowFailed leaves adLoaded
        // false, so the ad area then stays hidden.
        adView = new ExpressAdView(this, "MainAlert");
        adView.setShowCallback(new ExpressAdView.ShowCallback() {
            @Override
            public void onShown(ExpressAdView adView) {
                adLoaded = true;
                checkReadyAndStart();
            }

            @Override
            public void onShowFailed(ExpressAdView adView, CodedError errorResult) {

            }
        });
        // The config is in seconds and scaled to milliseconds: 1.5 gives 1500 ms, and the default
        // is 1000 ms.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayElapsed = true;
                checkReadyAndStart();
            }
        }, (long) (1000 * RemoteTopicConfig.getDoubleConfig("", "animation_waiting_time", 1.0)));
    }

    /**
     * The call from the first event returns early; the call that finds the other flag already set
     * continues.
     */
    private synchronized void checkReadyAndStart() {
        if (!delayElapsed || !adLoaded) {
            return;
        }
        // With the animation flag on, the card grows first and showAd runs when the animation
        // ends. Otherwise the area becomes visible and the ad is added at once.
        if (RemoteTopicConfig.getBooleanConfig("", "whether_ad_load_animation", false)) {
            expandContainer();
        } else {
            findViewById(R.id.mf).setVisibility(View.VISIBLE);
            showAd();
        }
    }

    /**
     * Picks a string for each mix of zero, one or many risks and threats and formats the counts
     * into it. For example, riskCount 2 and threatCount 1 give getString(R.string.x1, 2). Both
     * zero give null, which the caller skips.
     */
    private String buildSummary(int riskCount, int threatCount) {
        String riskAndThreat;
        if (riskCount <= 0) {
            if (threatCount <= 0) {
                riskAndThreat = null;
            } else {
                if (threatCount == 1) {
                    riskAndThreat = getString(R.string.wv);
                } else {
                    riskAndThreat = getString(R.string.ww, threatCount);
                }
            }
        } else {
            if (threatCount <= 0) {
                if (riskCount == 1) {
                    riskAndThreat = getString(R.string.wx);
                } else {
                    riskAndThreat = getString(R.string.x0, riskCount);
                }
            } else {
                if (riskCount == 1) {
                    if (threatCount == 1) {
                        riskAndThreat = getString(R.string.wy);
                    } else {
                        riskAndThreat = getString(R.string.wz, threatCount);
                    }
                } else {
                    if (threatCount == 1) {
                        riskAndThreat = getString(R.string.x1, riskCount);
                    } else {
                        riskAndThreat = getString(R.string.x2, riskCount, threatCount);
                    }
                }
            }
        }
        return riskAndThreat;
    }

    private void showAd() {
        adView.setAutoSwitchAd(0);
        adView.setBackgroundResource(R.drawable.b3);
        adView.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdShown(ExpressAdView adView) {
                Analytics.logEvent("MainBackLauncher_PromoteContentAD_Viewed",
                        "WhichContent", "security");
                AnalyticsTracker.track("", "promote_ad_viewed");
            }

            @Override
            public void onAdClicked(ExpressAdView adView) {
                Analytics.logEvent("MainBackLauncher_PromoteContentAD_Clicked",
                        "WhichContent", "security");
            }
        });
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.mh);
        // Clears the container before adding, since a view can have only one parent. The ad fills
        // the container in width and height.
        adContainer.removeAllViews();
        adContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        adView.switchAdNow();
    }

    @Override
    public void onBackPressed() {
        if (backPressed) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.s);
            findViewById(R.id.ma).startAnimation(shakeAnimation);
            backPressed = true;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registering in onStart and unregistering in onStop limits the close broadcast to the
        // time the screen is started.
        registerReceiver(closeReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
        }
    }

    private void expandContainer() {
        final View promoteVcontainer = findViewById(R.id.ma);
        // Starts from the card's current laid-out height and grows it by two dimension resources.
        // Each frame writes the animated value back into the layout params.
        int height = promoteVcontainer.getHeight();
        final RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) promoteVcontainer.getLayoutParams();
        findViewById(R.id.mf).setVisibility(View.VISIBLE);
        heightAnimator = ValueAnimator.ofInt(height, (int) (height + (getResources()
                .getDimension(R.dimen.k2) + getResources().getDimension(R.dimen.k3))));
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (int) animation.getAnimatedValue();
                promoteVcontainer.setLayoutParams(layoutParams);
            }
        });
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The ad is attached only once the growth finishes. onDestroy removes this
                // listener, so showAd cannot fire after the screen is gone.
                showAd();
            }
        });
        heightAnimator.setDuration(ANIMATION_DURATION);
        heightAnimator.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending delay runnable so checkReadyAndStart cannot run after destroy, then
        // releases the animator listeners and the ad view.
        delayHandler.removeCallbacksAndMessages(null);
        if (heightAnimator != null) {
            heightAnimator.removeAllListeners();
        }
        if (adView != null) {
            adView.destroy();
        }
    }
}
