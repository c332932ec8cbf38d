package com.cyroza.engine.scan.core.config;

/** Bits of extra work a scan does: 1 look up app names, 2 include system apps, 8 read certificate MD5s. */
public final class ScanFlags {
    private int bits;
    private long minDuration;

    public ScanFlags(int bits) {
        this.bits = bits;
    }

    /** The least time one scan takes, in ms (0 for no padding). */
    public long getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(long minDuration) {
        this.minDuration = minDuration;
    }

    public boolean isEnabled(int flag) {
        return (bits & flag) == flag;
    }

    public void setEnabled(int flag, boolean enabled) {
        bits = enabled ? bits | flag : bits & ~flag;
    }
}
