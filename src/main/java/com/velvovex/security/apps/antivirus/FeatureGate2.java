/*
 * Keeps a persistent new-user flag in a PreferenceStore file and uses it, together with remote
 * config, to decide whether external ads may be shown for a named feature. markExternalAdsNewUser
 * has to set the flag first, since shouldShowExternalAds returns false while it is absent; nothing
 * in this class clears it.
 */
package com.velvovex.security.apps.antivirus;

public class FeatureGate2 {

    /**
     * Preference file and key under which the new-user flag is stored.
     */
    private static final String PREFS_FILE_NAME = "PREF_FILE_EXTERNAL_ADS_UTILS";
    private static final String NEW_USER_KEY = "PREF_KEY_IS_EXTERNAL_ADS_NEW_USER";

    public static final String AUTO_BOOSTER = "AutoBooster";

    public static final String CHARGING_REPORT = "ChargingReport";

    public static final String FAST_BOOST_VIEW = "FastBoostView";

    public static final String WIFI_SPEED_MONITOR = "WifiSpeedMonitor";

    public static final String GAME_BOOST = "GameBoost";

    public static final String SECURITY_REPORT = "SecurityReport";

    public static final String RESIDUAL_JUNK = "ResidualJunk";

    public static final String SCHEDULED_SCAN = "ScheduledScan";

    public static final String CALL_ASSISTANT = "CallAssistant";

    public static final String MESSAGE_ASSISTANT = "MessageAssistant";

    public static final String PRIVATE_MESSAGE = "PrivateMessage";

    public static final String INSTALLED_APP_FILE_DELETION = "InstalledAppFileDeletion";

    public static final String IOS_CENTER = "IOSCenter";
    /**
     * Record the user is a new user or not
     */
    public static void markExternalAdsNewUser() {
        // The flag is written only when FeatureGate.isCharging() returns true; otherwise nothing
        // is written and an earlier true value stays.
        final boolean appFirstStarted = FeatureGate.isCharging();
        if (appFirstStarted) {
            final PreferenceStore preferenceStore = PreferenceStore.create(MainApplication.getAppContext(), PREFS_FILE_NAME);
            preferenceStore.saveBoolean(NEW_USER_KEY, true);
        }
    }

    /**
     * check the ad is the external or not
     * @return the value.
     */
    public static boolean shouldShowExternalAds(final String name) {
        final PreferenceStore preferenceStore = PreferenceStore.create(MainApplication.getAppContext(), PREFS_FILE_NAME);
        final boolean isExternalAdsNewUser = preferenceStore.readBoolean(NEW_USER_KEY, false);
        if (isExternalAdsNewUser) {
            // A missing config entry reads as false, so a flagged user gets true for any name
            // whose Application/ExternalAds/name value is absent or false, and false when it is
            // true.
            if (!RemoteConfig.getBooleanValueOrDefault(false, "Application", "ExternalAds", name)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
}
