// Stand-in for the Google mobile ads SDK's one-time start: marks the SDK started.
package com.velvovex.security.apps.antivirus;

public final class MobileAdsInit {
    private static volatile boolean initialized;

    private MobileAdsInit() {
    }

    public static void initialize() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
