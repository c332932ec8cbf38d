package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelecomManager;

/** The ":work" process ends a ringing call that the call blocker's settings block. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkProcessApplication.class, shadows = CallBlockerTest.EndCallShadow.class)
public class CallBlockerTest {

    /**
     * The system's telecom service, counting the calls it is asked to end; like the system, it
     * refuses a caller without ANSWER_PHONE_CALLS.
     */
    @Implements(TelecomManager.class)
    public static class EndCallShadow extends ShadowTelecomManager {
        static int ended;

        @Implementation
        @Override
        public boolean endCall() {
            if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Neither user nor current process has android.permission.ANSWER_PHONE_CALLS.");
            }
            ended++;
            return true;
        }
    }

    private Application app;
    private TelephonyManager telephony;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        EndCallShadow.ended = 0;
    }

    @After
    public void tearDown() {
        WorkProcessApplication.reset();
    }

    /** One call that rings and ends unanswered; what it started. */
    private Intent ring(String number) {
        shadowOf(app).clearNextStartedActivities();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, number);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aBlacklistedCallIsEndedRecordedAndReported() {
        BlacklistPrefs.addToBlackList(Collections.singletonList("+15550100"));
        AppSettings.setBlockerReminderSwitch(app, true);

        Intent alert = ring("+1 555 0100");
        assertEquals(1, EndCallShadow.ended);
        assertEquals("+1 555 0100", CallAssistantUtils.CallLogEntry.parseId(BlacklistPrefs.getIncomingBlockedNumbers().get(0)).number);
        assertEquals(CallIdleAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(CallIdleAlertActivity.IDLE_TYPE_CALL_BLOCK, alert.getIntExtra(CallIdleAlertActivity.EXTRA_IDLE_TYPE, -1));
        // Only the block's alert: the ended call gets no after-call check.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void theBlockSettingsDecide() {
        assertNull(ring(""));
        BlacklistPrefs.setBlockPrivateNumbers(true);
        ring("");
        assertEquals(1, EndCallShadow.ended);

        // Without the reminder, a blocked call is ended with no alert.
        ring("+15550199");
        assertEquals(1, EndCallShadow.ended);
        BlacklistPrefs.setBlockUnknownNumbers(true);
        assertNull(ring("+15550199"));
        assertEquals(2, EndCallShadow.ended);
        BlacklistPrefs.setBlockUnknownNumbers(false);
        BlacklistPrefs.setBlockAllNumbers(true);
        ring("+15550199");
        assertEquals(3, EndCallShadow.ended);
        assertEquals(2, BlacklistPrefs.getIncomingBlockedNumbers().size());
    }

    @Test
    public void aBlockedCallIsEndedOnlyWithTheAnswerCallsPermission() {
        BlacklistPrefs.setBlockAllNumbers(true);
        shadowOf(app).denyPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        ring("+15550199");
        assertEquals(0, EndCallShadow.ended);

        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        ring("+15550199");
        assertEquals(1, EndCallShadow.ended);
    }
}
