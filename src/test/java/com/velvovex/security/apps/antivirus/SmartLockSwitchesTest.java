package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** How a user turns the smart lock screen and smart charging on. */
@RunWith(RobolectricTestRunner.class)
public class SmartLockSwitchesTest {

    @After
    public void tearDown() {
        WorkProcessApplication.reset();
    }

    /** Taps the settings row with the title, as the list lays it out. */
    private static void tapRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = list.getChildAt(i).findViewById(R.id.age);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                ((View) titleView.getParent()).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void theSettingsListTurnsTheLockScreenAndSmartChargingOn() {
        Application app = RuntimeEnvironment.getApplication();
        ItemListActivity settings = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.sq);
        // Bounded: each earlier application of this sandbox added its sections to MenuRegistry.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);

        tapRow(list, app.getString(R.string.a1j));
        tapRow(list, app.getString(R.string.za));

        assertTrue(AppSettings.isSmartLockerOpened(app));
        assertTrue(AppSettings.isSmartChargingOpened(app));
    }

    @Test
    @Config(application = WorkProcessApplication.class)
    public void pluggingInOffersTheChargingReportFirstThenTheChargingScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(ChargingAlertActivity.class.getName(), plugIn(app).getComponent().getClassName());

        // With the charging report on, its offer passes the plug-in on to the charging screen's.
        AppSettings.setChargingReportSwitch(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED).setPackage(app.getPackageName()));
        assertEquals(ChargingAlertActivity2.class.getName(), plugIn(app).getComponent().getClassName());
        assertFalse(AppSettings.isSmartChargingOpened(app));
    }

    private static Intent plugIn(Application app) {
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }
}
