package com.cyroza.engine.scan.core.config;

/**
 * Options of a scan of many targets: its flags, the flags of what results report, size limits
 * of the engine (maxFileSize) and of hashing (maxMd5Size), the cloud batch interval and whether
 * verdicts are cached.
 */
public final class ScanOptions {
    private final ScanFlags flags;
    private ScanFlags reportFlags = new ScanFlags(0);
    private long maxFileSize = Long.MAX_VALUE;
    private long maxMd5Size = Long.MAX_VALUE;
    private long batchInterval = 1000;
    private boolean cacheEnabled;

    public ScanOptions(ScanFlags flags) {
        this.flags = flags;
    }

    public ScanFlags getFlags() {
        return flags;
    }

    public ScanFlags getReportFlags() {
        return reportFlags;
    }

    public void setReportFlags(ScanFlags reportFlags) {
        this.reportFlags = reportFlags;
    }

    public long getMaxFileSize() {
        return maxFileSize;
    }

    public void setMaxFileSize(long maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public long getMaxMd5Size() {
        return maxMd5Size;
    }

    public void setMaxMd5Size(long maxMd5Size) {
        this.maxMd5Size = maxMd5Size;
    }

    public long getBatchInterval() {
        return batchInterval;
    }

    public void setBatchInterval(long batchInterval) {
        this.batchInterval = batchInterval;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }
}
