package com.bridazo.test.module.callassistant.callidlealert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.main.ScreenControlsTest;

import com.velvovex.security.apps.antivirus.BlacklistPrefs;
import com.velvovex.security.apps.antivirus.CallIdleAlertActivity;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.SettingsProvider;
import com.velvovex.security.apps.antivirus.WorkProcessApplication;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The after-call check, which the ":work" process starts: when a call ends, the last call of the
 * log is offered in CallIdleAlertActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkProcessApplication.class)
public class CallIdleActivityHelperTest {

    /** The phone's call log, with the one call the test made. */
    public static class CallLogProvider extends ContentProvider {
        static Object[] lastCall;

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls._ID, CallLog.Calls.NUMBER,
                    CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE, CallLog.Calls.DURATION});
            if (lastCall != null) {
                cursor.addRow(lastCall);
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
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    @After
    public void tearDown() {
        WorkProcessApplication.reset();
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void anAnsweredCallThatEndsOpensTheAfterCallAlertWhoseBlockBlocksAndWhoseMenuTurnsTheReminderOff() throws Exception {
        CallLogProvider.lastCall = new Object[]{1, "+15550100", "", CallLog.Calls.INCOMING_TYPE,
                System.currentTimeMillis() - 60000, 42};
        // With the call reminder on, an ended call opens the after-call alert.
        SettingsProvider.setCallReminderSwitch(app, true);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+15550100");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "+15550100");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "+15550100");

        Intent started = null;
        for (int i = 0; i < 60 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(CallIdleAlertActivity.class.getName(), started.getComponent().getClassName());
        // An answered incoming call with no contact name is type 2, with its duration.
        assertEquals(2, started.getIntExtra("EXTRA_IDLE_TYPE", -1));
        assertEquals(42, started.getLongExtra("EXTRA_CALL_DURATION", -1));

        CallIdleAlertActivity alert = Robolectric.buildActivity(CallIdleAlertActivity.class, started).setup().get();
        // The shipped config has no spam tag: the action button calls back, and the tag field and its Send do not show.
        assertEquals("Call", ((TextView) alert.findViewById(R.id.gr)).getText().toString());
        assertFalse(alert.findViewById(R.id.h1).isShown());
        assertFalse(ScreenControlsTest.shownButtons(alert.getWindow().getDecorView()).contains("h0"));
        // Block asks to block the number, and its OK puts the number on the blacklist.
        ScreenControlsTest.tap(alert.findViewById(R.id.gw), "Block");
        AlertDialog block = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Block this number", shadowOf(block).getTitle().toString());
        ScreenControlsTest.tap(block.getButton(DialogInterface.BUTTON_POSITIVE), "OK");
        assertEquals(Collections.singletonList("+15550100"), BlacklistPrefs.getBlackList());

        // On a phone, the alert's menu holds Turn off alone, which turns the reminder off.
        ScreenControlsTest.tap(alert.findViewById(R.id.gj), "Menu");
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(Collections.singleton("r_"), ScreenControlsTest.shownButtons(menu));
        ScreenControlsTest.tap(menu.findViewById(R.id.r_), "Turn off");
        assertFalse(SettingsProvider.isCallReminderOpened(app));
        assertTrue(alert.isFinishing());
    }
}
