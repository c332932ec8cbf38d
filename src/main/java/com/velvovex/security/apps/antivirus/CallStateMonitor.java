package com.velvovex.security.apps.antivirus;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.telephony.PhoneNumberUtils;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridazo.test.module.callassistant.callidlealert.CallIdleActivityHelper;

/**
 * Watches the phone state for the call assistant: a ringing call that the blocker's settings block
 * is ended and recorded; when any other call ends it starts the after-call check, once the call log
 * has been written. A call that was picked up counts as answered.
 */
public class CallStateMonitor extends PhoneStateListener {
    /** Time for the system to write the ended call into the call log. */
    private static final long CALL_LOG_DELAY_MS = 1500;

    private static CallStateMonitor instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    private boolean offHook;
    private boolean blocked;

    public static synchronized void init() {
        if (instance != null) {
            return;
        }
        instance = new CallStateMonitor();
        TelephonyManager telephonyManager = (TelephonyManager) MainApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(instance, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        if (state == TelephonyManager.CALL_STATE_RINGING && isBlocked(phoneNumber)) {
            blocked = true;
            block(phoneNumber);
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            offHook = true;
        } else if (state == TelephonyManager.CALL_STATE_IDLE && lastState != TelephonyManager.CALL_STATE_IDLE) {
            final boolean answered = offHook;
            offHook = false;
            // A blocked call has had its own alert.
            if (!blocked) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new CallIdleActivityHelper().startCallCheck(answered);
                    }
                }, CALL_LOG_DELAY_MS);
            }
            blocked = false;
        }
        lastState = state;
    }

    /**
     * The blocker's settings: every call, a private number (none shown), an unknown one (no
     * contact) or a number on the blacklist.
     */
    private static boolean isBlocked(String number) {
        if (BlacklistPrefs.isBlockAllNumbers()) {
            return true;
        }
        if (TextUtils.isEmpty(number)) {
            return BlacklistPrefs.isBlockPrivateNumbers();
        }
        if (BlacklistPrefs.isBlockUnknownNumbers() && TextUtils.isEmpty(CallAssistantUtils.getContactName(number))) {
            return true;
        }
        for (String blackNumber : BlacklistPrefs.getBlackList()) {
            if (PhoneNumberUtils.compare(blackNumber, number)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Ends the ringing call through the system, records it and, with the block reminder on, shows
     * the after-call alert as a blocked call.
     */
    private static void block(String number) {
        Context context = MainApplication.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && PermissionUtils.hasPermission(Manifest.permission.ANSWER_PHONE_CALLS)) {
            ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
        }
        BlacklistPrefs.addIncomingBlockedNumber(number);
        if (SettingsProvider.isBlockerReminderOpened(context)) {
            context.startActivity(new Intent(context, CallIdleAlertActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(CallIdleAlertActivity.EXTRA_IDLE_TYPE, CallIdleAlertActivity.IDLE_TYPE_CALL_BLOCK)
                    .putExtra(CallIdleAlertActivity.EXTRA_CALL_IDLE_INFO,
                            new CallIdleActivityHelper.CallIdleInfo(CallAssistantUtils.getContactName(number), number))
                    .putExtra(CallIdleAlertActivity.EXTRA_DATE, System.currentTimeMillis()));
        }
    }
}
