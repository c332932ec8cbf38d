package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.text.format.DateUtils;

/**
 * The interstitial ad shown when the user comes back to the main page: the ad network's proxy
 * (InterstitialAdProxyProvider) shows it, and its showing starts the minimum interval to the next.
 */
public class MainInterstitialAdUtil {
    private static final String TAG = "MainInterstitialAd";

    private static String adUnitId = "";
    private static long lastShownTime;

    public static boolean isSwitchEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "MainInterstitialAds", "Enable");
    }

    public static void preloadMainInterstitialAd() {
        BaseLog.log(TAG, "no interstitial ad to preload");
    }

    /**
     * Whether the interval since the last one (in minutes, from the config) has passed.
     */
    public static boolean canShowInterstitialAd(long now) {
        long interval = RemoteConfig.getInt(30, "Application", "Modules", "MainInterstitialAds", "IntervalMinutes")
                * DateUtils.MINUTE_IN_MILLIS;
        return isSwitchEnabled() && now - lastShownTime >= interval;
    }

    public static void showInterstitialAd(Activity activity) {
        InterstitialAdProxyProvider.loadAdToDisplay(new InterstitialAdProxyProvider.InterstitialAdObserver() {
            @Override
            public void onAdDisplayed() {
                lastShownTime = System.currentTimeMillis();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                BaseLog.log(TAG, "interstitial ad closed");
            }

            @Override
            public void onAdFailed() {
            }
        });
    }

    /**
     * Which entrance the next interstitial is for ("" for none).
     */
    public static String getAdUnitId() {
        return adUnitId;
    }

    public static void setAdUnitId(String id) {
        adUnitId = id == null ? "" : id;
    }

    public static void logDonePageInterstitialAdViewed() {
        Analytics.logEvent("DonePage_InterstitialAd_Viewed");
    }

    public static void logDonePageBackPressed() {
        Analytics.logEvent("DonePage_BackPressed");
    }
}
