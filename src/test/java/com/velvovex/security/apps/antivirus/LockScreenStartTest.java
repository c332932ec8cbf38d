package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.WindowManager;

import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ":work" process shows the lock screen when the screen goes off or a charger is plugged in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkProcessApplication.class)
public class LockScreenStartTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        WorkProcessApplication.reset();
    }

    private Intent send(String action) {
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theScreenGoingOffShowsTheSmartLockScreen() throws Exception {
        assertNull(send(Intent.ACTION_SCREEN_OFF));
        AppSettings.setSmartLockerSwitch(app, true);

        Intent lock = send(Intent.ACTION_SCREEN_OFF);
        assertEquals(LockScreenActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(2, lock.getIntExtra("EXTRA_START_TYPE", -1));
        // A chosen wallpaper: the system's cannot be read here.
        try (FileOutputStream out = new FileOutputStream(WallpaperHelper.getWallpaperFile(WallpaperHelper.CURRENT_WALLPAPER_KEY))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WallpaperStore.setCustomWallpaperId("sky");
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withSmartChargingOnPluggingInAndTheScreenGoingOffShowTheChargingScreen() {
        AppSettings.setSmartChargingSwitch(app, true, 3);
        assertEquals(1, send(Intent.ACTION_POWER_CONNECTED).getIntExtra("EXTRA_START_TYPE", -1));

        // Unplugged, a screen-off shows nothing; while charging it shows the charging screen.
        assertNull(send(Intent.ACTION_SCREEN_OFF));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, send(Intent.ACTION_SCREEN_OFF).getIntExtra("EXTRA_START_TYPE", -1));
    }
}
