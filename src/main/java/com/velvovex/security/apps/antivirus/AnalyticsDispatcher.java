/*
 * Static entry point for analytics from any process. Loading the class starts one background
 * HandlerThread, and most logging calls post a task to it that forwards the event through
 * AnalyticsProviderClient. Because every task shares one looper, events reach the provider in the
 * order they were posted. Session, topic and tracking calls run on the caller's thread instead.
 * The AppsFlyer calls first check GDPR consent and do nothing unless consent is ACCEPTED.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsDispatcher {
    /**
     * The single handler shared by all posted tasks; getHandler exposes it to other code.
     */
    public static Handler handler;
    static {
        // Priority 0 is the default thread priority.
        HandlerThread handlerThread = new HandlerThread("framework.Analytics", 0);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Loading the class starts the event thread; there is nothing more to set up.
     */
    public static void init() {
    }

    /**
     * Activities count as the Flurry session: it starts with each activity that starts.
     */
    public static void activityStarted() {
        startFlurrySession();
    }

    public static void logTopicEvent(String topicId, String eventName) {
        AnalyticsTracker.logTopicEvent(topicId, eventName);
    }

    public static void logCategorizedEvent(String topicId, String eventName) {
        AnalyticsTracker.logEvent(topicId, eventName);
    }

    public static void trackEvent(String eventName) {
        AnalyticsTracker.trackEvent(eventName);
    }

    public static void trackEvent(String topicId, String eventName) {
        AnalyticsTracker.trackEvent(topicId, eventName);
    }

    public static Handler getHandler() {
        return handler;
    }

    /**
     * Runs synchronously on the calling thread, unlike the posted logEvent calls.
     */
    public static void startSession() {
        AnalyticsProviderClient.sendStart();
    }

    public static void stopSession() {
        AnalyticsProviderClient.sendStop();
    }

    public static void startFlurrySession() {
        AnalyticsProviderClient.sendStartFlurry();
    }

    public static void stopFlurrySession() {
        AnalyticsProviderClient.sendStopFlurry();
    }

    public static void logEvent(String eventName) {
        logEvent(eventName, new HashMap<String, String>());
    }

    /**
     * Logs an event whose parameters are given as alternating keys and values; an unpaired last key is dropped.
     */
    public static void logEvent(String eventName, String... eventValueString) {
        // Example: ("k1","v1","k2") gives {k1=v1}; a null array gives an empty map.
        Map<String, String> eventValueMap = new HashMap<>();
        if (eventValueString != null) {
            int len = eventValueString.length;
            if (len % 2 != 0) {
                len--;
            }

            for (int i = 0; i < len; ) {
                String key = eventValueString[i++];
                String value = eventValueString[i++];
                eventValueMap.put(key, value);
            }
        }
        logEvent(eventName, eventValueMap);
    }

    /**
     * The map is captured by reference, not copied, so changes the caller makes before the task
     * runs are what get sent.
     */
    public static void logEvent(final String eventName, final Map<String, String> eventParams) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // sendEvent sends only Serializable maps, such as the HashMap built by the
                // overloads above.
                AnalyticsProviderClient.sendEvent(eventName, eventParams);
            }
        });

    }

    public static void logFacebookEvent(final String eventName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AnalyticsProviderClient.sendFacebookEvent(eventName);
            }
        });

    }


    public static void logEventWithValue(final String eventName, final double valueToSum) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AnalyticsProviderClient.sendFacebookEventWithValue(eventName, valueToSum);
            }
        });

    }


    public static void logEventWithParams(final String eventName, final Bundle params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AnalyticsProviderClient.sendFacebookEventWithParams(eventName, params);
            }
        });

    }

    public static void logEventWithValueAndParams(final String eventName, final double valueToSum, final Bundle params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AnalyticsProviderClient.sendFacebookEventWithValueAndParams(eventName, valueToSum,params);
            }
        });

    }

    public static void logPurchase(final String productIdentifier, final BigDecimal purchaseAmount) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AnalyticsProviderClient.sendFacebookPurchase(productIdentifier, purchaseAmount);
            }
        });

    }

    public static void logLogin(final Bundle params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AnalyticsProviderClient.sendFacebookLogin(params);
            }
        });

    }


    public static void logSpentCredits(final Bundle eventValue, final double credits) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AnalyticsProviderClient.sendFacebookSpentCredits(eventValue, credits);
            }
        });

    }

    public static void trackAppsFlyerEvent(String category, String action,
                                                 String label, String campaign, Long value, Map<Integer, String> customDimension,
                                                 Map<Integer, Float> customMetric) {
        // Sent immediately on the caller's thread, not through the handler.
        if (GdprConsentManager.getConsentState() != GdprConsentManager.ConsentState.ACCEPTED) return;
        GoogleAnalyticsTracker.getInstance().sendEvent(category, action, label, campaign, value,
            customDimension, customMetric);
    }

    public static void logAppsFlyerEvent(final String eventName, final Map<String, Object> eventValue) {
        if (GdprConsentManager.getConsentState() != GdprConsentManager.ConsentState.ACCEPTED) return;
        // The copy keeps later changes by the caller out of the posted task. It also turns a null
        // map into an empty one.
        final Map<String, Object> newEventValue = new HashMap<>();

        if (eventValue != null) {
            newEventValue.putAll(eventValue);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // An empty event name is only logged; nothing is sent.
                if (!TextUtils.isEmpty(eventName)) {
                    if (newEventValue != null && !newEventValue.isEmpty()) {
                        // Sends one event per entry, named name_key_value, and each event carries
                        // the whole map. Example: "app_3" with {source=menu} sends
                        // "app_3_source_menu". An empty key or value is left out of the name.
                        for (Map.Entry<String, Object> pair : newEventValue.entrySet()) {
                            String currentName = eventName;
                            if (!TextUtils.isEmpty(pair.getKey()))
                                currentName += "_" + pair.getKey();
                            if (pair.getValue() != null && !TextUtils.isEmpty(pair.getValue().toString())) {
                                currentName += "_" + pair.getValue();
                            }
                            BaseLog.log("event name = " + currentName);
                            BaseLog.debug("AppsFlyerPublisher", currentName + ": " + new JSONObject(newEventValue).toString());
                            AnalyticsProviderClient.sendAppsFlyerEvent(currentName, newEventValue);
                        }

                    } else {
                        BaseLog.log("event name = " + eventName);
                        BaseLog.debug("AppsFlyerPublisher", eventName);
                        // With no parameters, the plain name is sent with a null map.
                        AnalyticsProviderClient.sendAppsFlyerEvent(eventName, null);
                    }

                } else {
                    BaseLog.log("event name is empty!");
                }
            }
        });

    }

    public static void logIndexedAppEvent(int indexEvent, Map<String, Object> eventValue) {
        // Example: index 7 logs the AppsFlyer event "app_7".
        logAppsFlyerEvent("app_" + indexEvent, eventValue);
    }
}
