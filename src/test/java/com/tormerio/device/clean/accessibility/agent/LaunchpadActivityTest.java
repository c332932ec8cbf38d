package com.tormerio.device.clean.accessibility.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.velvovex.security.apps.antivirus.AppContext;
import com.velvovex.security.apps.antivirus.BusMessage;
import com.velvovex.security.apps.antivirus.EventBus;
import com.velvovex.security.apps.antivirus.MessageListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LaunchpadActivityTest {

    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
    }

    private static Intent detailIntent(String packageName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchpadActivity.class);
        intent.setAction(LaunchpadActivity.ACTION_START_SETTING_DETAIL);
        intent.putExtra(LaunchpadActivity.EXTRA_APP_PACKAGE_NAME, packageName);
        return intent;
    }

    @Test
    public void opensTheSystemDetailsPageOfThePackage() {
        LaunchpadActivity activity = Robolectric.buildActivity(LaunchpadActivity.class, detailIntent("com.example.app")).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:com.example.app", started.getDataString());
        assertEquals("com.android.settings", started.getPackage());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    @Test
    public void anEmptyPackageOpensNothing() {
        LaunchpadActivity activity = Robolectric.buildActivity(LaunchpadActivity.class, detailIntent("")).setup().get();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDetailsMessageWithoutAPackageOpensNothingAndLeavesTheLaunchpadRunning() {
        LaunchpadActivity activity = Robolectric.buildActivity(LaunchpadActivity.class, detailIntent("com.example.app")).setup().get();
        shadowOf(activity).getNextStartedActivity();

        EventBus.post(LaunchpadActivity.ACTION_START_SETTING_DETAIL, new BusMessage());

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theFinishMessageClosesTheLaunchpadAndItsDestroyIsAnnounced() {
        ActivityController<LaunchpadActivity> controller =
                Robolectric.buildActivity(LaunchpadActivity.class, detailIntent("com.example.app")).setup();
        LaunchpadActivity activity = controller.get();
        shadowOf(activity).getNextStartedActivity();

        EventBus.post(LaunchpadActivity.ACTION_FINISH_ACTIVITY);
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchpadActivity.ACTION_FINISH_ACTIVITY, relaunch.getAction());
        assertEquals(LaunchpadActivity.class.getName(), relaunch.getComponent().getClassName());

        controller.newIntent(relaunch);
        assertTrue(activity.isFinishing());

        final List<String> heard = new ArrayList<>();
        EventBus.subscribe(LaunchpadActivity.ACTION_ACTIVITY_DESTROY, new MessageListener() {
            @Override
            public void onMessage(String action, BusMessage message) {
                heard.add(action);
            }
        });
        controller.destroy();
        assertEquals(1, heard.size());
    }
}
