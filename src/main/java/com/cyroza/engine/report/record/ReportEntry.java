package com.cyroza.engine.report.record;

/** A record the SDK reports: a transaction id and its details. */
public interface ReportEntry {
    String getTransactionId();

    String getDetail();
}
