/*
 * Reads two gates for the charging report: a local one that passes when either smart charging or
 * the smart locker is opened, and a remote master switch that defaults to true.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;

public class ChargingReportConfig {
    public static boolean isChargingReportAllowed(Context context) {
        return (AppSettings.isSmartChargingOpened(context)
                || AppSettings.isSmartLockerOpened(context));
    }

    public static boolean isSwitchOn() {
        return RemoteTopicConfig.getBoolean("topic-1523342656474-160", "switch", true);
    }
}
