package com.velvovex.security.apps.antivirus;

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
        AdInstance instance = INSTANCE.createInstance(AppContext2.getContext(), placementName);
        if (instance != null) {
            instance.preloadAds(AppContext2.getContext(), count);
        }
    }
}
