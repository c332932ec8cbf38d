/*
 * Decides, on each battery status change, whether to launch the charging alert activity.
 * handleStatusChanged reads the shown count and the last shown time from the PREF_NAME preferences
 * and checks them against remotely configured limits. It records both values before starting the
 * activity, and returns true only when it launches it.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.support.annotation.NonNull;

public class SmartChargingAlertTrigger implements BatteryStatusChangedListener {
    private static final String PREF_NAME = "optimizer_smart_locker_alert";
    private static final String KEY_ALERT_COUNT = "PREF_LEY_ALERT_SMART_CHARGING_COUNT";
    private static final String KEY_PREVIOUS_ALERT_TIME = "PREF_LEY_PREVIOUS_ALERT_SMART_CHARGING_TIME";

    @Override
    @NonNull
    public String getContentKey() {
        return "BatteryStatusChanged";
    }

    @Override
    public boolean handleStatusChanged() {
        boolean isChargingAlerted = false;
        // show the smart charging alert a limited number of times, spaced by a configured interval
        if (!SettingsProvider.isSmartChargingUserClosedBefore(MainApplication.getAppContext())
                && !SettingsProvider.isSmartChargingOpened(MainApplication.getAppContext())) {
            SettingsManager manager = SettingsManager.create(MainApplication.getAppContext(), PREF_NAME);
            int alertTimes = manager.getInt(KEY_ALERT_COUNT, 0);
            final long currentTimeMillis = System.currentTimeMillis();
            if (alertTimes < ScanServiceBase.getConfigInt(2,
                    new String[]{"Application", "Modules", "BatteryMonitor", "Charge", "DisplayCountLimit"})) {
                // The interval defaults to 24 hours, which is 24 x 60 x 60 x 1000 = 86,400,000 ms.
                // A missing previous time reads as 0, so the first check passes for any real clock
                // value. For example, with the default limit of 2 and a count of 1, a pass raises
                // the count to 2, and later calls fail the count check.
                if (currentTimeMillis - manager.getLong(KEY_PREVIOUS_ALERT_TIME, 0L) > (long) (ScanServiceBase.getConfigFloat(24f,
                        new String[]{"Application", "Modules", "BatteryMonitor", "Charge", "TimeIntervalInHour"}) * 60f * 60f * 1000f)) {
                    manager.putLong(KEY_PREVIOUS_ALERT_TIME, currentTimeMillis);
                    alertTimes += 1;
                    manager.putInt(KEY_ALERT_COUNT, alertTimes);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                    // application context rather than from an activity.
                    MainApplication.getAppContext().startActivity(new Intent(MainApplication.getAppContext(), ChargingAlertActivity2.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    isChargingAlerted = true;
                }
            }
        }

        return isChargingAlerted;
    }
}
