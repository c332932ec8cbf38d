package com.cyroza.engine.scan.core;

import java.util.List;

/** An engine that gives verdicts: one target at a time, or (the cloud) many at once. */
public interface ScanEngine {
    String getEngineVersion();

    String getSiglibVersion();

    /** Identifies the engine and library a verdict came from. */
    String getScanHash();

    ScanRequest scan(AppTarget target);

    List<ScanRequest> scanBatch(List<AppTarget> targets);
}
