package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.bridazo.test.module.callassistant.callidlealert.CallIdleActivityHelper;

/**
 * Watches the phone state for the call assistant: when a call ends it starts the after-call check,
 * once the call log has been written. A call that was picked up counts as answered.
 */
public class CallStateMonitor extends PhoneStateListener {
    /** Time for the system to write the ended call into the call log. */
    private static final long CALL_LOG_DELAY_MS = 1500;

    private static CallStateMonitor instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int lastState = TelephonyManager.CALL_STATE_IDLE;
    private boolean offHook;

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
        if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            offHook = true;
        } else if (state == TelephonyManager.CALL_STATE_IDLE && lastState != TelephonyManager.CALL_STATE_IDLE) {
            final boolean answered = offHook;
            offHook = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    new CallIdleActivityHelper().startCallCheck(answered);
                }
            }, CALL_LOG_DELAY_MS);
        }
        lastState = state;
    }
}
