/*
 * Reads the high temperature notice toggle and the full charge notice toggle from AppSettings.
 */
package com.velvovex.security.apps.antivirus;

public class BatteryFeatureUtils {
    public static boolean isBatteryFeatureEnabled() {
        return AppSettings.isBatteryHighTemperatureNoticeOpened(AppContext.getAppContext());
    }

    public static boolean isBatteryReminderEnabled() {
        return AppSettings.isChargingFullPowerNoticeOpened(AppContext.getAppContext());
    }
}
