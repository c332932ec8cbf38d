/*
 * Shows a short boost screen: a spinner and logo animate while AppMemoryScanner runs, then they
 * animate out. After that the screen either displays the scan result beside a loaded ad or shows
 * the result as a toast and closes. Ads are capped per day by a configured limit, with today's
 * count kept in BoostPrefs. The screen ignores back and finishes itself whenever it is paused,
 * cancelling pending work first.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AutoBoosterActivity extends ThemedActivity {

    public static final String LOG_TAG = "AutoBoosterActivityTAG";
    /**
     * Ads shown today. It is loaded from BoostPrefs only when the last ad was shown today, so it
     * effectively restarts at 0 each day.
     */
    private int adShowCount = 0;
    private Handler handler = new Handler();
    private AppMemoryScanner boostManager = new AppMemoryScanner();
    private AnimatorSet animatorSet = new AnimatorSet();
    private ImageView spinnerImage;
    private ImageView logoImage;
    private LinearLayout resultView;
    /**
     * Set true only when the ad view reports it was shown; read once, after the exit animation.
     */
    private boolean adReady;
    private ExpressAdView expressAd;
    private ViewGroup adContainer;

    @Override
    protected int getCurrentTheme() {
        return R.style.ln;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.a7, R.anim.a7);
        setContentView(R.layout.hf);
        if (TimeUtils.isToday(BoostPrefs.getLastAdShownTime())) {
            adShowCount = BoostPrefs.getAdShownCount();
        }

        spinnerImage = (ImageView) findViewById(R.id.xe);
        spinnerImage.setVisibility(View.INVISIBLE);
        logoImage = (ImageView) findViewById(R.id.a_l);
        logoImage.setVisibility(View.INVISIBLE);
        resultView = (LinearLayout) findViewById(R.id.a_m);
        resultView.setVisibility(View.INVISIBLE);
        adContainer = (ViewGroup) findViewById(R.id.a_s);

        // The result view consumes every touch, so taps on it never reach the views underneath.
        resultView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        AdSdkHelper.applyActivityWindow(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Daily ad cap read from config, defaulting to 0, which means no ad is loaded. Example: a
        // cap of 3 with `adShowCount` 2 loads an ad; with `adShowCount` 3 it does not.
        int newUrlMaxTimes = ScanServiceBase.getIntValueOrDefault(0, new String[]{"Application", "Modules", "AutoBooster", "AdsLimit"});
        // The ad is also skipped when the remove-ads purchase is owned or external ads are enabled
        // for AutoBooster.
        if (adShowCount < newUrlMaxTimes && !IapManager.getInstance().isRemoveAdsPurchased() && !ExternalAdsConfig.shouldShowExternalAds("AutoBooster")) {
            loadAd();
        }

        playEntryAnimation();
        // The scan runs alongside the entry animation, and its completion starts the exit
        // animation with the released amount and app name.
        boostManager.scan(new AppMemoryScanner.ScanResultListener() {
            @Override
            public void onScanComplete(final int released, final String appName) {
                playExitAnimation(released, appName);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drops pending delayed runnables, so no result, toast or ad display runs after the pause.
        // The activity then finishes, so it never resumes.
        handler.removeCallbacksAndMessages(null);
        animatorSet.cancel();
        animatorSet.removeAllListeners();
        boostManager.cancel();
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (expressAd != null) {
            expressAd.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; the screen closes through the result close button, the toast path or a
        // pause.
        return;
    }

    /**
     * Builds the ad view without attaching it. `adReady` stays false until the show callback
     * fires, and `showResultAd` attaches the view later.
     */
    private void loadAd() {
        adReady = false;
        expressAd = new ExpressAdView(this, "AutomaticExpress");
        expressAd.setAutoSwitchAd(2);
        expressAd.setExpressAdViewListener(new ExpressAdView.ExpressAdViewListener() {
            @Override
            public void onAdShown(ExpressAdView adView) {
                Logger2.logDebug(LOG_TAG, "onAdShown");
            }

            @Override
            public void onAdClicked(ExpressAdView adView) {
                Logger2.logDebug(LOG_TAG, "onAdClicked");
            }
        });
        expressAd.setShowCallback(new ExpressAdView.ShowCallback() {
            @Override
            public void onShown(ExpressAdView adView) {
                Logger2.logDebug(LOG_TAG, "onAdReady");
                adReady = true;
            }

            @Override
            public void onShowFailed(ExpressAdView adView, CodedError error) {
            }
        });
    }

    private void playEntryAnimation() {
        // Spins once every 500 ms without end. It is stopped only by cancelling `animatorSet`,
        // either at the end of the exit animation or in `onPause`.
        ObjectAnimator spinnerRotate = ObjectAnimator.ofFloat(spinnerImage, "rotation", new float[]{0f, 360f});
        spinnerRotate.setDuration(500);
        spinnerRotate.setInterpolator(new LinearInterpolator());
        spinnerRotate.setRepeatCount(ValueAnimator.INFINITE);
        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(spinnerImage, "alpha", new float[]{0.1f, 1f});
        alphaAnimator1.setDuration(200);
        // The logo rises 50 dp into place while fading in.
        ObjectAnimator translateUp = ObjectAnimator.ofFloat(logoImage, "translationY", new float[]{BitmapUtils.dipToPx(50), 0f});
        translateUp.setDuration(200);
        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(logoImage, "alpha", new float[]{0.1f, 1f});
        alphaAnimator2.setDuration(200);
        // Both views were hidden in `onCreate` and become visible only when the set starts, so
        // they first appear at low alpha.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                spinnerImage.setVisibility(View.VISIBLE);
                logoImage.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.playTogether(spinnerRotate, alphaAnimator1, translateUp, alphaAnimator2);
        animatorSet.start();

        EventLogger.logEvent("AutoBooster_Anim_Viewed");
    }

    /**
     * Runs a separate set so the spinning entry set keeps going during the 200 ms fade-out; the
     * logo slides up 50 dp while fading.
     */
    private void playExitAnimation(final int released, final String appName) {
        AnimatorSet animatorSet2 = new AnimatorSet();
        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(spinnerImage, "alpha", new float[]{1f, 0f});
        alphaAnimator1.setDuration(200);
        ObjectAnimator translateDown = ObjectAnimator.ofFloat(logoImage, "translationY", new float[]{0f, -BitmapUtils.dipToPx(50)});
        translateDown.setDuration(200);
        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(logoImage, "alpha", new float[]{1f, 0f});
        alphaAnimator2.setDuration(200);
        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                EventLogger.logEvent("AutoBooster_Anim_Disappear");
                // The infinite entry animation is cancelled only after the exit fade finishes.
                animatorSet.cancel();
                animatorSet.removeAllListeners();
                spinnerImage.setVisibility(View.INVISIBLE);
                logoImage.setVisibility(View.INVISIBLE);

                // After a 300 ms pause the result goes into the ad layout if the ad has been
                // shown; otherwise the activity closes and the same two strings appear as a toast.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.logDebug(LOG_TAG, "adReady = " + adReady);
                        if (expressAd != null && adReady) {
                            showResultAd(released, appName);
                        } else {
                            finish();
                            overridePendingTransition(0, 0);
                            ToastUtils.show(MainApplication.getAppContext().getString(R.string.db, appName) + "\n" + MainApplication.getAppContext().getString(R.string.d5, released));
                            EventLogger.logEvent("AutoBooster_Toast_Viewed");
                        }
                    }
                }, 300);
            }
        });
        animatorSet2.playTogether(alphaAnimator1, translateDown, alphaAnimator2);
        animatorSet2.start();
    }

    /**
     * Attaches the ad at 250 dp tall. The time and the incremented count are saved, so the daily
     * cap holds across later launches today.
     */
    private void showResultAd(int released, String appName) {
        adContainer.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        adContainer.addView(expressAd, LinearLayout.LayoutParams.MATCH_PARENT, BitmapUtils.dipToPx(250));

        BoostPrefs.recordAdShownTime();
        adShowCount++;
        BoostPrefs.setAdShownCount(adShowCount);

        EventLogger.logEvent("AutoBooster_Ad_Viewed");
        EventLogger.logEvent("AutoBooster_Alert_Viewed");
        MainPageEvents.reportEvent("autoboost_alert_viewed");

        ((TextView) findViewById(R.id.a_q)).setText(getResources().getString(R.string.db, appName));
        ((TextView) findViewById(R.id.a_r)).setText(getResources().getString(R.string.d5, released));
        // The close control is the only in-screen way out once the result is shown.
        findViewById(R.id.a_p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoBoosterActivity.this.finish();
                overridePendingTransition(0, 0);
            }
        });

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(resultView, "alpha", new float[]{0f, 1f});
        alphaAnimator.setDuration(200);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                resultView.setVisibility(View.VISIBLE);
            }
        });
        alphaAnimator.start();
    }
}
