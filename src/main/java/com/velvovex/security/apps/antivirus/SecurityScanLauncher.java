/*
 * Starts the security scan activity and reports whether a stored monthly value from
 * DataMonitorPrefs is above zero.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.security.SecurityScanActivity;

public class SecurityScanLauncher {

    public static void startSecurityScan(Context context) {
        Intent intent = new Intent(context, SecurityScanActivity.class);
        intent.addFlags(0x34000000);
        context.startActivity(intent);
    }

    public static boolean hasScanHistory() {
        return DataMonitorPrefs.getMonthlyPlan() > 0;
    }

}
