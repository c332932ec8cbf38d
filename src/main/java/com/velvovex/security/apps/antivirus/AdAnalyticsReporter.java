package com.velvovex.security.apps.antivirus;

/**
 * Logs the ad placement content events through AnalyticsDispatcher: an event name, then alternating
 * parameter keys and values.
 */
public class AdAnalyticsReporter {

    public static void logEvent(String eventName, String... keysAndValues) {
        AnalyticsDispatcher.logEvent(eventName, keysAndValues);
    }
}
