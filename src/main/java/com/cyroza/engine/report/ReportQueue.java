package com.cyroza.engine.report;

import com.cyroza.engine.report.record.ReportEntry;

import java.util.ArrayList;
import java.util.List;

/** Records waiting to be reported; the oldest are dropped beyond the settings' capacity. */
public final class ReportQueue {
    private final ReportSettings settings;
    private final List<ReportEntry> entries = new ArrayList<>();

    public ReportQueue(ReportSettings settings) {
        this.settings = settings;
    }

    public synchronized void add(ReportEntry entry) {
        entries.add(entry);
        while (entries.size() > Math.max(1, settings.getCapacity())) {
            entries.remove(0);
        }
    }

    public synchronized List<ReportEntry> drain() {
        List<ReportEntry> out = new ArrayList<>(entries);
        entries.clear();
        return out;
    }
}
