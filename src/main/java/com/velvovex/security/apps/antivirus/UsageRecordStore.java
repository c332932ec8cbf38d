package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-package usage figures recorded earlier, against which TrafficStatsHelper measures deltas.
 */
public class UsageRecordStore {
    private static final String PREFS_NAME = "usage_records";
    private static final String CPU_TIME_PREFIX = "cpu_time_";
    private static final String BASELINE_MOBILE_PREFIX = "baseline_mobile_bytes_";
    private static final String MOBILE_PREFIX = "mobile_bytes_";

    private static volatile UsageRecordStore instance;

    public static UsageRecordStore getInstance() {
        if (instance == null) {
            synchronized (UsageRecordStore.class) {
                if (instance == null) {
                    instance = new UsageRecordStore();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AppContext.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public long getCpuTime(String packageName) {
        return prefs().getLong(CPU_TIME_PREFIX + packageName, 0L);
    }

    public long getBaselineMobileBytes(String packageName) {
        return prefs().getLong(BASELINE_MOBILE_PREFIX + packageName, 0L);
    }

    public long getMobileBytes(String packageName) {
        return prefs().getLong(MOBILE_PREFIX + packageName, 0L);
    }

    public void setBaselineMobileBytes(String packageName, long bytes) {
        prefs().edit().putLong(BASELINE_MOBILE_PREFIX + packageName, bytes).apply();
    }
}
