package com.velvovex.security.apps.antivirus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's event log as the features call it: an event name with its parameters, given as a map
 * or as alternating keys and values. Each is written to the app's log and handed on to the
 * analytics (AnalyticsDispatcher), whose provider gives it to the Flurry logger; AnalyticsFacade takes these
 * names as well.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    /**
     * The parameters as a map; an unpaired last key is dropped.
     */
    static Map<String, String> toMap(String... keysAndValues) {
        Map<String, String> params = new LinkedHashMap<>();
        if (keysAndValues != null) {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return params;
    }

    public static void logEvent(String name, String... keysAndValues) {
        logEvent(name, toMap(keysAndValues));
    }

    public static void logEvent(String name, Map<String, String> params) {
        BaseLog.log(TAG, "event " + name + (params == null || params.isEmpty() ? "" : " " + params));
        AnalyticsDispatcher.logEvent(name, params == null ? new HashMap<String, String>() : new HashMap<>(params));
    }

    public static void logEventWithParams(String name, String... keysAndValues) {
        logEvent(name, keysAndValues);
    }

    public static void logEventWithMap(String name, Map<String, String> params) {
        logEvent(name, params);
    }

    public static void track(String name, String... keysAndValues) {
        logEvent(name, keysAndValues);
    }

    public static void trackEvent(String name) {
        logEvent(name);
    }

    public static void logAction(String name) {
        logEvent(name);
    }

    /**
     * An event with any values (null for none), handed on to AppsFlyer.
     */
    public static void logSessionEvent(String name, Map<String, Object> values) {
        BaseLog.log(TAG, "event " + name + (values == null ? "" : " " + values));
        AnalyticsFacade.logTimedEvent(name, values);
    }

    public static void activityStarted() {
        BaseLog.log(TAG, "session start");
    }

    public static void activityStopped() {
        BaseLog.log(TAG, "session end");
    }

    /**
     * The lock page shows over other apps, outside any activity of this app, and counts as a
     * session of its own while it shows.
     */
    public static void onLockPageShown() {
        activityStarted();
    }

    public static void onLockPageHidden() {
        activityStopped();
    }

    public static void onConsentAccepted() {
        BaseLog.log(TAG, "consent accepted");
    }

    public static void onConsentDeclined() {
        BaseLog.log(TAG, "consent declined");
    }
}
