package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.NotificationOrganizerService;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The blocked list shows what the organizer took from the shade, and never-blocked apps pass. */
@RunWith(RobolectricTestRunner.class)
public class BlockedNotificationListActivityTest {
    private static final String NEWS_APP = "com.example.news";

    private Application app;
    private NotificationOrganizerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        Robolectric.setupContentProvider(NotificationOrganizerProvider.class, NotificationOrganizerUtils.getAuthority(app));
        NotificationOrganizerServiceTest.installLaunchableApp(app, NEWS_APP);
        AuthorizationState.setEnabled(true);
        service = Robolectric.buildService(NotificationOrganizerService.class).create().get();
    }

    private void post(int id, String title) throws InterruptedException {
        Notification notification = new Notification.Builder(app, "default").setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title).setContentText("text " + id).build();
        String key = shadowOf(service).addActiveNotification(new StatusBarNotification(NEWS_APP, NEWS_APP, id, null, 0, 0,
                notification, Process.myUserHandle(), null, System.currentTimeMillis()));
        int before = storedCount();
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
            }
        }
        // The service stores on a worker thread: waits up to three seconds for its row.
        for (int i = 0; i < 60 && storedCount() == before; i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int storedCount() {
        android.database.Cursor cursor = app.getContentResolver().query(NotificationOrganizerUtils.getBlockedNotificationsUri(app),
                null, null, null, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    @Test
    public void listsTheBlockedNotificationsAndFollowsNewOnes() throws Exception {
        post(1, "Morning news");
        ActivityController<BlockedNotificationListActivity> controller = Robolectric.buildActivity(BlockedNotificationListActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.notifications_blocked_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(0, AuthorizationState.getBlockedNotificationCount(true));

        post(2, "Evening news");
        // The list reloads off the main thread when the store changes.
        for (int i = 0; i < 60 && list.getAdapter().getCount() != 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(1, AuthorizationState.getBlockedNotificationCount(true));
        BlockedNotificationInfo newest = (BlockedNotificationInfo) list.getAdapter().getItem(0);
        assertEquals("Evening news", newest.title);
    }

    @Test
    public void appsOnTheNeverBlockListAreLeftAlone() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("EXTRA_APP_PACKAGE_NAME", NEWS_APP);
        app.getContentResolver().call(AuthorizationState.getContentUri(app), "METHOD_ADD_APP_TO_UNBLOCK_LIST", null, extras);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(200);

        post(3, "Breaking");
        assertEquals(0, AuthorizationState.getOrganizedNotificationCount());
        assertEquals(1, service.getActiveNotifications().length);

        app.getContentResolver().call(AuthorizationState.getContentUri(app), "METHOD_REMOVE_APP_FROM_UNBLOCK_LIST", null, extras);
        Thread.sleep(200);
        post(4, "Later");
        assertEquals(1, AuthorizationState.getOrganizedNotificationCount());
    }
}
