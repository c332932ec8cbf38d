package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.List;

/**
 * The interstitial-ad placements ("Wire", ...): an InterstitialAdManager with one shared instance.
 */
public class ActivityTracker extends InterstitialAdManager {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /** Asks the placement to hold count ads; nothing when the placement is not enabled. */
    public static void track(int count, String placementName) {
        AdInstance instance = INSTANCE.createInstance(AdsAppContext.getContext(), placementName);
        if (instance != null) {
            instance.preloadAds(AdsAppContext.getContext(), count);
        }
    }

    /** Takes up to count loaded interstitials of the placement; none when it is not enabled. */
    public static List<BaseInterstitialAd> getAds(String placementName, int count) {
        AdInstance instance = INSTANCE.createInstance(AdsAppContext.getContext(), placementName);
        if (instance == null) {
            return new ArrayList<>();
        }
        return toInterstitialAds(instance.fetchAds(count, false, placementName));
    }

    /** A loader of the placement's interstitials. */
    public static InterstitialAdLoader getAdLoader(String placementName) {
        return new InterstitialAdLoader(placementName);
    }

    static List<BaseInterstitialAd> toInterstitialAds(List<BaseAd> ads) {
        List<BaseInterstitialAd> interstitials = new ArrayList<>();
        if (ads != null) {
            for (BaseAd ad : ads) {
                if (ad instanceof BaseInterstitialAd) {
                    interstitials.add((BaseInterstitialAd) ad);
                }
            }
        }
        return interstitials;
    }
}
