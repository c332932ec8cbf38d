/*
 * Turns ad lifecycle actions into named analytics events and forwards them to
 * AdsManager.eventListener according to a log level. logAdEvent picks an event name and a key for
 * each action, flattens the caller's map into one string with buildEventParams or buildParamsFor,
 * and passes all three to logFirebaseEvent. logFirebaseEvent wraps the string in a one-entry
 * Bundle, resolves the level from configuration or AdsManager, and then decides whether to log
 * locally, forward, or drop the event. Nothing is sent while AdsManager.eventListener is null.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 将广告事件转换为打点事件并按配置的级别上报
 */
public class AdEventLogger {

    // 按固定顺序用 "$&" 拼接事件参数
    private static String buildEventParams(Map<String, String> params) {
        // Fields appear in the order placement name, vendor, ids, reason, reason description,
        // elapsed time, UI tag; each field after the first gets a leading "$&" only when its key
        // is present, and absent keys add nothing. Example: {placement_name=P, vendor=V, reason=R}
        // gives "P$&V$&R". With no placement_name but a vendor, the result starts with "$&". The
        // id separator depends only on id0 being present, while the id text depends on
        // buildIdString being non-empty. A key mapped to null is appended as the text "null".
        return ((!params.containsKey("placement_name") ? "" : params.get("placement_name")) +
                (!params.containsKey("vendor") ? "" : "$&") + (!params.containsKey("vendor") ? "" : params.get("vendor")) +
                (!params.containsKey("id0") ? "" : "$&") + (TextUtils.isEmpty(buildIdString(params)) ? "" : buildIdString(params)) +
                (!params.containsKey("reason") ? "" : "$&") + (!params.containsKey("reason") ? "" : params.get("reason")) +
                (!params.containsKey("reason_description") ? "" : "$&") + (!params.containsKey("reason_description") ? "" : params.get("reason_description")) +
                (!params.containsKey("elapsed_time") ? "" : "$&") + (!params.containsKey("elapsed_time") ? "" : params.get("elapsed_time")) +
                (!params.containsKey("ui_tag") ? "" : "$&") + (!params.containsKey("ui_tag") ? "" : params.get("ui_tag"))

        );
    }

    /**
     * Joins only the listed labels, in list order, with "$&" between present values; no separator
     * is written while the builder is still empty, so a missing first label leaves no leading
     * separator. Example: labels [placement_name, ui_tag] over {placement_name=P, ui_tag=U} give
     * "P$&U", and over {ui_tag=U} give "U".
     */
    private static String buildParamsFor(Map<String, String> logMap, List<String> labels) {
        StringBuilder builder = new StringBuilder();
        for (String label : labels) {
            if (builder.length() != 0) {
                builder.append(!logMap.containsKey(label) ? "" : "$&");
            }
            builder.append(!logMap.containsKey(label) ? "" : logMap.get(label));
        }
        return builder.toString();
    }

    /**
     * Joins id0, id1 and id2 with "@#", skipping any that are null or empty; {id0=a, id2=c} gives
     * "a@#c". If id0 is empty but id1 is set, the result starts with "@#".
     */
    private static String buildIdString(Map<String, String> logMap) {
        StringBuffer sb = new StringBuffer();
        sb.append(TextUtils.isEmpty(logMap.get("id0")) ? "" : logMap.get("id0"));
        sb.append(TextUtils.isEmpty(logMap.get("id1")) ? "" : "@#");
        sb.append(TextUtils.isEmpty(logMap.get("id1")) ? "" : logMap.get("id1"));
        sb.append(TextUtils.isEmpty(logMap.get("id2")) ? "" : "@#");
        sb.append(TextUtils.isEmpty(logMap.get("id2")) ? "" : logMap.get("id2"));
        return sb.toString();
    }

    @SuppressLint("MissingPermission")
    public static void logFirebaseEvent(String eventName, String keyName, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(keyName, value);

        // With no listener registered the event is dropped entirely, without even a debug log.
        if (AdsManager.eventListener != null) {
            // The level is read from the config path anlytics/anlyticsLevel first; an empty or
            // missing value falls back to AdsManager's log level.
            String logLevel = AdConfigReader.getString("", "anlytics", "anlyticsLevel");
            if (TextUtils.isEmpty(logLevel)) {
                logLevel = AdsManager.getInstance().getLogLevel();
            }

            // "none" logs locally but forwards nothing. "info" forwards only events whose names
            // carry the AcbAds_Info_ prefix; of logAdEvent's events, those are the two impression
            // events from ad_show_success. "debug" logs and forwards everything, and any other
            // level does nothing.
            switch (logLevel) {
                case "none":
                    AdLog.logDebug("AcbFireBaseLogEventManager", "eventName ====>" + eventName + "; keyName====>" + keyName + "; value====>" + value);
                    break;
                case "info":
                    if (eventName.startsWith("AcbAds_Info_")) {
                        AdLog.logDebug("AcbFireBaseLogEventManager", "eventName ====>" + eventName + "; keyName====>" + keyName + "; value====>" + value);
                        AdsManager.eventListener.onEvent(eventName, bundle);
                    }
                    break;
                case "debug":
                    AdLog.logDebug("AcbFireBaseLogEventManager", "eventName ====>" + eventName + "; keyName====>" + keyName + "; value====>" + value);
                    AdsManager.eventListener.onEvent(eventName, bundle);
                    break;
            }
        }
    }

    /**
     * Unknown actions fall through the switch and produce no event. Most actions send the full
     * buildEventParams string, while ad_show_success and strategy_start pick fixed subsets of
     * fields instead.
     */
    public static void logAdEvent(String action, @NonNull Map<String, String> logMap) {
        switch (action) {
            case "ad_load":
                logFirebaseEvent("AcbAdEvent_AppLoadAd", "load", buildEventParams(logMap));
                break;
            case "ad_load_cancel":
                logFirebaseEvent("AcbAdEvent_AppLoadAd", "cancel", buildEventParams(logMap));
                break;
            case "ad_load_success":
                logFirebaseEvent("AcbAdEvent_AppLoadAdFinished", "load_success", buildEventParams(logMap));
                break;
            case "ad_load_failed":
                logFirebaseEvent("AcbAdEvent_AppLoadAdFinished", "failed", buildEventParams(logMap));
                break;
            case "ad_preload":
                logFirebaseEvent("AcbAdEvent_AppLoadAd", "preload", buildEventParams(logMap));
                break;
            case "ad_fetch":
                logFirebaseEvent("AcbAdEvent_AppLoadAd", "fetch", buildEventParams(logMap));
                break;
            case "ad_fetch_success":
                logFirebaseEvent("AcbAdEvent_AppLoadAd", "fetch_success", buildEventParams(logMap));
                break;
            case "ad_fetch_failed":
                logFirebaseEvent("AcbAdEvent_AppLoadAd", "fetch_failed", buildEventParams(logMap));
                break;
            case "ad_show":
                logFirebaseEvent("AcbAdEvent_AppShowAd", "show", buildEventParams(logMap));
                break;
            case "ad_show_success":
                logFirebaseEvent("AcbAdEvent_AppShowAd", "show_success", buildEventParams(logMap));
                // A successful show sends three events: the general show_success, an impression
                // detail with placement, vendor and UI tag, and an impression summary with only
                // placement and UI tag. The last two are the ones that pass the info level.
                logFirebaseEvent("AcbAds_Info_Impression", "detail", buildParamsFor(logMap, Arrays.asList(new String[]{
                        "placement_name", "vendor", "ui_tag",
                })));
                logFirebaseEvent("AcbAds_Info_Impression", "summary", buildParamsFor(logMap, Arrays.asList(new String[]{
                        "placement_name", "ui_tag",
                })));
                break;
            case "ad_show_failed":
                logFirebaseEvent("AcbAdEvent_AppShowAd", "show_failed", buildEventParams(logMap));
                break;
            case "ad_click":
                logFirebaseEvent("AcbAdEvent_AppShowAd", "click", buildEventParams(logMap));
                break;
            case "ad_close":
                logFirebaseEvent("AcbAdEvent_AppShowAd", "close", buildEventParams(logMap));
                break;
            case "ad_reward":
                logFirebaseEvent("AcbAdEvent_AppShowAd", "reward", buildEventParams(logMap));
                break;
            case "strategy_start":
                // Only placement name and strategy type are sent, because the fixed field order of
                // buildEventParams has no slot for strategy_type.
                logFirebaseEvent("AcbAdEvent_StrategyRequest", "strategy_start", buildParamsFor(logMap, Arrays.asList(new String[]{
                        "placement_name", "strategy_type",
                })));
                break;
            case "strategy_success":
                logFirebaseEvent("AcbAdEvent_StrategyRequest", "strategy_success", buildEventParams(logMap));
                break;
            case "strategy_failed":
                logFirebaseEvent("AcbAdEvent_StrategyRequest", "strategy_failed", buildEventParams(logMap));
                break;
            case "ad_discard":
                logFirebaseEvent("AcbAdEvent_StrategyRequest", "discard_ad", buildEventParams(logMap));
                break;
            case "adapter_request":
                logFirebaseEvent("AcbAdEvent_AdapterRequest", "request", buildEventParams(logMap));
                break;
            case "adapter_failed":
                logFirebaseEvent("AcbAdEvent_AdapterRequest", "failed", buildEventParams(logMap));
                break;
            case "adapter_cancel":
                logFirebaseEvent("AcbAdEvent_AdapterRequest", "cancel", buildEventParams(logMap));
                break;
            case "adapter_success":
                logFirebaseEvent("AcbAdEvent_AdapterRequest", "request_success", buildEventParams(logMap));
                break;
        }
    }
}
