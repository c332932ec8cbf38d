/*
 * Local scanner. scanLocal answers from the result cache, marks oversize files GREY, lets an
 * optional ScanFilter whitelist files, and otherwise runs ScanEngine.scan and caches the outcome.
 * start builds a fixed pool of threadCount threads and runs a CloudScanController on it, which
 * feeds each file through a CloudScanTask back into scanLocal. The stopped and paused flags are
 * shared with those tasks; cancel sets stopped and clears paused so waiting tasks exit.
 */
package com.cyroza.engine.scan.control;

import android.content.Context;
import android.text.TextUtils;

import com.cyroza.engine.core.ConfigSource;
import com.cyroza.engine.event.FileEvent;
import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanEngine;
import com.cyroza.engine.scan.core.ScanRequest;
import com.cyroza.engine.scan.core.ScanStatus;
import com.cyroza.engine.scan.core.cache.ResultCache;
import com.cyroza.engine.scan.core.cache.ResultCacheBuilder;
import com.cyroza.engine.scan.core.config.ScanFlags;
import com.cyroza.engine.scan.core.config.ScanOptions;
import com.cyroza.engine.scan.core.filter.ScanFilter;
import com.cyroza.engine.pkginfo.PackageInfoHelper;
import com.cyroza.engine.scan.core.source.ScanParams;
import com.cyroza.engine.scan.core.source.ScanRunner;
import com.cyroza.engine.stats.StatsReporter;
import com.cyroza.engine.util.Logger;
import com.cyroza.engine.util.VerdictParser;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LocalScanController extends ScanControllerBase {

	private CloudScanController task;

	final Context context;

	/**
	 * Synchronized map from hash to target. It is written by cacheResult, read by CloudScanTask on
	 * pool threads, and cleared at each start.
	 */
	final Map resultCache;

	final AtomicBoolean stopped = new AtomicBoolean(false);

	final AtomicBoolean paused = new AtomicBoolean(false);

	/**
	 * Supplies the scan engine and its version strings. It must be set before initScanners, start
	 * or scanLocal run.
	 */
	ScanEngine versionInfo;

	ScanOptions options;

	boolean useFallback;

	/**
	 * Core and maximum size of the pool built in start. A value below 1 makes the
	 * ThreadPoolExecutor constructor throw IllegalArgumentException.
	 */
	int threadCount;

	private LocalScanController(ConfigSource configSource) {
		super(configSource);
		context = getConfigSource().getContext();
		resultCache = Collections.synchronizedMap(new HashMap());
	}

	LocalScanController(ConfigSource configSource, byte marker) {
		this(configSource);
	}

	@Override
	public final ScanRequest scanFile(AppTarget target) {
		// Example: with a minimum duration of 500 ms and a scan that took 120 ms, the thread
		// sleeps 380 ms. An interrupt cuts the padding short.
		final long start = System.currentTimeMillis();
		final long delay = options.getFlags().getMinDuration();
		final ScanRequest r = scanLocal(target);
		final long elapsed = System.currentTimeMillis() - start;
		// Pad each scan up to the configured minimum duration
		if (delay != 0 && elapsed < delay) {
			try {
				Thread.sleep(delay - elapsed);
			} catch (InterruptedException e) {
			}
		}
		return r;
	}

	@Override
	public final void cancel() {
		stopped.set(true);
		// Clearing paused lets the polling loops in CloudScanTask notice stopped and return.
		paused.set(false);
		if (task != null) {
			task.abort();
		}
	}

	@Override
	public final void start(ScanRunner runner, SinkFactory factory) {
		stopped.set(false);

		// The cache built in initScanners is given the current engine and signature library
		// versions at each start.
		if (cache != null) {
			ResultCache versionedCache = (ResultCache) cache;
			versionedCache.setEngineVersion(versionInfo.getEngineVersion());
			versionedCache.setSiglibVersion(versionInfo.getSiglibVersion());
		}
		resultCache.clear();

		BlockingQueue queue = new LinkedBlockingDeque();
		// Unbounded queue and keep-alive 0: exactly threadCount threads, with no rejection while
		// the pool is open.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(threadCount, threadCount, 0, TimeUnit.MILLISECONDS, queue);
		task = new CloudScanController(this, pool, factory, runner);
		// The controller is the first job on its own pool. The CloudScanTasks it submits share the
		// remaining threads.
		pool.execute(task);
	}

	@Override
	public final boolean initScanners(ScanParams request) {
		// Cache and filter are created only when enabled; otherwise they remain as they were.
		if (options.isCacheEnabled()) {
			ResultCacheBuilder builder = new ResultCacheBuilder(context);
			builder.setEngineVersion(versionInfo.getEngineVersion()).setSiglibVersion(versionInfo.getSiglibVersion());
			cache = builder.build();
		}
		if (useFallback) {
			filter = new ScanFilter(context);
		}
		return true;
	}

	@Override
	public final String getEngineName() {
		return "local";
	}

	@Override
	public final void cacheResult(AppTarget target) {
		resultCache.put(target.getHash(), target);
	}

	public final ScanRequest scanLocal(AppTarget target) {
		ScanRequest result = null;
		final long timestamp1 = System.currentTimeMillis();

		String hash = target.getHash();
		if (TextUtils.isEmpty(hash)) {
			hash = AppTarget.computeHash(target.getPath());
			target.setHash(hash);
		}
		// Version extras are stamped on the target before any lookup or scan, so every result
		// built from it carries them.
		target.putExtra("scanHash", versionInfo.getScanHash());
		target.putExtra("engineVer", versionInfo.getEngineVersion());
		target.putExtra("siglibVer", versionInfo.getSiglibVersion());
		if (!TextUtils.isEmpty(hash)) {
			if (cache != null && (result = cache.lookup(target)) != null) {
				String verdict = result.getVerdict();
				// Empty verdict maps to GREY, a verdict starting with "White" maps to WHITE, and
				// anything else maps to BLACK with parsed verdict info.
				if (TextUtils.isEmpty(verdict)) {
					result.setStatus(ScanStatus.GREY);
				} else if (verdict.startsWith("White")) {
					result.setStatus(ScanStatus.WHITE);
				} else {
					result.setStatus(ScanStatus.BLACK);
					result.setVerdictInfo(VerdictParser.parse(verdict));
				}
				PackageInfoHelper.fillCertMd5(context, result, options.getFlags());
				Object[] logArgs = {result.getPackageName(), result.getExtra("md5"), result.getVerdict()};
			} else if (new File(target.getPath()).length() > options.getMaxFileSize()) {
				result = new ScanRequest(target);
				result.setStatus(ScanStatus.GREY);
				PackageInfoHelper.fillCertMd5(context, result, options.getFlags());
				Logger.log("LocalScanController", "local scan, input file is larger  , skip ");
			} else {
				PackageInfoHelper.fillMissingNames(context, target);
				// The filter exists only when useFallback was set in initScanners. needsScan
				// returning false yields a WHITE result that is cached and reported as a
				// FileEvent.
				if (filter != null && !filter.needsScan(target)) {
					result = new ScanRequest(target);
					result.setStatus(ScanStatus.WHITE);
					PackageInfoHelper.fillCertMd5(context, result, options.getFlags());
					if (cache != null) {
						cache.save(result);
					}
					StatsReporter.report(new FileEvent(target.getPath(), target.getPackageName()));
					Object[] logArgs = {result.getPackageName(), result.getExtra("md5")};
				} else {
					result = null;
				}
			}
			// Reached on a cache miss when the file is within the size limit and no filter cleared
			// it.
			if (result == null) {
				result = versionInfo.scan(target);
				PackageInfoHelper.fillCertMd5(context, result, options.getFlags());
				if (cache != null) {
					cache.save(result);
				}
			}
		} else {
			// Hash could not be computed: only the app name is filled and HASH_EXCEPTION is
			// returned, with no cache access.
			PackageInfoHelper.fillAppName(context, target, getConfig());
			result = new ScanRequest(target);
			result.setStatus(ScanStatus.HASH_EXCEPTION);
		}
		final long timestamp2 = System.currentTimeMillis();
		// Duration covers the whole path, including the cache lookup and any filtering.
		result.setDuration(timestamp2 - timestamp1);
		result.setTimestamp(timestamp2);
		return result;
	}

	@Override
	public final boolean isRunning() {
		return task != null && !task.isFinished();
	}

	@Override
	public final ScanFlags getConfig() {
		return options == null ? null : options.getFlags();
	}

	@Override
	public final void reset() {
		task = null;
	}
}
