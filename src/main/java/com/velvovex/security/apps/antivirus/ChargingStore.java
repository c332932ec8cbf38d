/*
 * Persists two long values in the settings store named by PREFS_NAME: the accumulated milliseconds
 * spent at full charge and the timestamp of the latest full charge. Every call opens its own
 * SettingsManager. BatteryMonitor loads both in its constructor, saves them while trickle time
 * accumulates, and resets them when the battery drops below full or monitoring stops.
 */
package com.velvovex.security.apps.antivirus;

/**
 * Store for the accumulated full-charge time and the latest full charging time.
 */
public class ChargingStore {
    private static final String KEY_ACCUMULATED_FULL_MILLIS = "PREFS_ACCUMULATE_CHARGING_MILLI_SECOND_IN_FULL_ENERGY";
    private static final String KEY_LATEST_FULL_TIME = "PREFS_LATEST_TIME_OF_CHARGING_FULL";
    private static final String PREFS_NAME = "ChargingPrefs";

    /**
     * Reads the stored total and then saves the sum; e.g. a stored 5,000 plus 1,000 saves 6,000.
     */
    public static void addAccumulatedFullMillis(long milliseconds) {
        SettingsManager create = SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME);
        long accumulatedFullMillis = getAccumulatedFullMillis();
        create.saveLong(KEY_ACCUMULATED_FULL_MILLIS, Long.valueOf(accumulatedFullMillis + milliseconds).longValue());
    }

    public static void setAccumulatedFullMillis(long milliseconds) {
        SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).saveLong(KEY_ACCUMULATED_FULL_MILLIS, Long.valueOf(milliseconds).longValue());
    }

    public static void resetAccumulatedFullMillis() {
        SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).saveLong(KEY_ACCUMULATED_FULL_MILLIS, Long.valueOf(0).longValue());
    }

    /**
     * A missing key reads as 0, the same value the reset methods write, so a never-set value and a
     * reset one look identical.
     */
    public static long getAccumulatedFullMillis() {
        return SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).readLong(KEY_ACCUMULATED_FULL_MILLIS, Long.valueOf(0).longValue());
    }

    public static void setLatestFullTime(long milliseconds) {
        SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).saveLong(KEY_LATEST_FULL_TIME, Long.valueOf(milliseconds).longValue());
    }

    public static long getLatestFullTime() {
        return SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).readLong(KEY_LATEST_FULL_TIME, Long.valueOf(0).longValue());
    }

    public static void resetLatestFullTime() {
        SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).saveLong(KEY_LATEST_FULL_TIME, Long.valueOf(0).longValue());
    }
}
