package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.GregorianCalendar;

/**
 * The data monitor's billing cycles: the current one and those before it, from the settle day.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingCycleUtilsTest {

    private static long time(int year, int month, int day, int hour) {
        return new GregorianCalendar(year, month - 1, day, hour, 0).getTimeInMillis();
    }

    @Test
    public void threeCyclesStepBackFromTheSettleDay() {
        long now = time(2026, 3, 20, 10);

        ValuePair current = BillingCycleUtils.getCycleRange(now, 0, 15);
        assertEquals(time(2026, 3, 15, 0), (long) current.first);
        assertEquals(time(2026, 4, 15, 0) - 1, (long) current.second);

        ValuePair previous = BillingCycleUtils.getCycleRange(now, 1, 15);
        assertEquals(time(2026, 2, 15, 0), (long) previous.first);
        assertEquals(time(2026, 3, 15, 0) - 1, (long) previous.second);

        ValuePair third = BillingCycleUtils.getCycleRange(now, 2, 15);
        assertEquals(time(2026, 1, 15, 0), (long) third.first);
        assertEquals(time(2026, 2, 15, 0) - 1, (long) third.second);
    }

    @Test
    public void atTheSettleDaysMidnightTheCurrentCycleIsTheOneThatStartsThen() {
        long now = time(2026, 3, 15, 0);

        ValuePair current = BillingCycleUtils.getCycleRange(now, 0, 15);
        assertEquals(time(2026, 3, 15, 0), (long) current.first);
        assertEquals(time(2026, 4, 15, 0) - 1, (long) current.second);
    }

    @Test
    public void settleDayPastTheMonthsEndFallsOnItsLastDay() {
        long now = time(2026, 3, 10, 10);

        ValuePair current = BillingCycleUtils.getCycleRange(now, 0, 31);
        assertEquals(time(2026, 2, 28, 0), (long) current.first);
        assertEquals(time(2026, 3, 31, 0) - 1, (long) current.second);
    }
}
