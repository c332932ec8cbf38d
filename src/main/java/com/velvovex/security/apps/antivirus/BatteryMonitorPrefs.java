/*
 * Names the shared preference file and keys for battery monitoring, including the last high
 * temperature notice time.
 */
package com.velvovex.security.apps.antivirus;

public class BatteryMonitorPrefs {

    public static final String PREFS_FILE_NAME = "optimizer_battery_monitor";

    public static final String KEY_PROMOTED_CHARGING_SCREEN_COUNT = "PREF_KEY_PROMOTED_CHARGING_SCREEN_COUNT";
    public static final String KEY_LAST_NOTIFY_HIGH_TEMPERATURE_TIME = "PREF_KEY_LAST_NOTIFY_HIGH_TEMPERATURE_TIME";

}
