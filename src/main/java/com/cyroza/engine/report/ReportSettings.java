package com.cyroza.engine.report;

/** Where update records are reported to and how many are kept before a flush. */
public final class ReportSettings {
    private final String url;
    private final int capacity;

    public ReportSettings(String url, int capacity) {
        this.url = url;
        this.capacity = capacity;
    }

    public String getUrl() {
        return url;
    }

    public int getCapacity() {
        return capacity;
    }
}
