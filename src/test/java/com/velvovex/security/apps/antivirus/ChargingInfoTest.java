package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * How a charging session is rated on the charging report.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingInfoTest {

    private static final long MINUTE = 60_000L;

    @Test
    public void stayingPluggedLongAfterFullIsOverCharging() {
        ChargingSession session = new ChargingSession();
        session.chargingStartTime = 0;
        session.startLevel = 40;
        session.fullChargeTime = 90 * MINUTE;
        ChargingInfo report = session.buildReport(120 * MINUTE, 100);

        assertEquals(30 * MINUTE, report.getOverChargingDuration());
        assertEquals(ChargingInfo.STATUS_OVER_CHARGING, report.checkStatus(15 * MINUTE, 3 * MINUTE));
    }

    @Test
    public void slowEnoughPartialChargeIsNormalAndAFastOneUnknown() {
        ChargingSession session = new ChargingSession();
        session.chargingStartTime = 0;
        session.startLevel = 30;
        // 30 points in 100 minutes: slower than the 3 minutes a point that is acceptable.
        assertEquals(ChargingInfo.STATUS_NORMAL,
                session.buildReport(100 * MINUTE, 60).checkStatus(15 * MINUTE, 3 * MINUTE));
        // 30 points in 60 minutes.
        assertEquals(ChargingInfo.STATUS_UNKNOWN,
                session.buildReport(60 * MINUTE, 60).checkStatus(15 * MINUTE, 3 * MINUTE));
    }
}
