package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.main.EnterAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** With the shipped autopilot.json, a content of each family shows when its event comes. */
@RunWith(RobolectricTestRunner.class)
public class ShippedConfigContentsTest {

    @Before
    public void setUp() {
        // Process-wide: no earlier test's content counts in this session.
        ReflectionHelpers.setField(UnexpectedPlacementsManager.getInstance(), "shownCountThisSession", 0);
    }

    @After
    public void tearDown() {
        WorkProcessApplication.reset();
    }

    /** One start from the launcher: the splash's Start on the first, the forward after. */
    private List<String> startTheApp() {
        EnterAppActivity launcher = Robolectric.buildActivity(EnterAppActivity.class).setup().get();
        if (!launcher.isFinishing()) {
            launcher.findViewById(R.id.v5).performClick();
        }
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void theThirdStartShowsTheAppLockContent() {
        // The home's interstitial was shown just now, as in a suite where an earlier test showed
        // it: its interval keeps it from these starts, whatever test ran before.
        ReflectionHelpers.setStaticField(MainInterstitialAdUtil.class, "lastShownTime", System.currentTimeMillis());
        assertTrue(startTheApp().isEmpty());
        assertTrue(startTheApp().isEmpty());
        assertEquals(AppLockContentActivity.class.getName(), startTheApp().get(0));
    }

    @Test
    public void aFinishedBoostShowsADonePagePromotionThenItsCards() {
        Activity feature = Robolectric.buildActivity(Activity.class).setup().get();
        PromoteUtil.startPromoteActivity(feature, "MemoryBoost", "Boost", "Freed", "120 MB");
        assertEquals(ChargingDoneActivity.class.getName(), shadowOf(feature).getNextStartedActivity().getComponent().getClassName());

        Intent cards = new Intent().putExtra("EXTRA_KEY_MODULE_NAME", "MemoryBoost");
        DonePageActivity3 page = Robolectric.buildActivity(DonePageActivity3.class, cards).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(((RecyclerView) page.findViewById(R.id.kk)).getAdapter().getItemCount() > 1);
    }

    @Test
    @Config(application = WorkProcessApplication.class)
    public void anUnlockNotifiesTheOrganizerReminder() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("NotificationOrganizerSpecificPeriodOrganizer", open.getStringExtra("EXTRA_CONTENT_NAME"));
    }

    @Test
    public void theSmartLockScreenShowsAContentWhenTheScreenComesOn() throws Exception {
        // A chosen wallpaper: the system's cannot be read here.
        LockScreenActivityTest.chooseWallpaper();
        // The screen went off with the smart lock on (LockScreenStartTest); it comes on again.
        Application app = RuntimeEnvironment.getApplication();
        Intent lock = new Intent(app, LockScreenActivity.class).putExtra("EXTRA_START_TYPE", 2);
        LockScreenActivity screen = Robolectric.buildActivity(LockScreenActivity.class, lock).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The screen-on is heard on the lock's own thread, and the content comes a second later.
        ViewGroup contents = screen.findViewById(R.id.uk);
        AppLockControllerTest.waitFor(() -> contents.getChildCount() > 0);

        // A user who never scanned is offered the scan, the content ranked first.
        assertTrue(ReflectionHelpers.getField(screen, "contentPresenter") instanceof SecurityPromoteContent);
        // Its text is white on the wallpaper.
        assertEquals(Color.WHITE, ((TextView) contents.findViewById(R.id.i7)).getCurrentTextColor());
    }

    @Test
    @Config(application = WorkProcessApplication.class)
    public void aMinuteAfterAnUnlockWithMemoryInUseTheBoostReminderIsPosted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // The reminders ranked above have nothing to say: the organizer is on, the phone was
        // scanned and cleaned a moment ago.
        NotificationOrganizerUtils.switchOn(app);
        SecurityProvider.setLastScanTime(app, System.currentTimeMillis());
        JunkCleanChecker.prefs.putLong("PREF_KEY_JUNK_LAST_CLEAN_TIME", System.currentTimeMillis());
        // No session is running: drop the one an earlier test's activity may have left started.
        ReflectionHelpers.setStaticField(AutopilotSessionManager.class, "instance", null);

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The reminders before it check off the main thread.
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppLockControllerTest.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals("BoostExternalUserPresentRamBoost", open.getStringExtra("EXTRA_CONTENT_NAME"));
        assertEquals("EXTRA_VALUE_MEMORY", open.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
