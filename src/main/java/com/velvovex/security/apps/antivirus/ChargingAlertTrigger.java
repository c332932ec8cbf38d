/*
 * Battery-status listener that starts ChargingAlertActivity from the application context and
 * records one display when the charging report switch is on and the content is available. It
 * returns true only when it launched the alert.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

public class ChargingAlertTrigger implements BatteryStatusChangedListener {
    @Override
    @NonNull
    public String getContentKey() {
        return "BatteryStatusChanged";
    }

    @Override
    public boolean handleStatusChanged() {
        if (!ChargingReportConfig.isSwitchOn() || !ChargingReportContentUtils.isAvailable()) {
            return false;
        }

        Context context = AppContext.getAppContext();
        Intent intent = new Intent(context, ChargingAlertActivity.class);
        // NEW_TASK is required because the activity is started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        // A null placement updates the count and time without logging Content_Viewed.
        ChargingReportContentUtils.recordDisplay(null);
        return true;
    }

}
