package com.bridazo.test.module.notificationtoggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.velvovex.security.apps.antivirus.AppContext;
import com.velvovex.security.apps.antivirus.AppSettings;
import com.velvovex.security.apps.antivirus.LaunchInfoManager;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.ToggleAlertActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The toggle close alert, opened at unlock: its first button turns the toggle notification off. */
@RunWith(RobolectricTestRunner.class)
public class NotificationToggleCloseAlertTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        // The manifest's application does not build yet; the context it would set is set here.
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
        AppSettings.setNotificationToggle(app, true);
    }

    private ToggleAlertActivity openAlertAtUnlock() {
        new NotificationToggleCloseAlertDynamicContent().onUserPresent();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ToggleAlertActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ToggleAlertActivity.class, started).setup().get();
    }

    @Test
    public void closeTurnsTheToggleNotificationOff() {
        ToggleAlertActivity activity = openAlertAtUnlock();
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        ShadowDialog.getLatestDialog().findViewById(R.id.aeg).performClick();

        assertFalse(AppSettings.isNotificationToggleOpened(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelKeepsTheToggleNotification() {
        ToggleAlertActivity activity = openAlertAtUnlock();

        ShadowDialog.getLatestDialog().findViewById(R.id.aeh).performClick();

        assertTrue(AppSettings.isNotificationToggleOpened(app));
        assertTrue(activity.isFinishing());
    }
}
