package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.provider.Settings;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** Granting notification access: the system page opens, and the organizer turns on once access is granted. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerControllerTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manifest's application does not build yet; the contexts it would set are set here.
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        NotificationOrganizerUtils.switchOff(app);
        // The secure settings outlive a test here; no app has access at the start.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", "");
    }

    private void grantAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationOrganizerService.class).flattenToString());
    }

    @Test
    public void theOrganizerTurnsOnOnceAccessIsGranted() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        NotificationListenerController.requestPermission(home);
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(NotificationOrganizerUtils.isSwitchedOn());

        grantAccess();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(NotificationOrganizerUtils.isSwitchedOn());
        assertTrue(AuthorizationState.isAuthorized());
    }

    @Test
    public void pollingStopsAfterTwoMinutes() {
        NotificationListenerController.requestPermission(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2).plusSeconds(1));

        grantAccess();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(NotificationOrganizerUtils.isSwitchedOn());
    }
}
