package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

/** The lock screen shown when the screen goes off: the time and the date. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
        // The manifest's application is not started here; the locale it keeps is given by hand.
        OptimizerApplication optimizer = new OptimizerApplication();
        ReflectionHelpers.setField(optimizer, "locale", Locale.US);
        ReflectionHelpers.setStaticField(OptimizerApplication.class, "instance", optimizer);
    }

    @After
    public void tearDown() {
        // The battery monitor listens on this test's application; the next test gets its own.
        ReflectionHelpers.setStaticField(BatteryMonitor.class, "instance", null);
    }

    @Test
    public void showsTheTimeWhenTheScreenGoesOff() throws Exception {
        // A chosen wallpaper, so the screen shows it rather than the system's.
        Bitmap wallpaper = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(WallpaperHelper.getWallpaperFile(WallpaperHelper.CURRENT_WALLPAPER_KEY))) {
            wallpaper.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WallpaperStore.setCustomWallpaperId("sky");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class).putExtra("EXTRA_START_TYPE", 0);
        LockScreenActivity activity = Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        String time = ((TextView) activity.findViewById(R.id.tz)).getText().toString();
        assertTrue(time, time.matches(".*\\d\\d.*\\d\\d.*"));
        assertFalse(((TextView) activity.findViewById(R.id.u0)).getText().toString().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void closingOverASecureKeyguardAsksTheSystemToDismissIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowKeyguardManager keyguard = shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE));
        keyguard.setinRestrictedInputMode(true);
        keyguard.setIsKeyguardSecure(true);
        try (FileOutputStream out = new FileOutputStream(WallpaperHelper.getWallpaperFile(WallpaperHelper.CURRENT_WALLPAPER_KEY))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WallpaperStore.setCustomWallpaperId("sky");
        Intent intent = new Intent(app, LockScreenActivity.class).putExtra("EXTRA_START_TYPE", 0);
        ActivityController<LockScreenActivity> lock = Robolectric.buildActivity(LockScreenActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        lock.pause().stop().destroy();

        Intent dismiss = shadowOf(app).getNextStartedActivity();
        assertEquals(KeyguardActivity.class.getName(), dismiss.getComponent().getClassName());
        KeyguardActivity keyguardActivity = Robolectric.buildActivity(KeyguardActivity.class, dismiss).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(keyguardActivity.isFinishing());
        // With a secure lock it stays a second after its first frame, then closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(keyguardActivity.isFinishing());
    }
}
