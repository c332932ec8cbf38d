package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Version upgrade steps as the app's Application runs them at start: a fresh install runs the
 * step from no stored version and stores the current one, so a later start runs no step again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class VersionUpgraderTest {

    @Test
    public void freshInstallRunsTheFirstStepOnce() {
        SettingsManager settings = SettingsManager.getInstance(MainApplication.getAppContext());
        assertEquals(1, settings.readInt("key_lib_appframework_version", 0));
        assertTrue(settings.getLong(VersionMigration.KEY_MIGRATED_FROM_NONE, 0) > 0);

        settings.saveLong(VersionMigration.KEY_MIGRATED_FROM_NONE, 0);
        ApplicationLifeCycleManager.onAppCreate();
        assertEquals(0, settings.getLong(VersionMigration.KEY_MIGRATED_FROM_NONE, 0));
        assertEquals(1, settings.readInt("key_lib_appframework_version", 0));
    }
}
