package com.velvovex.security.apps.antivirus;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * What one JunkSweeper run found: the caches and memory of each kind, and the final sizes and
 * progress.
 */
public class JunkCollection {
    /**
     * A finished result is handed out again, without a new scan, for this long.
     */
    static final long RESULT_REUSE_MS = 60 * 1000L;

    private final List<HSAppSysCache> appSysCaches = new ArrayList<>();
    private final List<HSAppMemory> appMemories = new ArrayList<>();
    private final List<HSAppJunkCache> appJunkCaches = new ArrayList<>();
    private final List<HSPathFileCache> pathFileCaches = new ArrayList<>();
    private JunkSweeper.JunkScanResult result;
    private long resultTime;

    public List<HSAppSysCache> getAppSysCaches() {
        return appSysCaches;
    }

    public List<HSAppMemory> getAppMemories() {
        return appMemories;
    }

    public List<HSAppJunkCache> getAppJunkCaches() {
        return appJunkCaches;
    }

    public List<HSPathFileCache> getPathFileCaches() {
        return pathFileCaches;
    }

    /**
     * Null until a run has finished.
     */
    public JunkSweeper.JunkScanResult getResult() {
        return result;
    }

    public void setResult(JunkSweeper.JunkScanResult result) {
        this.result = result;
        this.resultTime = System.currentTimeMillis();
    }

    /**
     * True while a finished result is younger than RESULT_REUSE_MS, so JunkSweeper hands it out
     * instead of scanning again.
     */
    public boolean isExpired() {
        return result != null && System.currentTimeMillis() - resultTime < RESULT_REUSE_MS;
    }

    public void clear() {
        appSysCaches.clear();
        appMemories.clear();
        appJunkCaches.clear();
        pathFileCaches.clear();
        result = null;
        resultTime = 0;
    }
}
