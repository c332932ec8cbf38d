// Stand-in for the ad network's interstitial proxy: every fetch is answered at once with a plain placeholder interstitial, the app's full-screen ad screen with nothing on it but its close button; the observer hears it displayed, then closed when the user closes it. Nothing is ever left loading.
package com.velvovex.security.apps.antivirus;

public final class InterstitialAdProxyProvider {

    private InterstitialAdProxyProvider() {
    }

    public static boolean isInterstitialProxyEnabled() {
        return true;
    }

    public static void loadAdToDisplay(InterstitialAdObserver observer) {
        fetchAdToDisplay(observer);
    }

    /** Shows the placeholder through the app's native interstitial, which has no native ad here. */
    public static void fetchAdToDisplay(final InterstitialAdObserver observer) {
        if (observer == null) {
            return;
        }
        NativeInterstitialAd placeholder = new NativeInterstitialAd(new AdConfig.Builder("Wire").build(), null);
        placeholder.setShowListener(new BaseInterstitialAd.ShowListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onClosed() {
                observer.onAdClosed();
            }

            @Override
            public void onShowFailed(CodedError error) {
                observer.onAdFailed();
            }
        });
        placeholder.showAd();
        observer.onAdDisplayed();
    }

    /** Nothing is loading, so there is nothing to cancel. */
    public static void cancelLoader() {
    }

    public abstract static class InterstitialAdObserver {

        public abstract void onAdDisplayed();

        public abstract void onAdClicked();

        public abstract void onAdClosed();

        public abstract void onAdFailed();

        /** No fetch holds an observer, so there is nothing to release. */
        public static void release() {
        }
    }
}
