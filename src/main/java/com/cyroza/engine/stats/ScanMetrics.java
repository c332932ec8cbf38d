package com.cyroza.engine.stats;

/** Counts the update checks run in this process. */
public final class ScanMetrics {
    private static int created;

    public ScanMetrics() {
        synchronized (ScanMetrics.class) {
            created++;
        }
    }

    public static synchronized int getCount() {
        return created;
    }
}
