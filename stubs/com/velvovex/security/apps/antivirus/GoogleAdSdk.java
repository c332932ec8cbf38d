// Stand-in for the Google mobile ads SDK's global settings: the app id it was started with and the volume ads play at. No ads are fetched.
package com.velvovex.security.apps.antivirus;

import android.content.Context;

public final class GoogleAdSdk {
    private static String appId;
    private static boolean muted;
    private static float volume = 1.0f;

    private GoogleAdSdk() {
    }

    public static synchronized void initialize(Context context, String applicationId) {
        appId = applicationId;
        MobileAdsInit.initialize();
    }

    public static synchronized String getAppId() {
        return appId;
    }

    public static synchronized void setMuted(boolean mute) {
        muted = mute;
    }

    public static synchronized boolean isMuted() {
        return muted;
    }

    public static synchronized void setVolume(float value) {
        volume = Math.max(0f, Math.min(1f, value));
    }

    public static synchronized float getVolume() {
        return volume;
    }
}
