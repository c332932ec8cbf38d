/*
 * Builds analytics events as JSON and hands each one to an EventUploader for storage and upload.
 * The public track methods and the app open/close hooks post work onto the config manager's
 * handler thread. There, logEventWithCases gathers case ids from the current topics, while
 * logTopicEvent looks up one topic. Both then call sendEvent, which assembles id, name, server
 * timestamp, session id, optional value and a data object, and builds an event only when the GDPR
 * consent pref is null or true. init must run before any event reaches sendEvent, because
 * sendEvent calls the uploader that init creates.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.UUID;

import net.vallara.autopilot.core.AutopilotAssistService;

public class EventTracker {

    /**
     * Source-only marker annotation with no members; it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventName {
    }

    // Reserved event names
    public static final String MAIN_APP_OPEN = "main_app_open";
    public static final String MAIN_APP_CLOSE = "main_app_close";
    public static final String EXTENDED_ACTIVE = "extended_active";
    public static final String EXTENDED_DEACTIVE = "extended_deactive";
    public static final String AD_SHOW = "ad_show";
    public static final String AD_CLICK = "ad_click";
    public static final String AD_NETWORK_MATCHED = "ad_network_matched";
    public static final String AD_NETWORK_REQUEST = "ad_network_request";
    public static final String AD_APP_REQUEST = "ad_app_request";
    public static final String IAP = "iap";

    /**
     * Holder idiom: the JVM creates the single instance when getInstance first touches this class,
     * and class initialization makes that thread-safe.
     */
    static class TrackerHolder {
        private final static EventTracker instance = new EventTracker();

        private TrackerHolder() {
        }
    }

    public static EventTracker getInstance() {
        return TrackerHolder.instance;
    }

    /**
     * Null until init runs; sendEvent calls enqueue on it without a check.
     */
    private EventUploader uploader;

    private EventTracker() {
    }

    /**
     * Each call creates a fresh EventUploader, which starts its own handler thread, so this is
     * meant to be called once.
     */
    public void init(Context context) {
        uploader = new EventUploader(context);
    }

    /**
     * Logs main_app_open first, then posts a second task on the same handler, so the open event's
     * cases are collected before any one-day reset happens.
     */
    public void trackAppOpen(final Context context) {
        logEventWithCases(context, MAIN_APP_OPEN, null);

        /** for debug GDPR consents prefs */
        if (AndroidUtils.isDebuggable(context)) {
            if (AutopilotPrefs.getGdprConsentGranted(context) != null) {
                AutopilotLog.logDebug("Autopilot-GDPR", "result - " + AutopilotPrefs.getGdprConsentGranted(context));
                AutopilotLog.logDebug("Autopilot-GDPR", "country - " + AutopilotCountryCodeManager.getInstance().getCountryCode());
            }
        }
        AutopilotConfigManager.getInstance().configHandler.post(new Runnable() {
            @Override
            public void run() {
                // When the prefs say nothing was requested today, the one-day cases are reset
                // before daily_active is queued; the queued task reads the topics afterwards, so
                // daily_active carries the cases as they stand after the reset.
                if (!AutopilotPrefs.isRequestedToday(context)) {
                    AutopilotConfigManager.getInstance().resetOneDayCases();
                    logEventWithCases(context, "daily_active", null);
                }
            }
        });
    }

    /**
     * Adding 500 before integer division rounds to the nearest second: 1499 ms gives 1, 1500 ms
     * gives 2; the long result is then boxed as a Double.
     */
    public void trackAppClose(Context context) {
        // Session length rounded to whole seconds
        logEventWithCases(context, MAIN_APP_CLOSE, Double.valueOf((AutopilotPrefs.getSessionElapsedMillis(context) + 500L) / 1000L));

        /** for debug GDPR consents prefs */
        if (AndroidUtils.isDebuggable(context)) {
            if (AutopilotPrefs.getGdprConsentGranted(context) != null) {
                AutopilotLog.logDebug("Autopilot-GDPR", "result - " + AutopilotPrefs.getGdprConsentGranted(context));
                AutopilotLog.logDebug("Autopilot-GDPR", "country - " + AutopilotCountryCodeManager.getInstance().getCountryCode());
            }
        }
    }

    public void trackExtendedActive(Context context) {
        logEventWithCases(context, EXTENDED_ACTIVE, null);
    }

    /**
     * Only starts the assist service; it logs no event.
     */
    public void startAssistService(Context context) {
        AutopilotAssistService.startAssist(context);
    }

    public void trackAdShow(Context context) {
        logEventWithCases(context, AD_SHOW, null);
    }

    public void trackAdClick(Context context) {
        logEventWithCases(context, AD_CLICK, null);
    }

    public void trackAdNetworkMatched(Context context) {
        logEventWithCases(context, AD_NETWORK_MATCHED, null);
    }

    public void trackAdNetworkRequest(Context context) {
        logEventWithCases(context, AD_NETWORK_REQUEST, null);
    }

    public void trackAdAppRequest(Context context) {
        logEventWithCases(context, AD_APP_REQUEST, null);
    }

    /**
     * The primitive is boxed to a Double, so IAP events always carry a value, even 0.0.
     */
    public void trackIap(Context context, double eventValue) {
        logEventWithCases(context, IAP, eventValue);
    }

    /**
     * Silently dropped when the config handler is not set. The topic is resolved on the handler
     * thread, and a topic that cannot be found reaches sendEvent as null, which reports it and
     * drops the event.
     */
    public void logTopicEvent(final Context context, final String topicId, final String eventName, final Double value, final JsonObject extras) {
        if (AutopilotConfigManager.getInstance().configHandler != null) {
            AutopilotConfigManager.getInstance().configHandler.post(new Runnable() {
                @Override
                public void run() {
                    EventTracker.this.sendEvent(context, false, AutopilotConfigManager.getInstance().getCurrentTopic(topicId), eventName, value, extras);
                }
            });
        }
    }

    /**
     * Hook for app open; it only delegates to trackAppOpen.
     */
    @RunOnUII
    public void onAppOpened(Context context) {
        trackAppOpen(context);
    }

    @RunOnUII
    public void onAppClosed(Context context) {
        trackAppClose(context);
    }

    /**
     * Collects the case_id of every current topic except one_time topics and passes them as
     * {"cases": [...]}. For example, topics A (life_time, case_id 7), B (one_time, case_id 9) and
     * C (no case_id) give cases [7]. Nothing is logged when the config handler is null.
     */
    public void logEventWithCases(final Context context, final String eventName, final Double value) {
        if (AutopilotConfigManager.getInstance().configHandler != null) {
            AutopilotConfigManager.getInstance().configHandler.post(new Runnable() {
                @Override
                public void run() {
                    JsonObject cases = new JsonObject();
                    JsonArray caseIDList = new JsonArray();

                    JsonObject tObj = AutopilotConfigManager.getInstance().getCurrentTopics();
                    if (tObj != null && tObj.size() > 0) {
                        for (Map.Entry<String, JsonElement> entry : tObj.entrySet()) {
                            try {
                                JsonObject topicObj = entry.getValue().getAsJsonObject();
                                // A topic without topic_type, or one whose value is not an object,
                                // throws here; the catch reports it and only that topic is
                                // skipped.
                                if (TextUtils.equals("one_time", topicObj.get("topic_type").getAsString())) {
                                    continue;
                                }
                                if (topicObj.has("case_id")) {
                                    caseIDList.add(topicObj.get("case_id"));
                                }
                            } catch (Exception e) {
                                DebugLog.reportError(context, "err:" + e.getMessage());
                            }
                        }
                    }
                    cases.add("cases", caseIDList);
                    EventTracker.this.sendEvent(context, true, null, eventName, value, cases);
                }
            });
        }
    }

    /**
     * Runs on the config handler thread. Events are built only when consent is unset (null) or
     * granted; otherwise the event is dropped with no report.
     */
    @Keep2
    private void sendEvent(final Context context, final boolean isAppEvent, JsonObject currentTopicJson, final String eventName, final Double eventValue, JsonObject cases) {
        Boolean isGranted = AutopilotPrefs.getGdprConsentGranted(context);
        if (isGranted == null || isGranted) {
            AutopilotLog.logDebug("Autopilot-Event", "eventName=" + eventName
                    + " eventValue=" + eventValue + " topicJson=" + currentTopicJson
                    + " extraJson=" + cases);

            // needToFix is set for users who are not new initial users, and always for
            // daily_active and extended_active. EventUploader.uploadNeedFixEvents later rewrites
            // such stored events and removes the flag.
            boolean isNeedFixState = false;
            if (!AutopilotPrefs.isNewInitialUser(context)) {
                isNeedFixState = true;
            }
            if (TextUtils.equals(eventName, "daily_active")) {
                isNeedFixState = true;
            }
            if (TextUtils.equals(eventName, EXTENDED_ACTIVE)) {
                isNeedFixState = true;
            }

            DebugLog.debug("isNeedFixState:" + isNeedFixState + " isAppEvent:" + isAppEvent + " eventName:" + eventName + " eventValue:" + eventValue);

            JsonObject event = new JsonObject();
            event.addProperty("id", UUID.randomUUID().toString());
            event.addProperty("name", eventName);
            // The event timestamp is server time. The local clock and the server offset go into
            // data so the stored time can be corrected later.
            event.addProperty("timestamp", AutopilotPrefs.getServerTime(context));
            String sessionId = AutopilotSessionManager.getInstance(context).getSessionId();
            if (!TextUtils.isEmpty(sessionId)) {
                event.addProperty("session_id", sessionId);
                // The close event is still tagged with the current session id before that id is
                // cleared.
                if (TextUtils.equals(eventName, MAIN_APP_CLOSE)) {
                    AutopilotSessionManager.getInstance(context).clearSessionId();
                }
            }
            if (eventValue != null) {
                event.addProperty("value", eventValue);
            }

            if (isNeedFixState) {
                event.addProperty("needToFix", true);
            }

            JsonObject eventData = new JsonObject();
            eventData.addProperty("local_timestamp", System.currentTimeMillis());
            eventData.addProperty("local_ServerTime_Offset", AutopilotPrefs.getServerTimeOffset(context));

            // App events are checked by name against the configured app event list. contains uses
            // JsonObject equality, so a list entry with fields beyond "name" never matches. A
            // mismatch is only reported, daily_active is exempt, and the event is still sent.
            if (isAppEvent) {
                JsonArray appEvents = AutopilotConfigManager.getInstance().getAppEvents();
                if (appEvents != null) {
                    JsonObject obj = new JsonObject();
                    obj.addProperty("name", eventName);
                    if (!appEvents.contains(obj)) {
                        if (!TextUtils.equals(eventName, "daily_active")) {
                            DebugLog.reportError(context, "LogAppEvent Error: app event:" + eventName + " not found");
                        }
                    }
                } else {
                    DebugLog.reportError(context, "app event json is invalid");
                }
            } else {
                // A topic event with no topic JSON is dropped here. One that lacks topic_id is
                // reported but still enqueued without topic fields.
                if (currentTopicJson == null) {
                    DebugLog.reportError(context, "currentTopicJson is null");
                    return;
                } else if (currentTopicJson.has("topic_id")) {
                    eventData.add("topic_id", currentTopicJson.get("topic_id"));
                    // The topic event name is only checked in debuggable builds
                    if (AndroidUtils.isDebuggable(context)) {
                        // Stays false when the topic has no events array or reading it throws,
                        // which leads to the error report below.
                        boolean isFind = false;
                        try {
                            if (currentTopicJson.has("events")) {
                                JsonArray events = currentTopicJson.getAsJsonArray("events");
                                JsonObject obj = new JsonObject();
                                obj.addProperty("name", eventName);
                                isFind = events.contains(obj);
                            }
                        } catch (Exception e) {
                            DebugLog.debug("err:" + e.getMessage());
                        }

                        DebugLog.reportErrorIfFalse(context, isFind
                                , "LogTopicEvent Error: "
                                + " TopicID:" + currentTopicJson.get("topic_id") + "TopicEventName:" + eventName + " not found");
                    }

                    // A missing topic_type is reported, but the event still goes out without it.
                    if (currentTopicJson.has("topic_type")) {
                        eventData.addProperty("topic_type", currentTopicJson.get("topic_type").getAsString());
                    } else {
                        DebugLog.reportError(context, "topic_type not found");
                    }

                    if (currentTopicJson.has("case_id")) {
                        eventData.add("case_id", currentTopicJson.get("case_id"));
                    }

                    if (currentTopicJson.has("variations")) {
                        eventData.add("variations", currentTopicJson.get("variations"));
                    }

                } else {
                    DebugLog.reportError(context, "topic_id not found");
                }
            }

            // Extras are merged last, and JsonObject.add replaces existing keys, so an extra named
            // topic_id, case_id or variations overrides the topic's value.
            if (cases != null && cases.size() > 0) {
                for (Map.Entry<String, JsonElement> entry : cases.entrySet()) {
                    eventData.add(entry.getKey(), entry.getValue());
                }
            }

            event.add("data", eventData);
            // Posts to the uploader's own thread; storing and uploading happen there, not on this
            // thread.
            uploader.enqueue(event);
        }
    }

}
