/*
 * Stores two boolean flags, ready and shown, in a dedicated settings file. Each reads false until
 * set, and this class only ever sets them to true.
 */
package com.velvovex.security.apps.antivirus;

public class FeedbackPrefs {
    private static final String PREFS_NAME = "feedback_dialog_sp";
    private static final String KEY_READY = "pref_key_promotion_feedback_is_ready";
    private static final String KEY_SHOWN = "pref_key_promotion_feedback_has_shown";

    public static boolean isReady() {
        return getFlag(KEY_READY);
    }

    public static void markReady() {
        putFlag(KEY_READY, true);
    }

    public static boolean hasShown() {
        return getFlag(KEY_SHOWN);
    }

    public static void markShown() {
        putFlag(KEY_SHOWN, true);
    }

    /**
     * A SettingsManager is created for every read and write; no instance is cached.
     */
    private static void putFlag(String key, boolean value) {
        SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).putBoolean(key, value);
    }

    /**
     * A missing key reads as false.
     */
    private static boolean getFlag(String key) {
        return SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).getBoolean(key, false);
    }
}
