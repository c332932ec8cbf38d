/*
 * Drives an AdmobInterstitial's lifetime through its ad listener: opening the ad cancels expiry,
 * leaving the app starts the expire timer, and closing it expires the item at once. scheduleShow
 * shows the ad only when it has loaded. destroy unhooks the listener and drops both references, so
 * later calls do nothing.
 */
package com.velvovex.security.apps.antivirus;

public class AdmobInterstitialAd extends BaseInterstitialAd {

    protected AdmobInterstitial interstitialAd;
    /**
     * Kept as a field so destroy can detach and release it; the expiry methods it calls come from
     * BaseInterstitialAd.
     */
    private AdListener adListener = new AdListener() {
        @Override
        public void onAdClosed() { // user close the Ad
            AdLog.logInfo("AcbAdmobInterstitialAd", "onAdClosed(), user close the Ad");
            AdmobInterstitialAd.this.onExpired();
        }

        @Override
        public void onAdLeftApplication() { // user click the Ad
            AdLog.logInfo("AcbAdmobInterstitialAd", "onAdLeftApplication(), user click the Ad");
            AdmobInterstitialAd.this.startExpireTimer();
        }

        @Override
        public void onAdOpened() { // Ad display
            AdLog.logInfo("AcbAdmobInterstitialAd", "onAdOpened(), Ad display");
            AdmobInterstitialAd.this.cancelExpire();
        }
    };

    public AdmobInterstitialAd(AdConfig item, AdmobInterstitial interstitialAd) {
        super(item);
        this.interstitialAd = interstitialAd;
        this.interstitialAd.setAdListener(adListener);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.setAdListener((AdListener) null);
            adListener = null;
            interstitialAd = null;
        }
    }

    /**
     * 展示广告
     */
    @Override
    public void scheduleShow() {
        AdLog.logInfo("AcbAdmobInterstitialAd", "show(), interstitialAd = " + interstitialAd);
        if (interstitialAd != null) {
            AdLog.logInfo("AcbAdmobInterstitialAd", "showAd(), interstitialAd.isLoaded() = " + interstitialAd.isLoaded());
            // If the ad has not loaded yet the call just returns; nothing here retries the show.
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }
}
