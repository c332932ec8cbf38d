package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.bridazo.test.main.ScreenControlsTest;

import java.time.Duration;

/**
 * A charging session, seen through the system's battery broadcasts, ends with its report card: a
 * job of the ":work" process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkProcessApplication.class)
public class ChargingReportTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        WorkProcessApplication.reset();
        AutopilotConfigManager.getInstance().reset();
    }

    /** As the system sends them: the plug change first, then the battery's new state. */
    private void battery(String powerAction, int level, int plugged) {
        if (powerAction != null) {
            app.sendBroadcast(new Intent(powerAction).setPackage(app.getPackageName()));
            shadowOf(Looper.getMainLooper()).idle();
        }
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 320));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void unpluggingAfterAChargeShowsTheSessionsReportWhoseCloseClosesIt() throws Exception {
        // The remote config's minimum session (300 s by default) is lowered: the clock is real.
        AutopilotConfigManager.getInstance().getTopic("topic-1523342656474-160").getAsJsonObject("variations").addProperty("chargingtime", 0);
        AppSettings.setChargingReportSwitch(app, true);
        battery(null, 35, 0);
        battery(Intent.ACTION_POWER_CONNECTED, 40, BatteryManager.BATTERY_PLUGGED_AC);
        battery(null, 65, BatteryManager.BATTERY_PLUGGED_AC);
        shadowOf(app).clearNextStartedActivities();

        battery(Intent.ACTION_POWER_DISCONNECTED, 65, 0);

        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(ChargingReportActivity.class.getName(), report.getComponent().getClassName());
        ChargingReportActivity activity = Robolectric.buildActivity(ChargingReportActivity.class, report).setup().get();
        assertFalse(activity.isFinishing());
        assertEquals("25%", ((TextView) activity.findViewById(R.id.i1)).getText().toString());
        // Neither over-charged nor slow (three minutes a percent): the status is unknown.
        assertEquals(app.getString(R.string.fg), ((TextView) activity.findViewById(R.id.hl)).getText().toString());

        // The close image takes taps once the card has slid in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ScreenControlsTest.tap(activity.findViewById(R.id.hg), null);
        assertTrue(activity.isFinishing());
    }
}
