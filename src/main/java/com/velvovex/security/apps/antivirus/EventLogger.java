/*
 * Thin facade over Analytics: the three log methods forward their arguments unchanged. The debug
 * methods have empty bodies, so events passed to them are dropped.
 */
package com.velvovex.security.apps.antivirus;

import java.util.Map;

public class EventLogger {

    public static void logEvent(String eventString) {
        Analytics.logEvent(eventString);
    }

    public static void logEventWithParams(String eventString, String... keysAndValues) {
        Analytics.logEventWithParams(eventString, keysAndValues);
    }

    public static void logEventWithMap(String eventString, Map<String, String> params) {
        Analytics.logEventWithMap(eventString, params);
    }

    // The debug variants below do nothing.
    /**
     * The user tapped the cross-promotion button.
     */
    public static void reportPromotionClick() {
        // Goes through logEvent and so reaches Analytics, unlike the debug methods below.
        logEvent("CrossPromotion_Clicked");
    }

    public static void logDebugEvent(String eventString) {
    }

    public static void logDebugEventWithParams(String eventString, String... keysAndValues) {
    }

    public static void logDebugEventWithMap(String eventString, Map<String, String> params) {
    }

}
