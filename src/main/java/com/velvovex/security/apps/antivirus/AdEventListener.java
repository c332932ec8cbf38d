/*
 * Callback contract for an ad's lifecycle stages, plus generic event and status notifications
 * carrying strings.
 */
package com.velvovex.security.apps.antivirus;

public interface AdEventListener {
    void notifyEvent(AdEvent e, String d);
    void notifyStatus(String s, String e);

    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();
    
    void onAdClicked();

    void onAdLeftApplication();

    void onAdImpression();

    void onAdCompleted();
}
