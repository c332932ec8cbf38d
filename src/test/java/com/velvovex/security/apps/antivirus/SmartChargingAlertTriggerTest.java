package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The alert that offers the charging screen when a charger is plugged in while it is off. */
@RunWith(RobolectricTestRunner.class)
public class SmartChargingAlertTriggerTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
    }

    @Test
    public void theAlertTurnsTheChargingScreenOn() {
        assertTrue(new SmartChargingAlertTrigger().handleStatusChanged());
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingAlertActivity2.class.getName(), alert.getComponent().getClassName());

        ChargingAlertActivity2 activity = Robolectric.buildActivity(ChargingAlertActivity2.class, alert).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.i9).performClick();

        assertTrue(SettingsProvider.isSmartChargingOpened(app));
        assertTrue(activity.isFinishing());
        // Once it is on, no alert is offered.
        assertFalse(new SmartChargingAlertTrigger().handleStatusChanged());
    }

    @Test
    public void alertsOncePerDayAtMostTwice() {
        SmartChargingAlertTrigger trigger = new SmartChargingAlertTrigger();
        assertTrue(trigger.handleStatusChanged());
        assertFalse(trigger.handleStatusChanged());

        SettingsManager prefs = SettingsManager.create(app, "optimizer_smart_locker_alert");
        prefs.putLong("PREF_LEY_PREVIOUS_ALERT_SMART_CHARGING_TIME", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        assertTrue(trigger.handleStatusChanged());

        prefs.putLong("PREF_LEY_PREVIOUS_ALERT_SMART_CHARGING_TIME", System.currentTimeMillis() - 25 * 60 * 60 * 1000L);
        shadowOf(app).clearNextStartedActivities();
        assertFalse(trigger.handleStatusChanged());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
