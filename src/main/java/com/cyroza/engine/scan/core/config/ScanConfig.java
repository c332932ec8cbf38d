package com.cyroza.engine.scan.core.config;

import java.util.EnumSet;
import java.util.Set;

/** Which cached verdicts a parallel scan rescans locally, and its flags. */
public final class ScanConfig {
    private final Set<VerdictType> rescanned;
    private final ScanFlags flags;

    public ScanConfig(Set<VerdictType> rescanned, ScanFlags flags) {
        this.rescanned = rescanned.isEmpty() ? EnumSet.noneOf(VerdictType.class) : EnumSet.copyOf(rescanned);
        this.flags = flags;
    }

    public boolean includes(VerdictType type) {
        return rescanned.contains(type);
    }

    public ScanFlags getFlags() {
        return flags;
    }
}
