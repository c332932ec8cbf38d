package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The low-battery content of the ":work" process: unplugged, the battery falling through the
 * shipped trigger level brings the battery saver's push, which opens the home on the saver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkProcessApplication.class)
public class BatteryLowContentTest {

    @After
    public void tearDown() {
        WorkProcessApplication.reset();
    }

    @Test
    public void fallingFromSevenToFourPercentUnpluggedPushesTheBatterySaver() {
        Application app = RuntimeEnvironment.getApplication();
        // no session runs: drop one an earlier test's activity may have left started
        ReflectionHelpers.setStaticField(AutopilotSessionManager.class, "instance", null);
        for (int level = 7; level >= 4; level--) {
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(BatteryManager.EXTRA_LEVEL, level)
                    .putExtra(BatteryManager.EXTRA_SCALE, 100)
                    .putExtra(BatteryManager.EXTRA_PLUGGED, 0)
                    .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
            shadowOf(Looper.getMainLooper()).idle();
        }

        // this build pushes external contents as notifications only
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification push = shadowOf(manager).getNotification(803022);
        assertNotNull(push);
        Intent open = shadowOf(push.contentIntent).getSavedIntent();
        assertEquals(MainPageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_BATTERY_SAVE", open.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
