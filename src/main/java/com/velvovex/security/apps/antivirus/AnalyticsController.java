/*
 * Wraps a Facebook event logger and a Flurry logger so they start and stop together, and adds
 * default parameters to every Flurry event. The constructor registers a receiver for a config-load
 * broadcast that, once per install, draws a random number to decide the cross-process flyer flag.
 * start() starts both loggers, initializes AppsFlyer, then records the open, market,
 * install-location and restricted-user events; stop() records the close event before stopping both
 * loggers. The string and varargs logEvent overloads all end in the map version, which merges
 * caller parameters after the defaults and caps the total at 10.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import junit.framework.Assert;

public class AnalyticsController {

    /**
     * Key of the cross-process flyer flag; once it exists, later config-load broadcasts leave it
     * unchanged.
     */
    private static final String FLYER_PREF_KEY = "com.tormerio.should.send.flyer";
    private static final int DEFAULT_VALUE = 0;
    private FacebookEventLogger facebookLogger;
    private FlurryLogger flurryLogger;

    public AnalyticsController(Context context) {
        facebookLogger = new FacebookEventLogger();
        flurryLogger = new FlurryLogger(context);
        IntentFilter intentFilter = new IntentFilter("hs.commons.config.CONFIG_LOAD_FINISHED");
        // The receiver is registered with the framework permission as broadcast permission, so it
        // only gets broadcasts from senders holding that permission.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!CrossProcessPreferences.obtainDefault().containsInterProcess(FLYER_PREF_KEY)) {
                    // Draws 0..99 and compares it with the configured percentage. For example,
                    // with probability 30, draws 0..29 store true, so about 30% of installs get
                    // true. With the default of 100, every draw is below 100 and the flag is
                    // always true.
                    int random = new Random(System.currentTimeMillis()).nextInt(100);
                    int flyerProbability = ConfigHelper.getIntValueOrDefault(100, new String[]{"libCommons", "Analytics", "FlyerSendProbability"});
                    CrossProcessPreferences.obtainDefault().putBooleanInterProcess(FLYER_PREF_KEY, random < flyerProbability);
                }
            }
        }, intentFilter, FrameworkPermissions.getFrameworkPermission(context), null);
    }

    /**
     * Synchronized with stop and the Flurry start/stop methods, so a start and a stop never
     * interleave. Both loggers are started before any event is recorded.
     */
    public synchronized void start(Context context) {
        BaseLog.info("Analytics", "start() start, thread id = " + Thread.currentThread().getId());
        facebookLogger.start(context);
        flurryLogger.start(context);
        AnalyticsInitializer.initialize(context);
        FlurryRecorder.logAppOpened();
        FlurryRecorder.logMarketInfo();
        FlurryRecorder.logInstallLocation();
        FlurryRecorder.logRestrictedUserInfo();

        BaseLog.info("Analytics", "start() stop, thread id = " + Thread.currentThread().getId());
    }


    /**
     * Restarts only the Facebook logger, using the context kept by LaunchInfoManager rather than
     * one passed in.
     */
    public void restartFacebookLogger() {
        Context context = LaunchInfoManager.getContext();
        facebookLogger.start(context);
    }

    public synchronized void stop() {
        BaseLog.info("Analytics", "stop() start, thread id = " + Thread.currentThread().getId());
        // App_Closed is recorded while the loggers are still running, before they are stopped.
        FlurryRecorder.logAppClosed();
        facebookLogger.stop();
        flurryLogger.stop();
        BaseLog.info("Analytics", "stop() stop, thread id = " + Thread.currentThread().getId());
    }

    public synchronized void startFlurry(Context context) {
        BaseLog.info("Analytics", "startFlurry() start, thread id = " + Thread.currentThread().getId());
        flurryLogger.start(context);
        BaseLog.info("Analytics", "startFlurry() stop, thread id = " + Thread.currentThread().getId());
    }

    public synchronized void stopFlurry() {
        BaseLog.info("Analytics", "stopFlurry() start, thread id = " + Thread.currentThread().getId());
        flurryLogger.stop();
        BaseLog.info("Analytics", "stopFlurry() stop, thread id = " + Thread.currentThread().getId());
    }


    public void logEvent(String eventName) {
        logEvent(eventName, new HashMap<>());
    }

    /**
     * Logs an event whose parameters are given as alternating keys and values; an unpaired last key is dropped.
     */
    public void logEvent(String eventName, String... eventValueString) {
        Map<String, String> eventValueMap = new HashMap<>();
        if (eventValueString != null) {
            int len = eventValueString.length;
            // Example: ("a","1","b") gives len 2, so the map is {a=1} and "b" is ignored.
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

    public void logEvent(final String eventName, final Map<String, String> eventParams) {
        Map<String, String> defaultEventParams = new HashMap<>();
        // NewUser when the monitor is enabled, otherwise OldUser.
        if (AppVersionUtils.isMonitorEnabled()) {
            defaultEventParams.put("UserType", "NewUser");
        } else {
            defaultEventParams.put("UserType", "OldUser");
        }

        String SEGMENT = "SegmentName";
        // Segment and channel come from config, falling back to "NormalUser" and "GP".
        defaultEventParams.put("UserSegment", ConfigHelper.getStringValueOrDefault("NormalUser", new String[]{SEGMENT}));

        String MARKET = "Market";
        String THIRD_CHANNEL = "3rdChannel";
        defaultEventParams.put(THIRD_CHANNEL, ConfigHelper.getStringValueOrDefault("GP", new String[]{"libCommons", MARKET, THIRD_CHANNEL}));


        // The debug dump runs before the merge, so it lists defaults and caller parameters
        // separately.
        FlurryRecorder.logEventDebug(eventName, defaultEventParams, eventParams);

        // At most 10 parameters in total are sent
        if (eventParams != null && eventParams.size() > 0) {
            // The defaults hold 3 entries, so 7 caller parameters fit. Example: 9 caller entries
            // means 7 are copied and 2 remain, which triggers the error below. Which entries are
            // dropped follows HashMap iteration order. A caller key that matches a default
            // overwrites it but still uses up a slot.
            int remainSize = 10 - defaultEventParams.size();
            Iterator<Map.Entry<String, String>> iterator = eventParams.entrySet().iterator();

            while (iterator.hasNext() && remainSize > 0) {
                Map.Entry<String, String> item = iterator.next();

                defaultEventParams.put(item.getKey(), item.getValue());
                remainSize--;
            }

            if (iterator.hasNext()) {
                BaseLog.error("Analytics", "Too many params. params > 10.");
                if (BaseLog.isDebugging()) {
                    // In debug builds this assertion always fails and throws, so overflow stops
                    // execution at this point.
                    Assert.assertEquals("Flurry Event params >10", 1, 2);
                }
            }
        }

        flurryLogger.logEvent(eventName, defaultEventParams);
    }

    /**
     * The Facebook methods forward directly on the calling thread, with no defaults and no cap.
     */
    public void logFacebookEvent(final String eventName) {
        facebookLogger.logEvent(eventName);
    }

    public void logFacebookEventWithValue(final String eventName, final double valueToSum) {
        facebookLogger.logEventWithValue(eventName, valueToSum);
    }

    public void logFacebookEventWithParams(final String eventName, final Bundle params) {
        facebookLogger.logEventWithParams(eventName, params);
    }

    public void logFacebookEventWithValueAndParams(final String eventName, final double valueToSum, final Bundle params) {
        facebookLogger.logEventWithValueAndParams(eventName, valueToSum, params);
    }

    public void logFacebookPurchase(final String productIdentifier, final BigDecimal purchaseAmount) {
        facebookLogger.logPurchase(productIdentifier, purchaseAmount);
    }

    public void logFacebookLogin(final Bundle params) {
        facebookLogger.logLogin(params);
    }

    public void logFacebookSpentCredits(final Bundle eventValue, final double credits) {
        facebookLogger.logSpentCredits(eventValue, credits);
    }

    /**
     * Pairs an event name with its parameter map.
     */
    static class PendingEvent {
        private String eventName;
        private Map<String, String> params;

        public PendingEvent(String eventName, Map<String, String> params) {
            this.eventName = eventName;
            this.params = params;
        }
    }
}
