/*
 * Builds standard lifecycle and environment events and sends them through AnalyticsDispatcher. Raw
 * counters such as session count and session time are reported as range labels rather than exact
 * values. logEventDebug prints an event's default and caller parameters to logcat, and only in
 * debug builds.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class FlurryRecorder {
    public static void logAppOpened() {
        Map<String, String> params = new HashMap<>();

        //Usage Count
        int usageCount = SessionTracker.getSessionCount();
        // Lower bounds are inclusive and upper bounds exclusive. Example: 12 sessions gives
        // "10-49", and 100 or more gives "100+".
        params.put("UsageCount", usageCount < 5 ? "0-4" :
            (usageCount >= 5 && usageCount < 10 ? "5-9" :
                (usageCount >= 10 && usageCount < 50 ? "10-49" :
                    (usageCount >= 50 && usageCount < 100 ? "50-99" : "100+"))));

        //Usage Time, in seconds
        int usageTime = (int) SessionTracker.getSessionRatio();
        // Upper bounds are inclusive, and the fraction is truncated by the int cast. Example: 600
        // s gives "5-10min" and 601 s gives "10-30min".
        params.put("UsageTime", usageTime <= 5 * 60 ? "0-5min" :
            (usageTime > 5 * 60 && usageTime <= 10 * 60 ? "5-10min" :
                (usageTime > 10 * 60 && usageTime <= 30 * 60 ? "10-30min" :
                    (usageTime > 30 * 60 && usageTime <= 60 * 60 ? "30-60min" : "1hour+"))));

        //Firmware
        params.put("Firmware", Build.VERSION.RELEASE);

        //Usage Days
        long currentTime = System.currentTimeMillis();
        long installTime = SessionTracker.getSessionStartTime();
        long usageDays = 0;
        if (currentTime > installTime) {
            // Counts UTC day boundaries between the two epoch times, plus one, so the same day
            // counts as 1. Example: start at 23:00 UTC, now 01:00 UTC the next day, gives 2. If
            // the current time is not after the start time, the value stays 0.
            usageDays = currentTime / DateUtils.DAY_IN_MILLIS - installTime / DateUtils.DAY_IN_MILLIS + 1;
        }
        params.put("UsageDays", String.valueOf(usageDays));

        AnalyticsDispatcher.logEvent("App_Opened", params);
    }

    public static void logAppClosed() {
        AnalyticsDispatcher.logEvent("App_Closed");
    }

    public static void logMarketInfo() {
        Map<String, String> map = new HashMap<>();
        map.put("CurrentMarket", MarketUtils.getCurrentMarket());
        map.put("Market", MarketUtils.getMarket());
        map.put("MarketGroup", MarketUtils.getMarketGroup(MarketUtils.getMarket()));
        String country = Locale.getDefault().getCountry();
        map.put("Location", country);

        AnalyticsDispatcher.logEvent("MarketInfo", map);
    }

    public static void logInstallLocation() {
        // Uses the varargs form with a single key/value pair.
        AnalyticsDispatcher.logEvent("App_Install_Location", "Location", InstallLocationUtils.isInstalledOnSdCard() ? "SD Card" : "PhoneMemory");
    }

    public static void logRestrictedUserInfo() {
        // The event is only logged when this config string is non-empty.
        String config = ConfigHelper.getStringConfig();

        if (!TextUtils.isEmpty(config)) {
            AnalyticsDispatcher.logEvent("RestrictedUserInfo", new String[]{config});
        }
    }

    /**
     * Returns at once unless debugging, so release builds print nothing.
     */
    public static void logEventDebug(String eventName, Map<String, String> defaultEventParams, Map<String, String> eventParams) {
        if (!BaseLog.isDebugging()) {
            return;
        }

        Log.d("FrameworkFlurryRecorder", "***********************************************");
        Log.d("FrameworkFlurryRecorder", "logEvent: eventID = " + eventName);

        if (defaultEventParams != null) {
            Log.d("FrameworkFlurryRecorder", "\tdefault values: ");
            for (Map.Entry<String, String> entry : defaultEventParams.entrySet()) {
                Log.d("FrameworkFlurryRecorder", "\t\tkey = " + entry.getKey() + ", value = " + entry.getValue());
            }
        }

        Log.d("FrameworkFlurryRecorder", "\tevent values: ");
        if (eventParams != null) {
            for (Map.Entry<String, String> entry : eventParams.entrySet()) {
                Log.d("FrameworkFlurryRecorder", "\t\tkey = " + entry.getKey() + ", value = " + entry.getValue());
            }
        }
        Log.d("FrameworkFlurryRecorder", "***********************************************");
    }
}
