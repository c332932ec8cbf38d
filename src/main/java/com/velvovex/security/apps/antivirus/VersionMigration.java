package com.velvovex.security.apps.antivirus;

/**
 * The steps VersionUpgrader runs to bring stored data from an older framework version to the
 * current one. Each step records when it ran.
 */
public final class VersionMigration {

    static final String KEY_MIGRATED_FROM_NONE = "key_lib_appframework_migrated_from_none";

    static final String KEY_UPDATED_FROM_NONE = "key_lib_appframework_updated_from_none";

    private VersionMigration() {
    }

    /** From no stored version to version 1 on a fresh start. */
    public static void upgradeFromNone() {
        SettingsManager.getInstance(MainApplication.getAppContext())
                .saveLong(KEY_MIGRATED_FROM_NONE, System.currentTimeMillis());
    }

    /** From no stored version to version 1 when an app update finds older data. */
    public static void upgradeFromNoneAfterUpdate() {
        SettingsManager.getInstance(MainApplication.getAppContext())
                .saveLong(KEY_UPDATED_FROM_NONE, System.currentTimeMillis());
    }
}
