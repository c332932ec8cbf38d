/*
 * Mutable record of the current charging session, filled by ChargingReportManager and copied into
 * a ChargingInfo together with the end time and level passed in.
 */
package com.velvovex.security.apps.antivirus;

public class ChargingSession {
    public long chargingStartTime;
    public int startLevel;
    public long fullChargeTime;

    public ChargingInfo buildReport(long endTime, int endLevel) {
        return new ChargingInfo(chargingStartTime, startLevel, endTime, endLevel, fullChargeTime);
    }

    public void reset() {
        chargingStartTime = 0;
        startLevel = 0;
        fullChargeTime = 0;
    }

    @Override
    public String toString() {
        return "chargingTime = " + (System.currentTimeMillis() - chargingStartTime);
    }
}
