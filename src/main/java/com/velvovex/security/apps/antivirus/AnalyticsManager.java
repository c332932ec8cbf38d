package com.velvovex.security.apps.antivirus;

/**
 * Sends AnalyticsEvents through the app's event log.
 */
public class AnalyticsManager {

    private static final AnalyticsManager INSTANCE = new AnalyticsManager();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public static AnalyticsManager getTracker() {
        return INSTANCE;
    }

    public void logEvent(AnalyticsEvent event) {
        EventLogger.logEventWithMap(event.getName(), event.getParams());
    }

    public void track(AnalyticsEvent event) {
        logEvent(event);
    }
}
