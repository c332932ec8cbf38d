package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The times the charging report card shows.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingReportFormatterTest {

    private static final long MINUTE = 60_000L;

    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void durationLeavesOutZeroDays() {
        assertEquals("2 h 5 min", ChargingReportFormatter.formatDuration(125 * MINUTE));
        assertEquals("1 d 1 h 1 min", ChargingReportFormatter.formatDuration((24 * 60 + 61) * MINUTE));
    }

    @Test
    public void rangeOnOtherDaysNamesTheDay() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 9);
        today.set(Calendar.MINUTE, 5);
        long start = today.getTimeInMillis();
        assertEquals("9:05 - 10:30", ChargingReportFormatter.formatTimeRange(start, start + 85 * MINUTE));

        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 23);
        yesterday.set(Calendar.MINUTE, 40);
        assertEquals("23:40(" + (yesterday.get(Calendar.MONTH) + 1) + "." + yesterday.get(Calendar.DAY_OF_MONTH) + ") -\n9:05",
                ChargingReportFormatter.formatTimeRange(yesterday.getTimeInMillis(), start));
    }
}
