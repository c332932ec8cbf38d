package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * The app's settings provider under the name most callers use; every setting and its client
 * methods are AppSettings'.
 */
public class SettingsProvider extends AppSettings {

    public static boolean isChargingReportOpened(Context context) {
        return isChargingReportOpened2(context);
    }

    public static boolean isSmartChargingOpened(Context context) {
        return isSmartChargingOpened2(context);
    }

    public static boolean isSmartChargingUserClosedBefore(Context context) {
        return isSmartChargingUserClosedBefore2(context);
    }
}
