package com.cyroza.engine.scan.control;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.core.ConfigSource;
import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanEngine;
import com.cyroza.engine.scan.core.ScanRequest;
import com.cyroza.engine.scan.core.ScanStatus;
import com.cyroza.engine.scan.core.cache.ResultCacheBuilder;
import com.cyroza.engine.scan.core.config.ScanFlags;
import com.cyroza.engine.scan.core.config.ScanOptions;
import com.cyroza.engine.scan.core.source.ScanParams;
import com.cyroza.engine.scan.core.source.ScanRunner;
import com.cyroza.engine.util.digest.DigestUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The cloud scan controller: targets are hashed, looked up in the verdict cache and sent in
 * batches to the cloud engine; verdicts older than a week or without a decision are asked again.
 */
public final class ScanController extends ScanControllerBase {
    private static final long STALE_AFTER = 7L * 24 * 60 * 60 * 1000;

    final Context context;
    final ScanOptions options;
    final ScanEngine cloudScanner;
    final AtomicBoolean cancelled = new AtomicBoolean(false);
    final Map timeouts = Collections.synchronizedMap(new HashMap());
    final Hasher hasher = new Hasher();
    volatile long startTime;
    private volatile long cloudCost;
    private volatile ExecutorService executor;
    private volatile CacheScanController task;

    /** Computes the MD5 of a target's file. */
    static final class Hasher {
        String computeMd5(String path) {
            return DigestUtil.fileDigest(path);
        }
    }

    public ScanController(ConfigSource configSource, ScanOptions options, ScanEngine cloudScanner) {
        super(configSource);
        this.context = configSource.getContext();
        this.options = options;
        this.cloudScanner = cloudScanner;
    }

    static void prepareTarget(AppTarget target) {
        if (TextUtils.isEmpty(target.getHash()) && !TextUtils.isEmpty(target.getPath())) {
            target.setHash(AppTarget.computeHash(target.getPath()));
        }
    }

    static boolean needsRescan(ScanController controller, ScanRequest r) {
        return r.getStatus() == ScanStatus.UNKNOWN || r.getStatus() == ScanStatus.GREY
                || r.getStatus() == ScanStatus.FAILURE;
    }

    static boolean isStale(ScanRequest r) {
        return r.getTimestamp() > 0 && System.currentTimeMillis() - r.getTimestamp() > STALE_AFTER;
    }

    static void addCloudCost(ScanController controller, long cost) {
        controller.cloudCost += cost;
    }

    static boolean postTask(ScanController controller, Runnable task) {
        ExecutorService pool = controller.executor;
        if (pool == null || pool.isShutdown()) {
            return false;
        }
        pool.execute(task);
        return true;
    }

    static void finishBatch(ScanController controller) {
        ExecutorService pool = controller.executor;
        if (pool != null) {
            pool.shutdown();
        }
    }

    public long getCloudCost() {
        return cloudCost;
    }

    boolean isCloudScanEnabled() {
        return cloudScanner != null && getConfigSource().getEnvironment().getOptions().isNetworkEnabled();
    }

    boolean isCacheEnabled() {
        return cache != null;
    }

    /** The cached verdict of the target, or null. */
    ScanRequest lookupCloudCache(AppTarget target) {
        prepareTarget(target);
        return cache == null ? null : cache.lookup(target);
    }

    /** Runs a batch scan of the source in the calling thread. */
    void runScan(ScanRunner runner) {
        start(runner, null, false);
    }

    private void start(ScanRunner runner, SinkFactory factory, boolean background) {
        cancelled.set(false);
        startTime = System.currentTimeMillis();
        executor = Executors.newSingleThreadExecutor();
        task = new CacheScanController(this, factory != null ? factory : new SinkFactory() {
            @Override
            public ResultSink createSink() {
                return new ResultSink() {
                    @Override
                    public void onFileStart(AppTarget target) {
                    }

                    @Override
                    public void onResult(ScanRequest result) {
                    }
                };
            }
        }, runner);
        if (background) {
            new Thread(task, "cloud-scan").start();
        } else {
            task.run();
        }
    }

    @Override
    public ScanRequest scanFile(AppTarget target) {
        ScanRequest cached = lookupCloudCache(target);
        if (cached != null && !needsRescan(this, cached) && !isStale(cached)) {
            return cached;
        }
        if (!isCloudScanEnabled()) {
            ScanRequest r = new ScanRequest(target);
            r.setStatus(ScanStatus.DISABLE);
            return r;
        }
        List<ScanRequest> results = cloudScanner.scanBatch(Collections.singletonList(target));
        ScanRequest r = results.isEmpty() ? new ScanRequest(target) : results.get(0);
        if (cache != null) {
            cache.save(r);
        }
        return r;
    }

    @Override
    public void cancel() {
        cancelled.set(true);
        if (task != null) {
            task.abort();
        }
    }

    @Override
    public void start(ScanRunner runner, SinkFactory factory) {
        start(runner, factory, true);
    }

    @Override
    public boolean initScanners(ScanParams request) {
        if (options.isCacheEnabled() && cloudScanner != null) {
            cache = new ResultCacheBuilder(context).setEngineVersion(cloudScanner.getEngineVersion())
                    .setSiglibVersion(cloudScanner.getSiglibVersion()).build();
        }
        return cloudScanner != null;
    }

    @Override
    public String getEngineName() {
        return "cloud";
    }

    @Override
    public void cacheResult(AppTarget target) {
        prepareTarget(target);
        if (target.getHash() != null) {
            timeouts.put(target.getHash(), target);
        }
    }

    @Override
    public boolean isRunning() {
        return task != null && !task.isFinished();
    }

    @Override
    public ScanFlags getConfig() {
        return options.getFlags();
    }

    @Override
    public void reset() {
        task = null;
    }
}
