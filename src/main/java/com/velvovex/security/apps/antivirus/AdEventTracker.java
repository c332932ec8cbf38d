package com.velvovex.security.apps.antivirus;

/**
 * Counts ad page views as analytics events.
 */
public final class AdEventTracker {
    private AdEventTracker() {
    }

    public static void reportEvent(String eventName) {
        Analytics.logEvent(eventName);
    }
}
