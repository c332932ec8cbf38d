// Stand-in for the Google ads SDK's interstitial: a plain local placeholder ad.
package com.velvovex.security.apps.antivirus;

/**
 * Stand-in for the Google ads SDK's interstitial: loaded once created from local data; show()
 * tells the listener the ad opened.
 */
public class AdmobInterstitial {
    private AdListener adListener;
    private boolean shown;

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public boolean isLoaded() {
        return !shown;
    }

    public void show() {
        shown = true;
        if (adListener != null) {
            adListener.onAdOpened();
        }
    }
}
