package com.bridazo.test.module.notificationorganizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.widget.Toast;

import com.velvovex.security.apps.antivirus.AppContext;
import com.velvovex.security.apps.antivirus.NotificationOrganizerProvider;
import com.velvovex.security.apps.antivirus.NotificationOrganizerUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Notifications posted to the organizer's listener: what it cancels, what it stores and when it
 * shows its toast.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationOrganizerServiceTest {
    private static final String SHOP_APP = "com.example.shop";
    private static final String SERVICE_APP = "com.example.background";

    private Application app;
    private NotificationOrganizerService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        Robolectric.setupContentProvider(NotificationOrganizerProvider.class, NotificationOrganizerUtils.getAuthority(app));
        installLaunchableApp(app, SHOP_APP);
        service = Robolectric.buildService(NotificationOrganizerService.class).create().get();
    }

    /** Installs a launcher activity for the package, so the package manager gives its launch intent. */
    public static void installLaunchableApp(Application app, String packageName) {
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    private StatusBarNotification post(String packageName, int id, String title, String text, boolean ongoing) {
        // Robolectric's framework dates a notification by its uptime clock, near 1970, which the
        // service's start-up sweep of week-old rows would delete: it is dated now, as on a phone.
        Notification.Builder builder = new Notification.Builder(app, "default")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setOngoing(ongoing)
                .setWhen(System.currentTimeMillis());
        if (title != null) {
            builder.setContentTitle(title);
        }
        if (text != null) {
            builder.setContentText(text);
        }
        String key = shadowOf(service).addActiveNotification(packageName, id, builder.build());
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
                return sbn;
            }
        }
        throw new AssertionError("not posted");
    }

    private List<String> activeKeys() {
        List<String> keys = new ArrayList<>();
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            keys.add(sbn.getKey());
        }
        return keys;
    }

    /** The service stores on a worker thread: waits up to five seconds for the expected count. */
    private List<String> storedTitles(int expected) throws InterruptedException {
        List<String> titles = readTitles();
        for (int i = 0; i < 300 && titles.size() != expected; i++) {
            Thread.sleep(50);
            titles = readTitles();
        }
        return titles;
    }

    private List<String> readTitles() {
        List<String> titles = new ArrayList<>();
        Cursor cursor = app.getContentResolver().query(NotificationOrganizerUtils.getBlockedNotificationsUri(app),
                new String[]{"package_name", "title", "text"}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                titles.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getString(2));
            }
        } finally {
            cursor.close();
        }
        return titles;
    }

    @Test
    public void blocksClearableNotificationsOfLaunchableAppsOnceSwitchedOn() throws Exception {
        StatusBarNotification beforeSwitch = post(SHOP_APP, 1, "Sale", "Half price today", false);
        assertTrue(activeKeys().contains(beforeSwitch.getKey()));

        NotificationOrganizerUtils.switchOn(app);
        StatusBarNotification sale = post(SHOP_APP, 2, "Flash sale", "Ends at noon", false);
        StatusBarNotification ongoing = post(SHOP_APP, 3, "Downloading", "42%", true);
        StatusBarNotification notLaunchable = post(SERVICE_APP, 4, "Sync", "Done", false);
        StatusBarNotification empty = post(SHOP_APP, 5, null, null, false);

        List<String> active = activeKeys();
        assertTrue(!active.contains(sale.getKey()));
        assertTrue(active.contains(ongoing.getKey()));
        assertTrue(active.contains(notLaunchable.getKey()));
        assertTrue(active.contains(empty.getKey()));

        List<String> stored = storedTitles(1);
        assertEquals(1, stored.size());
        assertEquals(SHOP_APP + "|Flash sale|Ends at noon", stored.get(0));
    }

    @Test
    public void dropsBlockedNotificationsOlderThanAWeekWhenItStarts() throws Exception {
        android.content.ContentValues old = new android.content.ContentValues();
        old.put("package_name", SHOP_APP);
        old.put("title", "Old");
        old.put("post_time", System.currentTimeMillis() - 10L * 24 * 60 * 60 * 1000);
        app.getContentResolver().insert(NotificationOrganizerUtils.getBlockedNotificationsUri(app), old);
        android.content.ContentValues recent = new android.content.ContentValues(old);
        recent.put("title", "Recent");
        recent.put("post_time", System.currentTimeMillis() - 60 * 1000);
        app.getContentResolver().insert(NotificationOrganizerUtils.getBlockedNotificationsUri(app), recent);

        Robolectric.buildService(NotificationOrganizerService.class).create();

        List<String> stored = storedTitles(1);
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).contains("|Recent|"));
    }

    @Test
    public void showsTheBlockedToastOnlyOnceWithinTheGap() throws Exception {
        NotificationOrganizerUtils.switchOn(app);
        post(SHOP_APP, 1, "First", "one", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        post(SHOP_APP, 2, "Second", "two", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(2, storedTitles(2).size());
    }

    @Test
    public void storesTheLinesOfAnInboxNotificationWithNoPlainTextAsItsText() throws Exception {
        NotificationOrganizerUtils.switchOn(app);
        Notification inbox = new Notification.Builder(app, "default")
                .setSmallIcon(android.R.drawable.ic_dialog_info).setWhen(System.currentTimeMillis())
                .setContentTitle("2 orders")
                .setStyle(new Notification.InboxStyle().addLine("Shoes shipped").addLine("Hat delivered"))
                .build();
        String key = shadowOf(service).addActiveNotification(SHOP_APP, 6, inbox);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
            }
        }

        List<String> stored = storedTitles(1);
        assertEquals(1, stored.size());
        assertEquals(SHOP_APP + "|2 orders|Shoes shipped\nHat delivered", stored.get(0));
    }
}
