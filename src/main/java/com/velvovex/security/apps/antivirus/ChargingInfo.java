/*
 * Holds the times and battery levels of one charging session and derives durations and a status
 * from them. Gain and durations are computed on demand from the five final fields, and checkStatus
 * combines them to sort a session into over-charging, normal or unknown.
 */
package com.velvovex.security.apps.antivirus;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ChargingInfo implements Serializable {

    public static final int STATUS_NORMAL = 0; //normal
    public static final int STATUS_OVER_CHARGING = 1; // over charging
    public static final int STATUS_UNKNOWN = -1; // unknown


    /**
     * Marks the int returned by checkStatus; with SOURCE retention it is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusDef {
    }

    private final long startTime;
    private final int startPercentage;

    private final long endTime;
    private final int endPercentage;

    private final long unplugTime;

    ChargingInfo(long startTime, int startPercentage,
                 long endTime, int endPercentage,
                 long unplugTime) {
        this.startTime = startTime;
        this.startPercentage = startPercentage;

        this.endTime = endTime;
        this.endPercentage = endPercentage;

        this.unplugTime = unplugTime;
    }

    public long getOverChargingDuration() {
        // A zero unplugTime means no such time was recorded, giving 0; otherwise unplugTime 1000
        // and endTime 4000 give 3000.
        return unplugTime != 0 ? endTime - unplugTime : 0;
    }

    public int getChargingPercentage() {
        // A drop in level is clamped to zero gain, so 80 to 70 gives 0, not -10.
        return endPercentage - startPercentage < 0 ? 0 : endPercentage - startPercentage;
    }

    public long getChargingDuration() {
        return endTime - startTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getFullChargeDuration() {
        // Without an unplugTime this falls back to the whole session length, endTime minus
        // startTime.
        return unplugTime == 0 ? getChargingDuration() : unplugTime - startTime;
    }

    public int getEndPercentage() {
        return endPercentage;
    }

    public @StatusDef
    int checkStatus(long maxOverChargeDuration, long acceptableDuration) {
        // Over-charging is tested first and wins over the other rule.
        if (getOverChargingDuration() > maxOverChargeDuration) {
            return STATUS_OVER_CHARGING;
        }
        // A session ending at 100 percent never counts as normal here. Example: 40 to 90 percent
        // is a 50 percent gain; with acceptableDuration 60000 the limit is 3,000,000, so a
        // full-charge duration of 3,600,000 gives STATUS_NORMAL.
        if (endPercentage != 100 && getFullChargeDuration() > getChargingPercentage() * acceptableDuration) {
            return STATUS_NORMAL;
        }
        return STATUS_UNKNOWN;
    }

    @Override
    public String toString() {
        return "getOverChargingDuration = " + getOverChargingDuration() + "\n" +
                "getChargingPercentage = " + getChargingPercentage() + "\n" +
                "getChargingDuration = " + getChargingDuration();
    }
}
