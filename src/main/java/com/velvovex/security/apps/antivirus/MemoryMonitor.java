package com.velvovex.security.apps.antivirus;

/**
 * Share of the device's RAM in use.
 */
public final class MemoryMonitor {
    private MemoryMonitor() {
    }

    /**
     * 0 to 100; 0 when the total is unknown.
     */
    public static int getMemoryUsagePercent() {
        long total = MemoryStatus.getTotalMemory();
        if (total <= 0) {
            return 0;
        }
        return (int) (MemoryStatus.getUsedMemory() * 100 / total);
    }
}
