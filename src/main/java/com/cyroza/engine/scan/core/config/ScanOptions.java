package com.cyroza.engine.scan.core.config;

/** Options of a scan of many targets. */
public final class ScanOptions {
    private final ScanFlags flags;

    public ScanOptions(ScanFlags flags) {
        this.flags = flags;
    }

    public ScanFlags getFlags() {
        return flags;
    }
}
