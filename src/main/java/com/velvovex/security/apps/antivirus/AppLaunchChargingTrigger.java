/*
 * Launch-time content entry keyed "ChargingReport". It is valid while
 * ChargingReportContentUtils.isAvailable() holds, and show opens AppLaunchActivity without
 * animation and then records one display, which feeds the count and interval limits that
 * isAvailable checks.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.support.annotation.NonNull;

public class AppLaunchChargingTrigger implements AppLaunchContent {

    @Override
    @NonNull
    public String getContentKey() {
        return "ChargingReport";
    }

    @Override
    public boolean isValid() {
        return ChargingReportContentUtils.isAvailable();
    }

    @Override
    public void show(BaseActivity activity) {
        Intent intent = new Intent(activity, AppLaunchActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);

        ChargingReportContentUtils.recordDisplay("AppLaunch");
    }

}
