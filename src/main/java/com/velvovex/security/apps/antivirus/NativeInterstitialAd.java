/*
 * Interstitial that shows a native ad adapter full screen. scheduleShow and showQuietly each
 * launch an activity after handing this object over through the activity's static
 * setPendingInterstitial. onAdStarted starts the expiry timer, onAdDisplayed cancels it and
 * onAdClosed expires the ad at once. Custom and secondary events are stored for later reading, and
 * destroy releases the adapter before the base class cleanup.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;

import net.vallara.ads.interstitialad.NativeInterstitial.AcbNativeInterstitalQuietActivity;
import net.vallara.ads.interstitialad.NativeInterstitial.AcbNativeInterstitialActivity;

public class NativeInterstitialAd extends BaseInterstitialAd {

    private NativeAdAdapter nativeAd;
    private String customEvent;
    private String secondaryEvent;

    public NativeInterstitialAd(com.velvovex.security.apps.antivirus.AdConfig config, NativeAdAdapter nativeAd) {
        super(config);
        this.nativeAd = nativeAd;
    }

    public void launchActivity(Class activityClass) {
        try {
            Intent intent = new Intent(AdsAppContext.getContext(), activityClass);
            // NEW_TASK is required because the application context, not an activity, starts the
            // activity; SINGLE_TOP reuses an instance already on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Set before startActivity so that this ad is already handed over when the activity
            // starts.
            AcbNativeInterstitialActivity.setPendingInterstitial(this);
            AdsAppContext.getContext().startActivity(intent);
        } catch (Throwable e) {
        }
    }

    @Override
    public void scheduleShow() {
        launchActivity(AcbNativeInterstitialActivity.class);
    }

    @Override
    public void onCustomEvent(String event) {
        customEvent = event;
    }

    public NativeAdAdapter getNativeAd() {
        return nativeAd;
    }

    @Override
    public void onSecondaryEvent(String event) {
        secondaryEvent = event;
    }

    @Override
    public void showQuietly() {
        launchActivity(AcbNativeInterstitalQuietActivity.class);
    }

    public void onAdDisplayed() {
        AdLog.logInfo("AcbNativeInterstitialAd", "Ad display");

        cancelExpire();
    }

    public void onAdClosed() {
        AdLog.logInfo("AcbNativeInterstitialAd", "user closed the Ad");

        onExpired();
    }

    public void onAdStarted() {
        startExpireTimer();
    }

    public String getCustomEvent() {
        return customEvent;
    }

    @Override
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.destroy();
    }

    public String getSecondaryEvent() {
        return secondaryEvent;
    }
}
