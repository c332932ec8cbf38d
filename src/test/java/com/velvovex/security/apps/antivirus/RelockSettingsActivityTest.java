package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.SwitchCompat;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Lock settings: when a locked app locks again, and whether the pattern line shows. */
@RunWith(RobolectricTestRunner.class)
public class RelockSettingsActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PATTERN);
        AppLockProvider.setUnlockGesture("pattern-hash");
    }

    @Test
    public void relockChoiceAndPatternLineAreStored() {
        RelockSettingsActivity activity = Robolectric.buildActivity(RelockSettingsActivity.class).setup().get();
        RadioButton screenOff = activity.findViewById(R.id.fr);
        RadioButton appClosed = activity.findViewById(R.id.ft);
        assertTrue(screenOff.isChecked());

        activity.findViewById(R.id.fs).performClick();
        assertEquals(2, AppLockProvider.getRelockType());
        assertTrue(appClosed.isChecked());
        assertFalse(screenOff.isChecked());

        SwitchCompat lineSwitch = activity.findViewById(R.id.fn);
        assertTrue(lineSwitch.isChecked());
        activity.findViewById(R.id.fm).performClick();
        assertTrue(AppLockProvider.isUnlockLineHide());
        assertFalse(lineSwitch.isChecked());
    }
}
