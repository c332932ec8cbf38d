/*
 * Receives power connect and disconnect broadcasts and forwards them to the BatteryMonitorManager
 * singleton, creating it on first use.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class BatteryPowerReceiver extends BroadcastReceiver {
    private static final String TAG = "BatteryMonitorReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an empty action is ignored before the switch, which would throw on a
        // null string.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        Logger.debug(TAG, "onReceive() intent.getAction() = " + intent.getAction());
        // Any action other than the two power actions falls through with no effect.
        switch (intent.getAction()) {
            case Intent.ACTION_POWER_CONNECTED:
                BatteryMonitorManager.getInstance().onPowerConnected();
                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                BatteryMonitorManager.getInstance().onPowerDisconnected();
                break;
        }
    }
}
