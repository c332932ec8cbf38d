package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The message alert: a received SMS opens the alert, whose button opens the SMS app on that number. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageAlertActivityTest {

    /** The phone's SMS store, with the one message the test received. */
    public static class SmsProvider extends ContentProvider {
        static Object[] latest;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"type", "address", "body", "date"});
            if (latest != null) {
                cursor.addRow(latest);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manifest's application does not build yet; the contexts it would set are set here.
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
    }

    @Test
    public void aReceivedSmsOpensTheAlertWhichOpensTheSmsApp() {
        SettingsProvider.setMessageReminderSwitch(app, true);
        SmsReminderManager.init();
        SmsProvider.latest = new Object[]{1, "+15550123", "Are you coming?", System.currentTimeMillis()};
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);

        Intent alert = null;
        for (int i = 0; i < 50 && alert == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            alert = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(alert);
        assertEquals(MessageAlertActivity.class.getName(), alert.getComponent().getClassName());

        MessageAlertActivity activity = Robolectric.buildActivity(MessageAlertActivity.class, alert).setup().get();
        activity.findViewById(R.id.ank).performClick();

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15550123", sms.getData().toString());
        assertTrue(activity.isFinishing());
    }
}
