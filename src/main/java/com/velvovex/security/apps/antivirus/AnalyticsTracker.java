package com.velvovex.security.apps.antivirus;

/**
 * Logs the events that the remote config's topics (A/B tests) count: an event with a topic id
 * belongs to that topic, one without to the current topics.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    public static void logEvent(String eventName) {
        BaseLog.log(TAG, "event " + eventName);
    }

    public static void logEvent(String topicId, String eventName) {
        BaseLog.log(TAG, "topic " + topicId + " event " + eventName);
    }

    public static void logTopic(String topicId, String eventName) {
        logEvent(topicId, eventName);
    }

    public static void logTopicEvent(String topicId, String eventName) {
        logEvent(topicId, eventName);
    }

    public static void trackTopicEvent(String topicId, String eventName) {
        logEvent(topicId, eventName);
    }

    public static void track(String eventName) {
        logEvent(eventName);
    }

    public static void track(String topicId, String eventName) {
        logEvent(topicId, eventName);
    }

    public static void trackEvent(String eventName) {
        logEvent(eventName);
    }

    public static void trackEvent(String topicId, String eventName) {
        logEvent(topicId, eventName);
    }

    /**
     * The lock page shows this app over other apps: the app is active outside its own screens.
     */
    public static void onLockPageShown() {
        logEvent("extended_active");
    }
}
