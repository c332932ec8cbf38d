package com.tormerio.device.common;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * An installed app whose use (such as its data traffic) is being measured: an HSAppInfo.
 */
public class HSAppUsageInfo extends HSAppInfo {

    public static final Parcelable.Creator<HSAppUsageInfo> CREATOR = new Parcelable.Creator<HSAppUsageInfo>() {
        @Override
        public HSAppUsageInfo createFromParcel(Parcel in) {
            return new HSAppUsageInfo(in);
        }

        @Override
        public HSAppUsageInfo[] newArray(int size) {
            return new HSAppUsageInfo[size];
        }
    };

    public HSAppUsageInfo(String packageName) {
        super(packageName);
    }

    public HSAppUsageInfo(Parcel in) {
        super(in);
        batteryUsage = in.readDouble();
        usagePercent = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(batteryUsage);
        dest.writeDouble(usagePercent);
    }

    private int pss;
    private long totalCpuTime;
    private long deltaCpuTime;
    private long totalBytes;
    private long deltaBytes;
    private double batteryUsage;
    private double usagePercent;

    /** Records the memory the app holds (PSS, in bytes). */
    public void setPss(int pss) {
        this.pss = pss;
    }

    /** Records the CPU time the app used in all. */
    public void setTotalCpuTime(long totalCpuTime) {
        this.totalCpuTime = totalCpuTime;
    }

    /** Records the CPU time the app used since the last measure. */
    public void setDeltaCpuTime(long deltaCpuTime) {
        this.deltaCpuTime = deltaCpuTime;
    }

    /** Records the data the app moved in all, in bytes. */
    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /** Records the data the app moved since the last measure, in bytes. */
    public void setDeltaBytes(long deltaBytes) {
        this.deltaBytes = deltaBytes;
    }

    /**
     * Shares the battery out among the sampled apps by what was measured of them: each app's part
     * of their CPU time and of their data (the two parts averaged where both were measured) is its
     * share of all use, and that share of the battery's remaining minutes is the battery it uses.
     */
    public static void shareBattery(List<HSAppUsageInfo> apps, double remainingMinutes) {
        long cpu = 0;
        long bytes = 0;
        for (HSAppUsageInfo app : apps) {
            cpu += app.totalCpuTime;
            bytes += app.totalBytes;
        }
        int measures = (cpu > 0 ? 1 : 0) + (bytes > 0 ? 1 : 0);
        for (HSAppUsageInfo app : apps) {
            double share = measures == 0 ? 0 : ((cpu > 0 ? (double) app.totalCpuTime / cpu : 0)
                    + (bytes > 0 ? (double) app.totalBytes / bytes : 0)) / measures;
            app.usagePercent = share * 100;
            app.batteryUsage = share * remainingMinutes;
        }
    }

    /**
     * The battery the app used, in minutes of use.
     */
    public double getBatteryUsage() {
        return batteryUsage;
    }

    /**
     * The app's share of all use, in percent.
     */
    public double getUsagePercent() {
        return usagePercent;
    }
}
