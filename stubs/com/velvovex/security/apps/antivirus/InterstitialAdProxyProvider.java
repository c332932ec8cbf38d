// Stand-in for the ad network's interstitial proxy: the proxy is off and every fetch fails at once, so the done-page flow falls through to its own ending. Nothing is ever left loading.
package com.velvovex.security.apps.antivirus;

public final class InterstitialAdProxyProvider {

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
        if (observer != null) {
            observer.onAdFailed();
        }
    }

    /** Nothing is loading, so there is nothing to cancel. */
    public static void cancelLoader() {
    }

    public abstract static class InterstitialAdObserver {

        public abstract void onAdDisplayed2();

        public abstract void onAdClicked2();

        public abstract void onAdClosed2();

        public abstract void onAdFailed();

        /** No fetch holds an observer, so there is nothing to release. */
        public static void release() {
        }
    }
}
