/*
 * Computes monthly billing-cycle boundaries from a settlement day of the month, in the device's
 * default time zone. nextResetTime and previousResetTime each snap a timestamp to local midnight,
 * move it onto the settlement day (clamped to the month's length), then step one month forward or
 * back if that lands on the wrong side of the input. getCycleRange combines the two to get the
 * inclusive millisecond span of the current cycle, then walks back offset cycles. formatTime
 * renders a timestamp as year/month/day with a 1-based month.
 */
package com.velvovex.security.apps.antivirus;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class BillingCycleUtils {

    // 下一次结算时间
    public static long nextResetTime(long now, int dayOfMonth) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(now);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);

        // The result is discarded, but the call makes the calendar recompute its fields after the
        // set() calls, so getActualMaximum reads the current month.
        cal.getTimeInMillis();
        // Clamps to the month's length: a settlement day of 31 lands on the 30th in April and on
        // the 28th or 29th in February.
        cal.set(Calendar.DATE, Math.min(dayOfMonth, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Uses <= so a time exactly at midnight on the settlement day yields the next month's
        // reset, not itself.
        if (cal.getTimeInMillis() <= now) {
            cal.add(Calendar.MONTH, 1);
            cal.set(Calendar.DATE, Math.min(dayOfMonth, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }

        return cal.getTimeInMillis();
    }

    // 上一次结算时间
    public static long previousResetTime(long now, int dayOfMonth) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(now);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.HOUR_OF_DAY, 0);

        // Read only for its side effect of recomputing fields before getActualMaximum.
        cal.get(Calendar.MILLISECOND);
        cal.set(Calendar.DATE, Math.min(dayOfMonth, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Uses >= so a time exactly on a reset steps back a full cycle. getCycleRange relies on
        // this to walk back from a cycle start.
        if (cal.getTimeInMillis() >= now) {
            cal.add(Calendar.MONTH, -1);
            cal.set(Calendar.DATE, Math.min(dayOfMonth, cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }

        return cal.getTimeInMillis();
    }

    public static String formatTime(long time) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(time);

        return cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DATE);
    }

    /**
     * 获取本周期和当前周期偏移前offset个周期的时间段
     *
     * @param dayOfMonth 结算日
     * @param offset     偏移周期
     */
    public static ValuePair getCycleRange(long now, int offset, int dayOfMonth) {
        // Adding 1 ms means a now exactly at a reset is treated as inside the cycle that starts
        // there, despite the >= in previousResetTime.
        long start = previousResetTime(now + 1, dayOfMonth);
        // End is inclusive, one millisecond before the next reset. With settlement day 15 and now
        // on Mar 20, the range is Mar 15 00:00 to Apr 14 23:59:59.999.
        long end = nextResetTime(now, dayOfMonth) - 1;
        // Each pass shifts the window back one cycle. With offset 1, the example becomes Feb 15
        // 00:00 to Mar 14 23:59:59.999.
        for (int i = 0; i < offset; i++) {
            end = start - 1;
            start = previousResetTime(start, dayOfMonth);
        }
        return new ValuePair(start, end);
    }
}
