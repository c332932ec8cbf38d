package com.cyroza.engine.scan.control;

import com.cyroza.engine.core.ConfigSource;
import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanRequest;
import com.cyroza.engine.scan.core.config.ScanFlags;
import com.cyroza.engine.scan.core.filter.ScanFilter;
import com.cyroza.engine.scan.core.index.CacheIndex;
import com.cyroza.engine.scan.core.source.ScanParams;
import com.cyroza.engine.scan.core.source.ScanRunner;

/** A scan controller: scans single targets, or runs a batch scan of a source into a sink. */
public abstract class ScanControllerBase {
    private final ConfigSource configSource;
    /** The verdict cache, when the controller keeps one. */
    protected CacheIndex cache;
    /** Passes over targets that need no scan, when the controller uses one. */
    protected ScanFilter filter;

    protected ScanControllerBase(ConfigSource configSource) {
        this.configSource = configSource;
    }

    public final ConfigSource getConfigSource() {
        return configSource;
    }

    public abstract ScanRequest scanFile(AppTarget target);

    public abstract void cancel();

    public abstract void start(ScanRunner runner, SinkFactory factory);

    public abstract boolean initScanners(ScanParams request);

    public abstract String getEngineName();

    /** Marks the target as timed out, so the batch scan reports it without scanning. */
    public abstract void cacheResult(AppTarget target);

    public abstract boolean isRunning();

    public abstract ScanFlags getConfig();

    public abstract void reset();
}
