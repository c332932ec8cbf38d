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
import android.os.Binder;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.android.internal.telephony.ISms;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/** The message alert: a received SMS opens the alert; a reply from it goes out as an SMS, or its button opens the SMS app. */
@RunWith(RobolectricTestRunner.class)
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

    /** The phone's SMS service, which Robolectric does not register by itself; sending goes to ShadowSmsManager. */
    private static void registerSmsService() {
        final Binder binder = new Binder();
        ISms sms = (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("asBinder")) {
                    return binder;
                }
                return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
            }
        });
        ShadowServiceManager.addBinderService("isms", ISms.class, sms);
    }

    /** An SMS arrives while the reminder is on; returns the alert it opens. */
    private Intent smsArrives(String number, String body) {
        SmsProvider.latest = new Object[]{1, number, body, System.currentTimeMillis()};
        app.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        Intent alert = null;
        for (int i = 0; i < 50 && alert == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            alert = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(alert);
        return alert;
    }

    private MessageAlertActivity receiveSms() {
        SettingsProvider.setMessageReminderSwitch(app, true);
        SmsReminderManager.init();
        Intent alert = smsArrives("+15550123", "Are you coming?");
        assertEquals(MessageAlertActivity.class.getName(), alert.getComponent().getClassName());
        return Robolectric.buildActivity(MessageAlertActivity.class, alert).setup().get();
    }

    @Test
    public void aReplyFromTheAlertGoesOutAsAnSms() {
        registerSmsService();
        MessageAlertActivity activity = receiveSms();
        activity.findViewById(R.id.anm).performClick();
        ((EditText) activity.findViewById(R.id.anr)).setText("On my way");
        activity.findViewById(R.id.ans).performClick();

        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+15550123", sent.getDestinationAddress());
        assertEquals("On my way", sent.getText());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theAlertsButtonOpensTheSmsAppOnTheNumber() {
        MessageAlertActivity activity = receiveSms();
        activity.findViewById(R.id.ank).performClick();

        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:+15550123", sms.getData().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterTheSmsAppOpensOnOneOfTwoMessagesTheOtherStillCloses() {
        SettingsProvider.setMessageReminderSwitch(app, true);
        SmsReminderManager.init();
        ActivityController<MessageAlertActivity> alert = Robolectric.buildActivity(MessageAlertActivity.class,
                smsArrives("+15550123", "Are you coming?")).setup();
        alert.newIntent(smsArrives("+15550123", "Where are you?"));
        alert.newIntent(smsArrives("+15550456", "Lunch tomorrow?"));
        MessageAlertActivity activity = alert.get();

        // the first message's button opens the SMS app; the second message and the other number's close
        activity.findViewById(R.id.ank).performClick();
        activity.findViewById(R.id.gk).performClick();
        activity.findViewById(R.id.gk).performClick();

        assertTrue(activity.isFinishing());
    }
}
