package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The app usage result, opened with no app list, so that it loads the usage itself. */
@RunWith(RobolectricTestRunner.class)
public class AppUsageResultActivityTest {

    @Test
    public void closingTheScreenStopsTheUsageLoadingItStarted() {
        ActivityController<AppUsageResultActivity> screen = Robolectric.buildActivity(AppUsageResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppUsageResultActivity.class)).setup();
        MobileUsageMonitor monitor = ReflectionHelpers.getField(BatteryAppUsageLoader.getInstance(), "monitor");
        assertTrue(monitor.isRunning());

        screen.pause().stop().destroy();
        assertFalse(monitor.isRunning());
    }
}
