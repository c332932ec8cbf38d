/*
 * Static accessors for auto-boost settings, all kept in one prefs file through the nested
 * PrefStore, which opens a SettingsManager on each call. Stores the last launch time, last
 * ad-shown time, ad-shown count and boost mode. Missing values read as 0, except the mode, which
 * defaults to balanced.
 */
package com.velvovex.security.apps.antivirus;

public class BoostPrefs {
    /**
     * Mode values are stored as plain ints; the dialog and the activity compare against these
     * constants.
     */
    public static final int MODE_OFF = 0;
    public static final int MODE_ECONOMY = 1;
    public static final int MODE_BALANCED = 2;
    public static final int MODE_AGGRESSIVE = 3;
    public static final int OPTION_FIRST = 0;
    public static final int OPTION_SECOND = 1;
    public static final int OPTION_THIRD = 2;

    private static final String KEY_LAST_LAUNCH_TIME = "PREF_KEY_AUTO_BOOSTER_LAST_LAUNCH_TIME";
    private static final String KEY_LAST_AD_SHOWN_DATE = "PREF_KEY_LAST_AD_SHOWN_DATE";
    private static final String KEY_LAST_DATE_AD_SHOWN_COUNT = "PREF_KEY_LAST_DATE_AD_SHOWN_COUNT";
    private static final String KEY_AUTO_BOOST_MODE = "PREF_KEY_AUTO_BOOST_MODE";

    public static void recordLaunchTime() {
        // Stores the current time in milliseconds since the epoch.
        PrefStore.putLong(KEY_LAST_LAUNCH_TIME, System.currentTimeMillis());
    }

    public static long getLastLaunchTime() {
        return PrefStore.getLong(KEY_LAST_LAUNCH_TIME);
    }

    static void recordAdShownTime() {
        // Stores a full millisecond timestamp under this key.
        PrefStore.putLong(KEY_LAST_AD_SHOWN_DATE, System.currentTimeMillis());
    }

    static long getLastAdShownTime() {
        return PrefStore.getLong(KEY_LAST_AD_SHOWN_DATE);
    }

    static void setAdShownCount(int count) {
        PrefStore.putInt(KEY_LAST_DATE_AD_SHOWN_COUNT, count);
    }

    static int getAdShownCount() {
        return PrefStore.getInt(KEY_LAST_DATE_AD_SHOWN_COUNT);
    }

    public static int getBoostMode() {
        // Reads through a dedicated getter so an unset mode falls back to MODE_BALANCED rather
        // than 0.
        return PrefStore.getBoostModePref();
    }

    public static void setBoostMode(int mode) {
        // Stores any int given; the value is not checked against the four modes.
        PrefStore.putInt(KEY_AUTO_BOOST_MODE, mode);
    }

    static class PrefStore {
        private static final String PREFS_NAME = "rocket_clean_auto_boost";

        private PrefStore() {
        }

        private static void putLong(String key, long value) {
            SettingsManager preferences = SettingsManager.create(AppContext.getAppContext(), PREFS_NAME);
            preferences.saveLong(key, value);
        }

        private static long getLong(String key) {
            SettingsManager preferences = SettingsManager.create(AppContext.getAppContext(), PREFS_NAME);
            // A key never written reads 0, so elapsed time measured against it spans the whole
            // epoch.
            long defaultValue = 0;
            return preferences.readLong(key, defaultValue);
        }

        private static void putInt(String key, int value) {
            SettingsManager preferences = SettingsManager.create(AppContext.getAppContext(), PREFS_NAME);
            preferences.saveInt(key, value);
        }

        private static int getInt(String key) {
            SettingsManager preferences = SettingsManager.create(AppContext.getAppContext(), PREFS_NAME);
            int defaultValue = 0;
            return preferences.readInt(key, defaultValue);
        }

        private static int getBoostModePref() {
            SettingsManager preferences = SettingsManager.create(AppContext.getAppContext(), PREFS_NAME);
            // An unset mode reads as 2 (balanced), so a first-time dialog opens with balanced
            // checked.
            int defaultValue = MODE_BALANCED;
            return preferences.readInt(KEY_AUTO_BOOST_MODE, defaultValue);
        }
    }
}
