package com.velvovex.security.apps.antivirus;

/**
 * Stand-in for the ad network's interstitial proxy: the proxy is off and every fetch fails, so
 * the done-page flow falls through to its own ending.
 */
public final class InterstitialAdProxyProvider {

    private static InterstitialAdObserver pendingObserver;

    private InterstitialAdProxyProvider() {
    }

    public static boolean isInterstitialProxyEnabled() {
        return false;
    }

    public static void loadAdToDisplay(InterstitialAdObserver observer) {
        fetchAdToDisplay(observer);
    }

    /** No proxy ad can be had: the observer hears onAdFailed at once. */
    public static void fetchAdToDisplay(InterstitialAdObserver observer) {
        pendingObserver = null;
        if (observer != null) {
            observer.onAdFailed();
        }
    }

    public static void cancelLoader() {
        pendingObserver = null;
    }

    public abstract static class InterstitialAdObserver {

        public abstract void onAdDisplayed2();

        public abstract void onAdClicked2();

        public abstract void onAdClosed2();

        public abstract void onAdFailed();

        /** Drops the observer a fetch still holds. */
        public static void release() {
            pendingObserver = null;
        }
    }
}
