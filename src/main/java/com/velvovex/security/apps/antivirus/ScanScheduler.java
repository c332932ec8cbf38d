package com.velvovex.security.apps.antivirus;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.module.security.SecurityScanActivity;

/**
 * Schedules the repeating security scan: frequency 1 every day, 2 every two days, 3 every week;
 * any other value (0 is off) cancels it. The alarm opens the device scan.
 */
public final class ScanScheduler {
    private static final int REQUEST_CODE = 17082;

    private ScanScheduler() {
    }

    public static void schedule(Context context, int frequency) {
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, SecurityScanActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(OptimizerConstants.IsSecurityScheduledScanNotificationExtra, true);
        PendingIntent operation = PendingIntent.getActivity(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarms.cancel(operation);
        long interval;
        switch (frequency) {
            case 1:
                interval = AlarmManager.INTERVAL_DAY;
                break;
            case 2:
                interval = 2 * AlarmManager.INTERVAL_DAY;
                break;
            case 3:
                interval = 7 * AlarmManager.INTERVAL_DAY;
                break;
            default:
                return;
        }
        alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + interval, interval, operation);
    }
}
