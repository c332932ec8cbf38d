package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bridazo.test.main.ScreenControlsTest;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** The smart lock promotion page: counted when shown, and its button turns the charging screen on. */
@RunWith(RobolectricTestRunner.class)
public class SmartLockActivityTest {

    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void itsButtonTurnsTheChargingScreenOnAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        SettingsProvider.applySmartChargingSwitch(app, false, -1);
        SettingsManager prefs = SettingsManager.create(app, SmartLockActivity.PREFS_NAME);
        int shownBefore = prefs.readInt(SmartLockActivity.KEY_PROMOTED_COUNT, 0);

        SmartLockActivity activity = Robolectric.buildActivity(SmartLockActivity.class).setup().get();
        assertEquals(shownBefore + 1, prefs.readInt(SmartLockActivity.KEY_PROMOTED_COUNT, 0));

        // Only its button and Close show, on a phone's screen.
        assertEquals(new HashSet<>(Arrays.asList("i4", "i9")), ScreenControlsTest.shownButtons(activity.getWindow().getDecorView()));
        ScreenControlsTest.tap(activity.findViewById(R.id.i9), "OK");

        assertTrue(SettingsProvider.isSmartChargingOpened(app));
        assertEquals(app.getString(R.string.hx), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
