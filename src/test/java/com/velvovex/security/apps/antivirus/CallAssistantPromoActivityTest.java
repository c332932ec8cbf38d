package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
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
import org.robolectric.util.ReflectionHelpers;

/** The call assistant promotions (at app launch, from the side bar) turn the call reminders on. */
@RunWith(RobolectricTestRunner.class)
public class CallAssistantPromoActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manifest's application does not build yet; the contexts it would set are set here.
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
    }

    @Test
    public void thePromotionTurnsTheCallRemindersOn() {
        SettingsProvider.applyCallAndMessageReminder(app, false);
        ItemListActivity launcher = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        new CallAssistantContentCreator().show4(launcher);
        Intent promo = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CallAssistantPromoActivity.class.getName(), promo.getComponent().getClassName());

        CallAssistantPromoActivity activity = Robolectric.buildActivity(CallAssistantPromoActivity.class, promo).setup().get();
        assertFalse(SettingsProvider.isCallReminderOpened(app));
        activity.findViewById(R.id.i9).performClick();

        assertTrue(SettingsProvider.isCallReminderOpened(app));
        assertTrue(SettingsProvider.isBlockerReminderOpened(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSpreadPageAsksForThePhoneFirstThenTurnsTheRemindersOnAndOpensTheCallBlocker() {
        SettingsProvider.applyCallAndMessageReminder(app, false);
        Intent spread = new Intent(app, CallBlockerSpreadActivity.class).putExtra(CallBlockerSpreadActivity.EXTRA_FROM_SIDE_BAR, true);
        CallBlockerSpreadActivity activity = Robolectric.buildActivity(CallBlockerSpreadActivity.class, spread).setup().get();

        activity.findViewById(R.id.m8).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(SettingsProvider.isCallReminderOpened(app));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
        activity.findViewById(R.id.m8).performClick();

        assertTrue(SettingsProvider.isCallReminderOpened(app));
        assertEquals(CallAssistantActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thePhoneGrantedInTheSettingsAfterTwoDenialsBringsTheSpreadPageBackToAskForTheContacts() {
        Intent spread = new Intent(app, CallBlockerSpreadActivity.class).putExtra(CallBlockerSpreadActivity.EXTRA_FROM_SIDE_BAR, true);
        ActivityController<CallBlockerSpreadActivity> controller = Robolectric.buildActivity(CallBlockerSpreadActivity.class, spread).setup();
        CallBlockerSpreadActivity activity = controller.get();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.m8).performClick();
            activity.onRequestPermissionsResult(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions, denied);
        }
        // The second denial opens the app's settings page, where the user grants the phone.
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next.getAction());
        }
        assertTrue(started.contains(Settings.ACTION_APPLICATION_DETAILS_SETTINGS));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(CallBlockerSpreadActivity.class.getName(), back.getComponent().getClassName());
        controller.newIntent(back);
        assertEquals(Manifest.permission.READ_CONTACTS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
