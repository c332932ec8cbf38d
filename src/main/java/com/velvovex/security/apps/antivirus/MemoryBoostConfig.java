/*
 * Holds one process-wide list of apps for the memory boost screens, together with the time it was
 * last set, plus helpers that decide whether cached scan and clean results are still recent.
 * Callers read a copy through getApps and replace the list through setApps.
 */
package com.velvovex.security.apps.antivirus;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

public class MemoryBoostConfig {

    private List<HSAppMemory> apps;
    /**
     * Double-checked locking: volatile makes a fully built instance visible to other threads, and
     * the lock keeps creation to a single instance.
     */
    private static volatile MemoryBoostConfig instance;
    private long lastUpdateTime;
    private static final long CACHE_VALID_MILLIS = 120000;
    private long cachedLimit;

    private MemoryBoostConfig() {
        apps = new ArrayList<>();
    }

    public static MemoryBoostConfig getInstance() {
        if (instance == null) {
            synchronized (MemoryBoostConfig.class) {
                if (instance == null) {
                    instance = new MemoryBoostConfig();
                }
            }
        }
        return instance;
    }

    public long getCacheLimit() {
        // Zero means not yet read, so a total memory of zero is queried again on every call.
        if (cachedLimit == 0) {
            cachedLimit = MemoryUtils.getTotalMemory();
        }
        return cachedLimit;
    }

    public boolean isCacheFresh() {
        // Compares the time since the last real-clean session ended with a remote expiry in
        // seconds, default 120, converted to milliseconds.
        return System.currentTimeMillis() - AppWhitelistManager.getRealCleanSessionEndTime() <= ScanServiceBase.getInt(120,
                "Application",
                "Modules",
                "MemoryBoost",
                "CleanExpireTime") * 1000;
    }

    public List<HSAppMemory> getApps() {
        return new ArrayList<>(apps);
    }

    public void setApps(List<HSAppMemory> apps) {
        this.apps.clear();
        // Stores the caller's list itself, not a copy, and restarts the two-minute expiry window.
        this.apps = apps;
        lastUpdateTime = System.currentTimeMillis();
    }

    public long getTotalSize() {
        long totalSize = 0;
        for (HSAppMemory item : apps) {
            totalSize += item.getSize();
        }
        return totalSize;
    }

    public void clearApps() {
        // Leaves lastUpdateTime unchanged, so isExpired still counts from the last setApps.
        this.apps.clear();
    }

    public boolean isExpired() {
        // True once more than 120 seconds have passed since the last setApps; a list never set has
        // time 0 and counts as expired at once.
        return lastUpdateTime + CACHE_VALID_MILLIS < System.currentTimeMillis();
    }

    /**
     * The packages a boost keeps at the start of each session, from the remote config; none when
     * the config names none.
     */
    public List<String> getDefaultPackages() {
        return new ArrayList<>(ScanServiceBase.<String>getList("Application", "Modules", "MemoryBoost", "WhiteList"));
    }

    public static final int REQUEST_CODE = 51;

}
