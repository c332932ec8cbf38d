package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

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
        assertTrue(startTheApp().isEmpty());
        assertTrue(startTheApp().isEmpty());
        assertEquals(AppLockContentActivity.class.getName(), startTheApp().get(0));
    }

    @Test
    public void aFinishedBoostShowsADonePagePromotionThenItsCards() {
        Activity feature = Robolectric.buildActivity(Activity.class).setup().get();
        PromoteUtil.startPromoteActivity2(feature, "MemoryBoost", "Boost", "Freed", "120 MB");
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
}
