package com.velvovex.security.apps.antivirus;

import android.util.Log;

/**
 * Follows one plug-in: the start time and battery level when power is connected, and the charge
 * taken when it is disconnected.
 */
public class ChargeRecorder {

    private static final String TAG = "ChargeRecorder";

    private final ChargingSession session = new ChargingSession();

    public void startRecording() {
        session.reset();
        session.chargingStartTime = System.currentTimeMillis();
        session.startLevel = BatteryMonitor.getInstance().getLevel();
    }

    public void stopRecording() {
        if (session.chargingStartTime == 0) {
            return;
        }
        ChargingInfo lastCharge = session.buildReport(System.currentTimeMillis(), BatteryMonitor.getInstance().getLevel());
        session.reset();
        Log.d(TAG, "charged " + lastCharge.getChargingPercentage() + "% in "
                + lastCharge.getChargingDuration() + " ms");
    }
}
