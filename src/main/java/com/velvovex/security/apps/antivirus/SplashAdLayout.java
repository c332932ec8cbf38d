/*
 * Splash-screen layout that shows one native ad plus an exit control chosen by a remote setting: a
 * close cross, a countdown view, or a skip button with a seconds counter. initView inflates the
 * frame and wires the exit control. setAcbNativeAd then fills the ad views and starts any timer
 * initView prepared, and release stops timers, destroys the ad and drops the listener. Ad clicks
 * and exits reach the host through ViewStateListener, and analytics events are logged for ad
 * views, ad clicks and exit actions.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.CountDownView;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class SplashAdLayout extends RelativeLayout {
    /**
     * Values of the AdsExitType setting; any other value is handled like the cross.
     */
    public static final int TYPE_CROSS = 0;
    public static final int TYPE_COUNTDOWN = 1;
    public static final int TYPE_SKIP = 2;
    private CountDownView countDownView;
    private ViewGroup adContainer;
    private ViewStateListener viewStateListener;
    private NativeAdAdapter acbNativeAd;
    /**
     * Set by release; stops the skip counter from posting further ticks.
     */
    private boolean dismissed;
    /**
     * Timer start deferred until an ad arrives; stays null in cross mode.
     */
    private Runnable pendingRunnable;

    public SplashAdLayout(Context context) {
        super(context);
        initView(context);
    }

    public SplashAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SplashAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setViewStateListener(ViewStateListener listener) {
        viewStateListener = listener;
    }

    public void setAcbNativeAd(NativeAdAdapter nativeAd) {
        acbNativeAd = nativeAd;
        populateAdView();
        // The pending timer runs once, on the first call, even if the ad passed is null; later
        // calls only rebuild the ad views.
        if (pendingRunnable != null) {
            pendingRunnable.run();
            pendingRunnable = null;
        }
    }

    public void release() {
        dismissed = true;
        if (acbNativeAd != null) {
            acbNativeAd.destroy();
        }
        // The listener is cleared so callbacks already posted, such as the skip counter's delayed
        // exit, do nothing after release.
        acbNativeAd = null;

        if (countDownView != null) {
            countDownView.cancelCountDown();
        }
        viewStateListener = null;
    }

    private void populateAdView() {
        if (acbNativeAd != null) {
            NativeAdContainer adLayout = new NativeAdContainer(getContext());
            // Inflated with no parent, so the root's own layout attributes are not applied.
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.jp, null);
            adLayout.setContentView(contentView);

            TextView adTitleView = (TextView) contentView.findViewById(R.id.aek);
            adLayout.setAdTitleView(adTitleView);

            TextView adBodyView = (TextView) contentView.findViewById(R.id.ael);
            adLayout.setAdBodyView(adBodyView);

            AcbNativeAdPrimaryView adPrimaryView = (AcbNativeAdPrimaryView) contentView.findViewById(R.id.aei);
            // RGB_565 stores two bytes per pixel instead of four and has no transparency.
            adPrimaryView.setBitmapConfig(Bitmap.Config.RGB_565);
            adPrimaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
            adLayout.setAdPrimaryView(adPrimaryView);

            AcbNativeAdIconView adIconView = (AcbNativeAdIconView) contentView.findViewById(R.id.agw);
            adIconView.setBitmapConfig(Bitmap.Config.RGB_565);
            adLayout.setAdIconView(adIconView);

            ViewGroup adChoiceContainer = (ViewGroup) contentView.findViewById(R.id.agv);
            adLayout.setAdChoiceView(adChoiceContainer);

            Button adActionBtn = (Button) contentView.findViewById(R.id.aem);
            adLayout.setAdActionView(adActionBtn);

            // The listener registered here is treated as an ad click: its onLoaded callback
            // reports onAdClicked and logs the click.
            acbNativeAd.setExpireListener(new NativeAdAdapter.AdClickListener() {
                @Override
                public void onLoaded(BaseAd adEvent) {
                    if (viewStateListener != null) {
                        viewStateListener.onAdClicked();
                    }
                    Analytics.logEvent("SplashAds_Ads_Clicked");
                }
            });

            // Any earlier ad layout is removed first, so the container holds one ad at a time.
            adContainer.removeAllViews();
            adContainer.addView(adLayout);
            adLayout.fillAd(acbNativeAd);

            Analytics.logEvent("SplashAds_Ads_Viewed");
        }
    }

    private void initView(Context context) {
        inflate(context, R.layout.jo, this);
        adContainer = (ViewGroup) findViewById(R.id.agt);

        int exitType = RemoteConfig.getInt(TYPE_CROSS, new String[]{"Application", "Splash", "SplashAds", "AdsExitType"});
        switch (exitType) {
            case TYPE_COUNTDOWN:
                countDownView = (CountDownView) findViewById(R.id.agp);
                countDownView.setVisibility(VISIBLE);
                countDownView.setCountDownListener(new CountDownView.CountDownListener() {
                    @Override
                    public void onCountDownFinished() {
                        if (viewStateListener != null) {
                            viewStateListener.onExit();
                        }
                        Analytics.logEvent("SplashAds_Exit_Clicked", "Key", "CountDown");
                    }
                });

                pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Runs only when setAcbNativeAd fires the pending task, so the countdown
                        // begins once an ad has been set.
                        countDownView.startCountDown(RemoteConfig.getInt(3, new String[]{"Application", "Splash", "SplashAds", "CountDownSec"}));
                    }
                };
                break;

            case TYPE_SKIP:
                View skipBtn = findViewById(R.id.agr);
                skipBtn.setVisibility(VISIBLE);
                skipBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewStateListener != null) {
                            viewStateListener.onExit();
                        }
                        Analytics.logEvent("SplashAds_Exit_Clicked", "Key", "CountDownSkip");
                    }
                });

                final TextView countDownTextView = (TextView) findViewById(R.id.ags);

                pendingRunnable = new Runnable() {
                    // Read once, when initView creates the runnable, not when the counter starts.
                    private int remainingSeconds = RemoteConfig.getInt(3, new String[]{"Application", "Splash", "SplashAds", "CountDownSkipSec"});

                    @Override
                    public void run() {
                        // Checked only here; the final delayed exit relies on release clearing the
                        // listener instead.
                        if (!dismissed) {
                            // With a value of 3 the counter shows 3, 2, 1 and 0 one second apart,
                            // and onExit follows one second after 0, about four seconds after the
                            // ad was set.
                            if (remainingSeconds <= 0) {
                                countDownTextView.setText(String.valueOf(0));
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewStateListener != null) {
                                            viewStateListener.onExit();
                                        }
                                    }
                                }, 1000);

                            } else {
                                countDownTextView.setText(String.valueOf(remainingSeconds--));
                                // Reposts this same runnable, so remainingSeconds carries over
                                // between ticks.
                                postDelayed(this, 1000);
                            }
                        }
                    }
                };
                break;

            // Values other than 1 and 2 land here together with TYPE_CROSS.
            default:
            case TYPE_CROSS:
                View crossView = findViewById(R.id.agq);
                crossView.setVisibility(VISIBLE);
                crossView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (viewStateListener != null) {
                            viewStateListener.onExit();
                        }
                        Analytics.logEvent("SplashAds_Exit_Clicked", "Key", "Cross");
                    }
                });
                break;

        }
    }

    /**
     * onExit can come from the cross, the skip button, the skip counter or the countdown; the host
     * decides what exiting does.
     */
    public interface ViewStateListener {
        void onAdClicked();
        void onExit();
    }
}
