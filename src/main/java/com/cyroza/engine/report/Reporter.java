package com.cyroza.engine.report;

import com.cyroza.engine.report.record.ReportEntry;
import com.cyroza.engine.util.Logger;

/** Queues update records and hands them on at a flush: to the log, since no report server is set up. */
public final class Reporter {
    private final ReportQueue queue;
    private final ReportSettings settings;

    public Reporter(ReportQueue queue, ReportSettings settings) {
        this.queue = queue;
        this.settings = settings;
    }

    public void report(ReportEntry entry) {
        if (entry != null) {
            queue.add(entry);
        }
    }

    /** Sends what is queued and drops the handle's records. */
    public void release() {
        flush();
    }

    /** Sends the queued records on; the number sent. */
    public int flush() {
        int sent = 0;
        for (ReportEntry entry : queue.drain()) {
            Logger.info("Reporter", "%s %s", settings.getUrl(), entry.getDetail());
            sent++;
        }
        return sent;
    }
}
