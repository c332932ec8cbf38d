package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.main.ScreenControlsTest;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/** The lock screen shown when the screen goes off: the time, the date, its buttons and menu; the same screen previews a wallpaper. */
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
    public void thePendantsShowingsOfTheDayCountFromNoneAgainOnTheNextDay() {
        SmartLockPrefs.recordPendantShownTime();
        int shownToday = SmartLockPrefs.getPendantTodayShownCount();
        SmartLockPrefs.incrementPendantTodayShownCount();
        assertEquals(shownToday + 1, SmartLockPrefs.getPendantTodayShownCount());

        // The last showing was a day ago.
        SettingsManager.create(RuntimeEnvironment.getApplication(), "optimizer_smart_locker_upgrade").putLong(
                "PREF_KEY_LAST_PENDANT_SHOWN_TIME_IN_MINUTES", SmartLockPrefs.getLastPendantShownTime() - 24 * 60);
        assertEquals(0, SmartLockPrefs.getPendantTodayShownCount());
        SmartLockPrefs.incrementPendantTodayShownCount();
        SmartLockPrefs.recordPendantShownTime();
        assertEquals(1, SmartLockPrefs.getPendantTodayShownCount());
    }

    /** A chosen wallpaper, so the screen shows it rather than the system's. */
    static void chooseWallpaper() throws Exception {
        try (FileOutputStream out = new FileOutputStream(WallpaperHelper.getWallpaperFile(WallpaperHelper.CURRENT_WALLPAPER_KEY))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WallpaperStore.setCustomWallpaperId("sky");
    }

    /** The lock screen with a chosen wallpaper, started as the given start type starts it. */
    private static LockScreenActivity startLockScreen(int startType) throws Exception {
        chooseWallpaper();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockScreenActivity.class).putExtra("EXTRA_START_TYPE", startType);
        return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheTimeWhenTheScreenGoesOff() throws Exception {
        LockScreenActivity activity = startLockScreen(0);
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
        chooseWallpaper();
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

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void onAPhoneTheLockScreensButtonsAndItsMenuAreInReach() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LockScreenActivity lock = startLockScreen(2);

        // The menu opener shows its image; its menu holds Report and Turn off, and Turn off asks
        // whether to turn the lock screen off.
        ImageView opener = lock.findViewById(R.id.tu);
        assertTrue(opener.getDrawable().getIntrinsicWidth() > 0);
        ScreenControlsTest.tap(opener, null);
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(new HashSet<>(Arrays.asList("a0v", "a0w")), ScreenControlsTest.shownButtons(menu));
        // Turn off ignores a tap within half a second of the last (the clock here starts near 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ScreenControlsTest.tap(menu.findViewById(R.id.a0w), "Turn off");
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.dismiss();

        // Without notification access, Notifications opens the access guide.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
        ScreenControlsTest.tap(lock.findViewById(R.id.tt), "Notifications");
        assertEquals(NotificationOrganizerGuideActivity.class.getName(),
                shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        // The shipped config offers wallpapers: the first showing is the pendant's Wallpaper.
        assertEquals(new HashSet<>(Arrays.asList("tt", "uc", "u_", "uf", "um")),
                ScreenControlsTest.shownButtons(lock.getWindow().getDecorView()));
        ScreenControlsTest.tap(lock.findViewById(R.id.uf), "Cool CPU");
        ScreenControlsTest.tap(lock.findViewById(R.id.u_), "Save battery");
        ScreenControlsTest.tap(lock.findViewById(R.id.uc), "Boost memory");
        assertTrue(lock.isFinishing());
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void theLockScreensWallpaperOfferOpensTheWallpapersAtUnlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The unlock is heard on this test's application, not on an earlier test's.
        WorkProcessApplication.reset();
        LockScreenActivity lock = startLockScreen(2);
        ScreenControlsTest.tap(lock.findViewById(R.id.um), "Wallpaper");
        assertTrue(lock.isFinishing());

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SmartLockerWallpaperActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void onAPhoneTheWallpaperPreviewsCloseIsInReach() {
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), ChargingScreenActivity.class)
                .putExtra("EXTRA_WALLPAPER_INFO", new WallpaperInfo());
        ChargingScreenActivity charging = Robolectric.buildActivity(ChargingScreenActivity.class, preview).setup().get();
        ScreenControlsTest.tap(charging.findViewById(R.id.agi), "Close");
        assertTrue(charging.isFinishing());
    }
}
