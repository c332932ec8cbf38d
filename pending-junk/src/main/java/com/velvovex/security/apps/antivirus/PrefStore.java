package com.velvovex.security.apps.antivirus;

/**
 * The app's default preferences, as SettingsManager keeps them.
 */
public final class PrefStore {
    private PrefStore() {
    }

    public static SettingsManager getInstance() {
        return SettingsManager.getInstance();
    }
}
