package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.module.onetapboost.OneTapBoostActivity;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The alerts and the one-tap boost open the home with the function to jump to, and the home opens
 * that function's screen. The app starts as the manifest gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJumpAlertsTest {

    @Before
    public void setUp() {
        // sessions are not these jobs': a session start would fetch the autopilot config, which
        // nothing in the app starts yet (MainPageEvents.initAnalytics has no caller)
        AutopilotSessionManager.getInstance(RuntimeEnvironment.getApplication()).disable();
        // As in a fresh process: no boost list or battery temperature of an earlier test stays.
        ReflectionHelpers.setStaticField(MemoryBoostConfig.class, "instance", null);
        ReflectionHelpers.setStaticField(BatteryStatusProvider.class, "instance", null);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setField(AutopilotSessionManager.getInstance(RuntimeEnvironment.getApplication()), "disabled", false);
    }

    /** The home the activity opened, and the function screen that home opened in turn. */
    private static Intent homeOpens(Activity from, String function) {
        Intent home = shadowOf(from).getNextStartedActivity();
        assertNotNull("the home was not opened", home);
        assertEquals(MainPageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(function, home.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, home).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("the home opened nothing", next);
        return next;
    }

    @Test
    public void theOneTapBoostOpensTheHomeAtMemory() {
        Activity activity = Robolectric.buildActivity(OneTapBoostActivity.class).setup().get();
        Intent next = homeOpens(activity, "EXTRA_VALUE_MEMORY");
        assertEquals(MemoryBoostCountdownActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theBoostAlertOpensTheHomeAtMemory() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BoostExternalAlertActivity.class)
                .putParcelableArrayListExtra(BoostExternalAlertActivity.APP_INFO_LIST_EXTRA,
                        new ArrayList<>(Arrays.asList(new HSAppMemory("com.example.game", 2048))));
        Activity activity = Robolectric.buildActivity(BoostExternalAlertActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.x4).performClick();
        Intent next = homeOpens(activity, "EXTRA_VALUE_MEMORY");
        assertEquals(MemoryBoostCountdownActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theCoolerAlertOpensTheHomeAtTheCpuCooler() throws Exception {
        Activity activity = Robolectric.buildActivity(CpuCoolerDialogActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.a2m).performClick();
        Intent next = homeOpens(activity, "EXTRA_VALUE_CPU");
        // the battery is not hot: the cooler shows its done page
        assertTrue(DonePageBaseActivity.class.isAssignableFrom(Class.forName(next.getComponent().getClassName())));
    }

    @Test
    public void theBatteryAlertsOpenTheHomeAtTheBatterySaver() {
        Activity low = Robolectric.buildActivity(BatteryTooLowAlertActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ng).performClick();
        assertEquals(BatteryScanActivity.class.getName(), homeOpens(low, "EXTRA_VALUE_BATTERY_SAVE").getComponent().getClassName());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatteryOverConsumedAlertActivity.class)
                .putParcelableArrayListExtra(BatteryOverConsumedAlertActivity.EXTRA_APP_INFO_LIST,
                        new ArrayList<>(Arrays.asList(new HSAppUsageInfo("com.example.game"))));
        Activity over = Robolectric.buildActivity(BatteryOverConsumedAlertActivity.class, intent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.x4).performClick();
        assertEquals(BatteryScanActivity.class.getName(), homeOpens(over, "EXTRA_VALUE_BATTERY_SAVE").getComponent().getClassName());
    }
}
