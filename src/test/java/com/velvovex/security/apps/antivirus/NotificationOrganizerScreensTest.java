package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.bridazo.test.main.ScreenControlsTest;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The organizer's promotion, content and guide screens ask for notification access, then open the organizer. */
@RunWith(RobolectricTestRunner.class)
public class NotificationOrganizerScreensTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The autopilot starts with the home screen; these screens open without it.
        TopicInitializer.init();
        AuthorizationState.setEnabled(false);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
    }

    private void grantAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationOrganizerService.class).flattenToString());
    }

    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : (next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
    }

    @Test
    public void thePromotionDonePageAsksForAccessThenOpensTheBlockedList() {
        ActivityController<NotificationOrganizerPromoteActivity> controller =
                Robolectric.buildActivity(NotificationOrganizerPromoteActivity.class).setup();
        NotificationOrganizerPromoteActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the entrance, the content with its button fills its holder.
        ViewGroup content = page.findViewById(R.id.r7);
        assertEquals(1, content.getChildCount());
        page.findViewById(R.id.pp).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(AuthorizationState.isEnabled());

        grantAccess();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationOrganizerPromoteActivity.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back);
        assertEquals(BlockedNotificationListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theContentPageOpensTheBlockedListOnceTheOrganizerIsOn() {
        grantAccess();
        AuthorizationState.setEnabled(true);
        NotificationOrganizerContentActivity page = Robolectric.buildActivity(NotificationOrganizerContentActivity.class).setup().get();
        assertEquals(BlockedNotificationListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void theContentPageShowsItsButtonAndCloseAloneAndItsButtonAsksForAccessWithAHintThatCloses() throws Exception {
        NotificationOrganizerContentActivity page = Robolectric.buildActivity(NotificationOrganizerContentActivity.class).setup().get();
        assertEquals(new HashSet<>(Arrays.asList("i4", "i9")), ScreenControlsTest.shownButtons(page.getWindow().getDecorView()));
        ScreenControlsTest.tap(page.findViewById(R.id.i9), "OK");
        assertEquals(NotificationListenerRedirectActivity.class.getName(), nextStarted());
        // The hint card follows over the settings; its Close is in reach and closes it.
        AppLockControllerTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent hint = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionHintActivity.class.getName(), hint.getComponent().getClassName());
        PermissionHintActivity card = Robolectric.buildActivity(PermissionHintActivity.class, hint).setup().get();
        ScreenControlsTest.tap(card.findViewById(R.id.aae), "Close");
        assertTrue(card.isFinishing());

        // Shown again, a tap on the screen around its card closes it too.
        card = Robolectric.buildActivity(PermissionHintActivity.class, hint).setup().get();
        ScreenControlsTest.tap(card.findViewById(R.id.qd), null);
        assertTrue(card.isFinishing());
    }

    @Test
    public void theSpecificPeriodAlertOpensTheHomeOnTheOrganizer() {
        Intent intent = new Intent().putExtra("EXTRA_PLACEMENT_NAME", "Push");
        Robolectric.buildActivity(SpecificPeriodDialogActivity.class, intent).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.i9).performClick();

        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD", home.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }

    @Test
    public void theGuideAsksForAccessThenOpensTheVitalNotifications() {
        ActivityController<NotificationOrganizerGuideActivity> controller =
                Robolectric.buildActivity(NotificationOrganizerGuideActivity.class).setup();
        NotificationOrganizerGuideActivity guide = controller.get();
        guide.findViewById(R.id.vp).performClick();
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(guide).getNextStartedActivity().getAction());

        grantAccess();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent back = shadowOf(guide).getNextStartedActivity();
        assertEquals(NotificationOrganizerGuideActivity.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back);
        assertEquals(VitalNotificationActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
