/*
 * Text helpers for the charging report screen, plus two device-state checks. formatTimeRange joins
 * two clock strings from formatTime. formatDuration fills a string resource with day, hour and
 * minute counts and cuts the day part out when the day count is zero.
 */
package com.velvovex.security.apps.antivirus;

import android.app.KeyguardManager;
import android.content.Context;

import java.util.Calendar;

public class ChargingReportFormatter {

    public static boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) AppContext.getAppContext().getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }

    public static boolean checkCondition() {
        return FeatureSwitches.isScreenOn();
    }
    public static String formatTimeRange(long startTime, long endTime) {
        String start = formatTime(startTime);
        String end = formatTime(endTime);
        // formatTime gives at most five characters for a same-day time ("23:59"); a longer string
        // carries a date suffix such as "23:10(3.14)", and then the end time moves to its own
        // line.
        if (start.length() > 5 || end.length() > 5) {
            return start + " -\n" + end;
        } else {
            return start + " - " + end;
        }
    }

    public static String formatDuration(long durationMillis) {
        // Minutes are truncated and then split: 90,000,000 ms is 1500 minutes, giving minute 0,
        // hour 1 and day 1; 3,723,000 ms is 62 minutes, giving day 0, hour 1 and minute 2.
        final long duration = durationMillis / 1000 / 60;
        long minute = duration % 60;
        long hour = duration / 60 % 24;
        long day = duration / 60 / 24;
        // The day argument is prefixed with a marker literal so its position in the formatted text
        // can be found whatever the resource's word order.
        String msg = AppContext.getAppContext().getString(R.string.ff, "1000500000" + String.valueOf(day), String.valueOf(hour), String.valueOf(minute));
        if(day == 0) {
            for(int ii = 0;ii < msg.length(); ++ii) {
                if (msg.startsWith("1000", ii)) {
                    // Cut out the marked day number together with its unit text up to the next number
                    int jj = ii - 1;
                    // Also drops any digits directly before the marker.
                    while (jj >= 0 && isDigit(msg.charAt(jj))) {
                        --jj;
                    }
                    int kk = ii;
                    while (kk < msg.length() && isDigit(msg.charAt(kk))) {
                        ++kk;
                    }
                    while (kk < msg.length() && !isDigit(msg.charAt(kk))) {
                        ++kk;
                    }

                    return msg.substring(0, jj + 1) + msg.substring(kk, msg.length());

                }
            }
        }
        // With a nonzero day, or when no marker is found, only the marker is removed and the day
        // number stays.
        msg = msg.replace("1000500000", "");
        return msg;
    }

    private static String formatTime(long millisecond) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millisecond);

        StringBuilder builder = new StringBuilder();
        builder.append(calendar.get(Calendar.HOUR_OF_DAY))
                .append(":");
        int minute = calendar.get(Calendar.MINUTE);
        // Minutes are zero-padded but hours are not, giving "9:05" and "23:59".
        if (minute < 10) {
            builder.append("0");
        }
        builder.append(minute);

        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());
        int dayNow = today.get(Calendar.DAY_OF_MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Only the day of month is compared with today's; Calendar.MONTH is zero-based, hence the
        // + 1.
        if (day != dayNow) {
            builder.append("(")
                    .append(calendar.get(Calendar.MONTH) + 1)
                    .append(".")
                    .append(day)
                    .append(")");
        }

        return builder.toString();
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }
}
