package com.cyroza.engine.stats;

import com.cyroza.engine.event.FileEvent;

/** Counts the files that scans passed over without the engine. */
public final class StatsReporter {
    private static int skipped;

    private StatsReporter() {
    }

    public static synchronized void report(FileEvent event) {
        skipped++;
    }

    public static synchronized int getSkippedCount() {
        return skipped;
    }
}
