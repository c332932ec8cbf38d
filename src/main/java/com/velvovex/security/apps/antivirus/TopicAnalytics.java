package com.velvovex.security.apps.antivirus;

/**
 * Events of a test topic: each is logged through Analytics with the topic id as a parameter.
 */
public final class TopicAnalytics {
    private TopicAnalytics() {
    }

    public static void logEvent(String topicId, String eventName) {
        Analytics.logEvent(eventName, "Topic", topicId);
    }

    public static void trackEvent(String topicId, String eventName) {
        logEvent(topicId, eventName);
    }
}
