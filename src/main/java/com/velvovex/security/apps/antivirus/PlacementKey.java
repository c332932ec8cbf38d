/*
 * Per-adapter placement limits whose code defaults can be overridden from configuration under
 * adAdapter/<lowercased name>/<field>. The defaults come from one of the setLimits methods, and
 * each getter rereads configuration on every call, so values follow the latest loaded config. It
 * is Serializable so it can travel in a Bundle, as VendorChecker sends it.
 */
package com.velvovex.security.apps.antivirus;

import java.io.Serializable;
import java.util.Locale;

/**
 * adapter的点位的配置信息
 */

public class PlacementKey implements Serializable {
    private String name;
    private int liveTime;
    private int minShowTime = 3;
    private int frequencyCap;
    private int frequencyTime;

    public PlacementKey(String name) {
        // Stored uppercase but looked up lowercase: a key built from "Admob" is named "ADMOB" and
        // reads adAdapter/admob/expireTime.
        this.name = name.toUpperCase(Locale.US);
    }

    public int getLiveTime() {
        int liveTimeSeconds = AdConfigReader.getInt(liveTime, "adAdapter", name.toLowerCase(Locale.US), "expireTime");

        // A negative configured value means the code default is used; minShowTime and
        // frequencyTime follow the same rule.
        if (liveTimeSeconds < 0) {
            liveTimeSeconds = liveTime;
        }

        return liveTimeSeconds;
    }

    @Deprecated
    protected void setLimits(int liveTime, int frequencyCap, int frequencyTime) {
        this.liveTime = liveTime;
        this.frequencyCap = frequencyCap;
        this.frequencyTime = frequencyTime;
    }

    protected void setLimitsWithMinShow(int liveTime, int frequencyCap, int frequencyTime, int minShowTime) {
        this.liveTime = liveTime;
        this.frequencyCap = frequencyCap;
        this.frequencyTime = frequencyTime;
        this.minShowTime = minShowTime;
    }

    public int getMinShowTime() {
        int minShowTime = AdConfigReader.getInt(this.minShowTime, "adAdapter", name.toLowerCase(Locale.US), "minShowTime");

        if (minShowTime < 0) {
            minShowTime = this.minShowTime;
        }

        return minShowTime;
    }

    public int getFrequencyCap() {
        // Unlike the other getters, this returns a negative configured frequencyCap as it is.
        return AdConfigReader.getInt(frequencyCap, "adAdapter", name.toLowerCase(Locale.US), "frequencyCap");
    }
    public int getFrequencyTime() {
        int frequencyTimeSeconds = AdConfigReader.getInt(frequencyTime, "adAdapter", name.toLowerCase(Locale.US), "frequencyTime");

        if (frequencyTimeSeconds < 0) {
            frequencyTimeSeconds = frequencyTime;
        }

        return frequencyTimeSeconds;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Parts are joined without separators, and minShowTime is left out.
        String name = "name  " + getName();
        String liveTime = "liveTime  " + getLiveTime();
        String frequencyCap = "frequencyCap  " + getFrequencyCap();
        String frequencyTime = "frequencyTime  " + getFrequencyTime();

        return (name + liveTime + frequencyCap + frequencyTime);
    }
}
