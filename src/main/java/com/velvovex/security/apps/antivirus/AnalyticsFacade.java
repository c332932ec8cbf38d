/*
 * Routes the app's analytics calls to AnalyticsDispatcher, and every method checks isEnabled
 * before forwarding. That check is repeated on each call rather than cached. logName,
 * logEventParams and logEventValues also need the sampler's approval, so only part of those calls
 * reaches the dispatcher. The value, bundle, purchase, timed, detailed and indexed methods and
 * logNameOnly are never sampled.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Static front for AnalyticsDispatcher. Every method does nothing when AnalyticsDispatcher cannot be loaded.
 */
public class AnalyticsFacade extends Analytics {
    public static void init() {
        if (isEnabled()) {
            AnalyticsDispatcher.init();
        }
    }

    /**
     * Starts one of the two session kinds the dispatcher exposes, and refresh stops the same kind;
     * activate and deactivate manage the other kind.
     */
    public static void reset() {
        if (isEnabled()) {
            AnalyticsDispatcher.startFlurrySession();
        }
    }

    public static void refresh() {
        if (isEnabled()) {
            AnalyticsDispatcher.stopFlurrySession();
        }
    }

    /**
     * Uses a different dispatcher call than logName and skips sampling, so each call is forwarded
     * while enabled.
     */
    public static void logNameOnly(String name) {
        if (isEnabled()) {
            AnalyticsDispatcher.logFacebookEvent(name);
        }
    }

    @Deprecated
    public static void logDeprecatedEvent(String name, Map<String, Object> properties) {

    }

    /**
     * Sends the event with an empty parameter map, and only when the sampler selects this call.
     */
    public static void logName(String name) {
        if (isEnabled() && FlurrySampler.isSampled()) {
            AnalyticsDispatcher.logEvent(name, new HashMap<String, String>());
        }
    }

    public static void logValue(String name, double value) {
        if (isEnabled()) {
            AnalyticsDispatcher.logEventWithValue(name, value);
        }
    }

    public static void logValueBundle(String name, double value, Bundle bundle) {
        if (!isEnabled()) return;
        AnalyticsDispatcher.logEventWithValueAndParams(name, value, bundle);
    }

    public static void logEventBundle(String name, Bundle bundle) {
        if (isEnabled()) {
            AnalyticsDispatcher.logEventWithParams(name, bundle);
        }
    }

    public static void activate() {
        if (isEnabled()) {
            AnalyticsDispatcher.startSession();
        }
    }

    public static void logEventParams(String name, Map<String, String> params) {
        if (isEnabled() && FlurrySampler.isSampled()) {
            AnalyticsDispatcher.logEvent(name, params);
        }
    }

    /**
     * kv is passed through unchanged as one flat varargs array.
     */
    public static void logEventValues(String name, String... kv) {
        if (isEnabled() && FlurrySampler.isSampled()) {
            AnalyticsDispatcher.logEvent(name, kv);
        }
    }

    /**
     * Referencing AnalyticsDispatcher.class forces the class to be resolved. A missing class
     * raises an Error, not an Exception, which is why Throwable is caught and false returned.
     */
    public static boolean isEnabled() {
        boolean enabled = false;
        try {
            AnalyticsDispatcher.class.getSimpleName();
            enabled = true;
        } catch (Throwable e) {
            enabled = false;
        }
        return enabled;
    }

    public static void deactivate() {
        if (isEnabled()) {
            AnalyticsDispatcher.stopSession();
        }
    }

    public static void logAmount(String name, BigDecimal amount) {
        if (isEnabled()) {
            AnalyticsDispatcher.logPurchase(name, amount);
        }
    }

    public static void logBundleValue(Bundle bundle, double amount) {
        if (isEnabled()) {
            AnalyticsDispatcher.logSpentCredits(bundle, amount);
        }
    }

    public static void logBundle(Bundle updateDate) {
        if (isEnabled()) {
            AnalyticsDispatcher.logLogin(updateDate);
        }
    }

    public static void logTimedEvent(String name, Map<String, Object> params) {
        if (isEnabled()) {
            AnalyticsDispatcher.logAppsFlyerEvent(name, params);
        }
    }


    /**
     * All seven arguments reach the dispatcher unchanged; dimensions and metrics are keyed by
     * integer index.
     */
    public static void logEventDetailed(String eventName, String eventValue, String revenue,
                                        String currency, Long quantity,
                                        Map<Integer, String> dimensions,
                                        Map<Integer, Float> metrics) {
        if (isEnabled()) {
            AnalyticsDispatcher.trackAppsFlyerEvent(eventName, eventValue, revenue, currency, quantity, dimensions, metrics);
        }

    }

    public static void logEvent(int tag, Map<String, Object> params) {
        if (isEnabled()) {
            AnalyticsDispatcher.logIndexedAppEvent(tag, params);
        }
    }
}
