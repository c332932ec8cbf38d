/*
 * Persists rate-alert state in one preference file and decides whether the alert may appear.
 * Per-feature flags record that the alert was shown after a given feature; recordRateAlertShown
 * stores the last show time and a running count; setUserHaveRated marks a rating.
 * shouldShowRateAlert combines network state, the rated and store-visit flags, the last show time
 * and the device country, and reads none of the per-feature flags.
 */
package com.velvovex.security.apps.antivirus;

public class RateAlertPrefs {

    /**
     * Every method opens this file anew through PreferenceStore.create on each call; the class
     * caches nothing.
     */
    public static final String RATE_ALERT_PREFS_NAME = "optimizer_rate_alert";
    public static final String RATE_ALERT_SHOW_LAST_TIME_KEY = "PREF_KEY_RATE_ALERT_SHOW_LAST_TIME";
    public static final String RATE_ALERT_SHOW_TIMES_KEY = "PREF_KEY_RATE_ALERT_SHOW_TIMES";
    /**
     * Public, unlike the per-feature keys. Inside this class it is only read, by
     * shouldShowRateAlert, where a true value blocks the alert.
     */
    public static final String USER_HAVE_JUMP_TO_GOOGLE_PLAY_KEY = "PREF_KEY_USER_HAVE_JUMP_TO_GOOGLE_PLAY";
    private static final String SECURITY_RATE_ALERT_SHOWED_KEY = "PREF_KEY_SECURITY_RATE_ALERT_SHOWED";
    private static final String BATTERY_SAVER_RATE_ALERT_SHOWED_KEY = "PREF_KEY_BATTERY_SAVER_RATE_ALERT_SHOWED";
    private static final String MEMORY_BOOST_RATE_ALERT_SHOWED_KEY = "PREF_KEY_MEMORY_BOOST_RATE_ALERT_SHOWED";
    private static final String JUNK_CLEAN_RATE_ALERT_SHOWED_KEY = "PREF_KEY_JUNK_CLEAN_RATE_ALERT_SHOWED";
    private static final String CPU_COOLER_RATE_ALERT_SHOWED_KEY = "PREF_KEY_CPU_COOLER_RATE_ALERT_SHOWED";
    private static final String USER_HAVE_RATED_KEY = "PREF_KEY_USER_HAVE_RATED";

    /**
     * Default: false.
     */
    public static boolean isSecurityRateAlertShowed() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), RATE_ALERT_PREFS_NAME);
        return prefs.getBoolean(SECURITY_RATE_ALERT_SHOWED_KEY, false);
    }

    /**
     * Writes true; no method in this class sets it back to false, so this flag and the other
     * per-feature flags are one-way.
     */
    public static void setSecurityRateAlertShowed() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), RATE_ALERT_PREFS_NAME);
        prefs.putBoolean(SECURITY_RATE_ALERT_SHOWED_KEY, true);
    }

    /**
     * Default: false.
     */
    public static boolean isBatterySaverRateAlertShowed() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), RATE_ALERT_PREFS_NAME);
        return prefs.getBoolean(BATTERY_SAVER_RATE_ALERT_SHOWED_KEY, false);
    }

    public static void setBatterySaverRateAlertShowed() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), RATE_ALERT_PREFS_NAME);
        prefs.putBoolean(BATTERY_SAVER_RATE_ALERT_SHOWED_KEY, true);
    }

    /**
     * Default: false.
     */
    public static boolean isJunkCleanRateAlertShowed() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), RATE_ALERT_PREFS_NAME);
        return prefs.getBoolean(JUNK_CLEAN_RATE_ALERT_SHOWED_KEY, false);
    }

    public static void setJunkCleanRateAlertShowed() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), RATE_ALERT_PREFS_NAME);
        prefs.putBoolean(JUNK_CLEAN_RATE_ALERT_SHOWED_KEY, true);
    }

    /**
     * Default: false.
     */
    public static boolean isMemoryBoostRateAlertShowed() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), RATE_ALERT_PREFS_NAME);
        return prefs.getBoolean(MEMORY_BOOST_RATE_ALERT_SHOWED_KEY, false);
    }

    public static void setMemoryBoostRateAlertShowed() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), RATE_ALERT_PREFS_NAME);
        prefs.putBoolean(MEMORY_BOOST_RATE_ALERT_SHOWED_KEY, true);
    }

    /**
     * Default: false.
     */
    public static boolean isCpuCoolerRateAlertShowed() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), RATE_ALERT_PREFS_NAME);
        return prefs.getBoolean(CPU_COOLER_RATE_ALERT_SHOWED_KEY, false);
    }

    public static void setCpuCoolerRateAlertShowed() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), RATE_ALERT_PREFS_NAME);
        prefs.putBoolean(CPU_COOLER_RATE_ALERT_SHOWED_KEY, true);
    }

    /**
     * Records the time and count of a shown RateAlert.
     */
    public static void recordRateAlertShown() {
        // Writes the time before the count. For example, a stored count of 2 becomes 3, and a
        // fresh install goes from the default 0 to 1.
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), RATE_ALERT_PREFS_NAME);
        prefs.putLong(RATE_ALERT_SHOW_LAST_TIME_KEY, System.currentTimeMillis());
        int times = prefs.getInt(RATE_ALERT_SHOW_TIMES_KEY, 0) + 1;
        prefs.putInt(RATE_ALERT_SHOW_TIMES_KEY, times);
    }

    /**
     * Returns 0 until recordRateAlertShown has run once.
     */
    public static int getRateAlertShowTimes() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), RATE_ALERT_PREFS_NAME);
        return prefs.getInt(RATE_ALERT_SHOW_TIMES_KEY, 0);
    }

    /**
     * One-way flag; once it is set, shouldShowRateAlert returns false from then on.
     */
    public static void setUserHaveRated() {
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), RATE_ALERT_PREFS_NAME);
        prefs.putBoolean(USER_HAVE_RATED_KEY, true);
    }

    /**
     * Judge if the RateAlert may be shown.
     */
    public static boolean shouldShowRateAlert() {
        // The first failing check returns false. Network state is checked before the preference
        // file is opened.
        if (!AdConfig.isNetworkConnected()) {
            return false;
        }
        PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), RATE_ALERT_PREFS_NAME);
        if (prefs.getBoolean(USER_HAVE_JUMP_TO_GOOGLE_PLAY_KEY, false)) {
            return false;
        }
        if (prefs.getBoolean(USER_HAVE_RATED_KEY, false)) {
            return false;
        }
        // An alert that was never shown has the default time 0, which is passed to
        // DateChecker.isRecent as is; only recordRateAlertShown updates this value.
        if (DateChecker.isRecent(prefs.getLong(RATE_ALERT_SHOW_LAST_TIME_KEY, 0))) {
            return false;
        }
        // The country is checked last, after all stored flags.
        if (isRestrictedCountry()) {
            return false;
        }
        return true;
    }

    public static boolean isRestrictedCountry() {
        // Uses the country of the configuration locale: "IN" or "ID" yields true and "US" false.
        // String.equals is case-sensitive, so only these exact upper-case codes match.
        String country = AppContext.getAppContext().getResources().getConfiguration().locale.getCountry();
        if (country.equals("IN") || country.equals("ID")) {
            return true;
        }
        return false;
    }
}
