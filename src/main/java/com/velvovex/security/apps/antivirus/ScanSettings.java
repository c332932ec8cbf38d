package com.velvovex.security.apps.antivirus;

/**
 * The scheduled scan's frequency: 0 off, or a scan every 1, 2 or 3 days. Turning it on from the
 * splash leaves an activation pending, which the settings row reports once.
 */
public class ScanSettings {

    private static final String PREFS = "optimizer_scheduled_scan";
    private static final String KEY_FREQUENCY = "PREF_KEY_SCHEDULED_SCAN_FREQUENCY";
    private static final String KEY_ACTIVATION_PENDING = "PREF_KEY_SCHEDULED_SCAN_ACTIVATION_PENDING";

    private static SettingsManager prefs() {
        return SettingsManager.create(AppContext.getAppContext(), PREFS);
    }

    public static int getFrequency() {
        return prefs().getInt(KEY_FREQUENCY, 0);
    }

    public static void setFrequency(int frequency) {
        prefs().putInt(KEY_FREQUENCY, frequency);
    }

    /** The frequency the scan is scheduled with at start: the saved one. */
    public static int getDefault() {
        return getFrequency();
    }

    public static void setScheduleScan(int frequency) {
        setFrequency(frequency);
        prefs().putBoolean(KEY_ACTIVATION_PENDING, true);
    }

    public static boolean isActivationPending() {
        return prefs().getBoolean(KEY_ACTIVATION_PENDING, false);
    }

    public static void clearActivationPending() {
        prefs().putBoolean(KEY_ACTIVATION_PENDING, false);
    }
}
