package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityReportSettingActivityTest {

    @Test
    public void rowTurnsTheReportNotificationOffAndOn() {
        ActivityController<SecurityReportSettingActivity> controller =
                Robolectric.buildActivity(SecurityReportSettingActivity.class).setup();
        SecurityReportSettingActivity activity = controller.get();
        SwitchCompat reportSwitch = (SwitchCompat) activity.findViewById(R.id.rm);
        assertTrue(reportSwitch.isChecked());

        activity.findViewById(R.id.rl).performClick();
        assertFalse(SecurityReportPrefs.isNotificationEnabled());
        assertFalse(reportSwitch.isChecked());

        activity.findViewById(R.id.rl).performClick();
        assertTrue(SecurityReportPrefs.isNotificationEnabled());
    }
}
