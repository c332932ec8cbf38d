package com.velvovex.security.apps.antivirus;

import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * Day and age checks on times in milliseconds since the epoch, in the device's time zone.
 */
public class TimeUtils {

    /**
     * How far back a time still counts as recent: a week.
     */
    public static final long RECENT_MILLIS = 7 * DateUtils.DAY_IN_MILLIS;

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Whether the time falls on today.
     */
    public static boolean isSameDay(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    public static boolean isToday(long time) {
        return isSameDay(time);
    }

    /**
     * Whether the time lies within the last week (and not in the future).
     */
    public static boolean isRecent(long time) {
        long age = System.currentTimeMillis() - time;
        return age >= 0 && age < RECENT_MILLIS;
    }

    /**
     * The start of the day the given number of days ago: 0 is the start of today.
     */
    public static long endOfDaysAgoMillis(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, -days);
        return c.getTimeInMillis();
    }

    /**
     * Whole days elapsed since the time; a time in the future gives a negative count.
     */
    public static int daysSince(long time) {
        return (int) ((System.currentTimeMillis() - time) / DateUtils.DAY_IN_MILLIS);
    }
}
