/*
 * Keeps a visit counter and the time of the last counted visit. The counter sits in a store named
 * after its own key, apart from the store that holds the time.
 */
package com.velvovex.security.apps.antivirus;

public class ExternalContentPrefs {


    private static final String WIFI_PREFS_NAME = "optimizer_wifi_external_content";

    private static final String KEY_LAST_DISPLAY_TIME = "PREF_KEY_LAST_DISPLAY_TIME";
    private static final String KEY_VISIT_COUNT = "pref_key_current_visit_count";

    private static void saveLastDisplayTime() {
        PreferenceStore.create(AppContext.getAppContext(), WIFI_PREFS_NAME).saveLong(KEY_LAST_DISPLAY_TIME, System.currentTimeMillis());
    }

    /**
     * Returns 0 until incrementVisitCount has run once.
     */
    public static long getLastDisplayTime() {
        return PreferenceStore.create(AppContext.getAppContext(), WIFI_PREFS_NAME).
                readLong(KEY_LAST_DISPLAY_TIME, 0);
    }

    /**
     * The count starts at 0, so the first call stores 1, and each call also stamps the current
     * time.
     */
    public static void incrementVisitCount() {
        PreferenceStore pref = PreferenceStore.create(AppContext.getAppContext(), KEY_VISIT_COUNT);
        int count = pref.readInt(KEY_VISIT_COUNT, 0);
        count++;
        pref.saveInt(KEY_VISIT_COUNT, count);

        saveLastDisplayTime();
    }

    public static int getVisitCount() {
        return PreferenceStore.create(AppContext.getAppContext(), KEY_VISIT_COUNT).readInt(KEY_VISIT_COUNT, 0);
    }


}
