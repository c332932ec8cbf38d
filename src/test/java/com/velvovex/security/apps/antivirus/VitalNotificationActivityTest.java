package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The lock screen's notification button lists the never-blocked apps' notifications; delete-all clears them. */
@RunWith(RobolectricTestRunner.class)
public class VitalNotificationActivityTest {
    private Application app;
    private NotificationOrganizerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The user has given the app notification access; its listener runs.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotificationOrganizerService.class.getName());
        service = Robolectric.buildService(NotificationOrganizerService.class).create().get();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(BatteryMonitor.class, "instance", null);
    }

    private void post(String packageName, int id, String title) {
        Notification notification = new Notification.Builder(app, "default").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText("text " + id).build();
        shadowOf(service).addActiveNotification(new StatusBarNotification(packageName, packageName, id, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    @Test
    public void listsTheNeverBlockedAppsNotificationsAndDeletesThemAll() throws Exception {
        // A chosen wallpaper, so the lock screen shows it rather than the system's.
        try (FileOutputStream out = new FileOutputStream(WallpaperHelper.getWallpaperFile(WallpaperHelper.CURRENT_WALLPAPER_KEY))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WallpaperStore.setCustomWallpaperId("sky");
        Bundle bank = new Bundle();
        bank.putString("EXTRA_APP_PACKAGE_NAME", "com.example.bank");
        app.getContentResolver().call(AuthorizationState.getContentUri(app), "METHOD_ADD_APP_TO_UNBLOCK_LIST", null, bank);
        post("com.example.bank", 1, "Payment received");
        post("com.example.game", 2, "Lives refilled");

        Intent lockIntent = new Intent(app, LockScreenActivity.class).putExtra("EXTRA_START_TYPE", 0);
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, lockIntent).setup().get();
        lock.findViewById(R.id.tt).performClick();
        Intent opened = shadowOf(lock).getNextStartedActivity();
        assertEquals(VitalNotificationActivity.class.getName(), opened.getComponent().getClassName());

        VitalNotificationActivity activity = Robolectric.buildActivity(VitalNotificationActivity.class, opened).setup().get();
        RecyclerView list = activity.findViewById(R.id.vl);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Payment received", ((TextView) list.getChildAt(0).findViewById(R.id.a_6)).getText().toString());

        activity.findViewById(R.id.vm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        StatusBarNotification[] left = service.getActiveNotifications();
        assertEquals(1, left.length);
        assertEquals("com.example.game", left[0].getPackageName());
        assertTrue(activity.isFinishing());
    }
}
