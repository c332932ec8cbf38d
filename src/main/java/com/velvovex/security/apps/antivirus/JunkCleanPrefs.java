/*
 * Static helpers that read and write boolean, long and int values in a single named preference
 * store through SettingsManager. Each call creates a SettingsManager from the application context,
 * so the callers need no Context of their own.
 */
package com.velvovex.security.apps.antivirus;

public class JunkCleanPrefs {
    /**
     * All keys handled by this class share this store name, so a key written here is only visible
     * through these methods.
     */
    private static final String PREFS_NAME = "optimizer_junk_clean";

    public static void putBoolean(String key, boolean value) {
        SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).saveBoolean(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).readBoolean(key, defValue);
    }

    public static void putLong(String key, long value) {
        SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).saveLong(key, value);
    }

    public static long getLong(String key, long defValue) {
        return SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).readLong(key, defValue);
    }

    public static void putInt(String key, int value) {
        SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).saveInt(key, value);
    }

    public static int getInt(String key, int defValue) {
        return SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).readInt(key, defValue);
    }
}
