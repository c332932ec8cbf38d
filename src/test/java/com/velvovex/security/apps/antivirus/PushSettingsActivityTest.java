package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

@RunWith(RobolectricTestRunner.class)
public class PushSettingsActivityTest {

    /** The manifest's application does not build yet; the contexts it would set are set here. */
    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        MainApplication.setAppContext(RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aRowClickFlipsItsSwitchAndKeepsTheSettingOnlyForThatFeature() {
        Application app = RuntimeEnvironment.getApplication();
        boolean boostBefore = SettingsProvider.isNotificationBoostOpened(app);
        boolean junkBefore = SettingsProvider.isNotificationJunkOpened(app);

        PushSettingsActivity activity = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        SwitchCompat boostSwitch = activity.findViewById(R.id.st);
        assertEquals(boostBefore, boostSwitch.isChecked());

        activity.findViewById(R.id.ss).performClick();

        assertEquals(!boostBefore, boostSwitch.isChecked());
        assertEquals(!boostBefore, SettingsProvider.isNotificationBoostOpened(app));
        assertEquals(junkBefore, SettingsProvider.isNotificationJunkOpened(app));

        activity.findViewById(R.id.ss).performClick();
        assertEquals(boostBefore, SettingsProvider.isNotificationBoostOpened(app));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theDataUsageAndFullScanRowsFlipTheirSwitchesAndKeepTheSettings() {
        Application app = RuntimeEnvironment.getApplication();
        boolean before = SettingsProvider.isNotificationAbnormalDataUsageOpened(app);
        boolean fullScanBefore = SettingsProvider.isNotificationFullScanOpened(app);

        PushSettingsActivity activity = Robolectric.buildActivity(PushSettingsActivity.class).setup().get();
        SwitchCompat dataUsageSwitch = activity.findViewById(R.id.t2);
        SwitchCompat fullScanSwitch = activity.findViewById(R.id.t5);
        assertEquals(before, dataUsageSwitch.isChecked());
        assertEquals(fullScanBefore, fullScanSwitch.isChecked());

        ((View) dataUsageSwitch.getParent()).performClick();
        ((View) fullScanSwitch.getParent()).performClick();

        assertEquals(!before, dataUsageSwitch.isChecked());
        assertEquals(!before, SettingsProvider.isNotificationAbnormalDataUsageOpened(app));
        assertEquals(!fullScanBefore, fullScanSwitch.isChecked());
        assertEquals(!fullScanBefore, SettingsProvider.isNotificationFullScanOpened(app));
    }
}
