/*
 * Reads and writes the security report notification switch in its own preference file. Reads
 * default to true, so the feature counts as enabled until it is turned off.
 */
package com.velvovex.security.apps.antivirus;

public class SecurityReportPrefs {
    private static final String PREF_FILE_NAME = "optimizer_security_report";
    private static final String PREF_KEY_NOTIFICATION_SWITCH = "PREF_KEY_SETTING_NOTIFICATION_SWITCH";

    public static void setNotificationEnabled(boolean enabled) {
        SettingsManager.create(MainApplication.getAppContext(), PREF_FILE_NAME)
                .saveBoolean(PREF_KEY_NOTIFICATION_SWITCH, enabled);
    }

    public static boolean isNotificationEnabled() {
        return SettingsManager.create(MainApplication.getAppContext(), PREF_FILE_NAME)
                .readBoolean(PREF_KEY_NOTIFICATION_SWITCH, true);
    }
}
