// Stand-in for the Google ads SDK's ad listener, under the name the app's Admob ads use.
package com.velvovex.security.apps.antivirus;

/**
 * Hears a Google ads banner or interstitial open, close, and send the user out of the app; each
 * callback does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
