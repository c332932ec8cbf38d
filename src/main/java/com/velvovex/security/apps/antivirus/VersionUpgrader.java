package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * Tracks the stored framework version and runs the migration steps when the stored version is older.
 */
public class VersionUpgrader {
    private static final String KEY_VERSION = "key_lib_appframework_version";
    private static final int VERSION_NONE = 0;

    private static final int VERSION_1 = 1;

    /**
     * To add a version, add a constant, point this alias at it and add a matching step below.
     */
    private static final int VERSION_CURRENT = VERSION_1;

    /**
     * Reads the stored version and runs the upgrade step if it is older than the current one
     */
    public static void upgradeIfNeeded() {
        // A missing key reads as VERSION_NONE, so a fresh install runs the from-none step.
        int currentVersion = SettingsManager.getInstance(MainApplication.getAppContext()).readInt(KEY_VERSION,
                VERSION_NONE);
        // With one version both checks coincide; the second picks the step once more versions
        // exist.
        if (currentVersion < VERSION_CURRENT && currentVersion < VERSION_1) {
            VersionMigration.upgradeFromNone();
        }
    }

    /**
     * Saves the current version, running the update step first if the stored version is older.
     */
    public static void saveVersion() {
        Context app = MainApplication.getAppContext();
        SettingsManager settingManager = SettingsManager.getInstance(app);
        // Here the current version is stored without any migration step.
        if (AppVersionUtils.isCharging()) {
            settingManager.saveInt(KEY_VERSION, VERSION_CURRENT);
        } else if (AppVersionUtils.isCodeVersionNewer()) {
            int currentVersion = SettingsManager.getInstance(app).readInt(KEY_VERSION, VERSION_NONE);
            if (currentVersion < VERSION_CURRENT) {
                if (currentVersion < VERSION_1) {
                    VersionMigration.upgradeFromNoneAfterUpdate();
                }
                // Saved only after the migration returns, so a migration that throws leaves the
                // old version stored.
                settingManager.saveInt(KEY_VERSION, VERSION_CURRENT);
            }
        }
    }
}
