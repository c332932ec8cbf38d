package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChargingReportSettingsActivityTest {

    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theMasterSwitchTurnsTheNoticesOnAndLocksThemWhenOff() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsProvider.setChargingReportSwitch(app, false);
        SettingsProvider.setChargingFullPowerNoticeSwitch(app, false);
        SettingsProvider.setBatteryHighTemperatureNoticeSwitch(app, false);

        ChargingReportSettingsActivity activity = Robolectric.buildActivity(ChargingReportSettingsActivity.class).setup().get();
        SwitchCompat master = activity.findViewById(R.id.ic);
        View fullPowerRow = activity.findViewById(R.id.ie);
        assertFalse(master.isChecked());
        assertFalse(fullPowerRow.isClickable());

        activity.findViewById(R.id.ib).performClick();

        assertTrue(SettingsProvider.isChargingReportOpened(app));
        assertTrue(SettingsProvider.isChargingFullPowerNoticeOpened(app));
        assertTrue(SettingsProvider.isBatteryHighTemperatureNoticeOpened(app));
        assertTrue(fullPowerRow.isClickable());

        fullPowerRow.performClick();
        assertFalse(SettingsProvider.isChargingFullPowerNoticeOpened(app));
        assertTrue(SettingsProvider.isBatteryHighTemperatureNoticeOpened(app));

        activity.findViewById(R.id.ib).performClick();
        assertFalse(SettingsProvider.isChargingReportOpened(app));
        assertFalse(fullPowerRow.isClickable());
        assertEquals(0.38f, fullPowerRow.getAlpha(), 0.001f);
        // Turning the report off keeps what the notices were set to.
        assertTrue(SettingsProvider.isBatteryHighTemperatureNoticeOpened(app));
    }
}
