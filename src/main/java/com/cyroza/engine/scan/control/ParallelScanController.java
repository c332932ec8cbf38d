/*
 * Combines a cloud-side and a local-side controller. scanFileHybrid first asks the ScanController
 * for a cached cloud result, and falls back to LocalScanController.scanLocal when there is none,
 * it is UNKNOWN, or the verdict filter asks for a rescan. When no cloud result exists, it also
 * starts a background CloudScanStarter thread, at most one at a time, guarded by the static
 * cloudRunning flag that the starter clears. Scans run as a ParallelScanTask on a single-thread
 * pool guarded by lock; initScanners, cacheResult and isRunning fan out to both sides.
 */
package com.cyroza.engine.scan.control;

import android.content.Context;

import com.cyroza.engine.core.ConfigSource;
import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanRequest;
import com.cyroza.engine.scan.core.ScanStatus;
import com.cyroza.engine.scan.core.config.ScanConfig;
import com.cyroza.engine.scan.core.config.ScanFlags;
import com.cyroza.engine.scan.core.config.VerdictType;
import com.cyroza.engine.scan.core.index.CacheIndex;
import com.cyroza.engine.scan.core.source.PathSource;
import com.cyroza.engine.scan.core.source.ScanParams;
import com.cyroza.engine.scan.core.source.ScanRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ParallelScanController extends ScanControllerBase {

	private ParallelScanTask task;

	final Context context;

	final Object lock = new Object();

	ScanConfig config;

	CacheIndex cacheIndex;

	/**
	 * Either of the two scanner fields may hold the ScanController. scanFileHybrid casts the other
	 * one to LocalScanController.
	 */
	ScanControllerBase cloudScanner;

	ScanControllerBase localScanner;

	int queueSize;

	int poolSize;

	volatile ThreadPoolExecutor threadPool;

	private ScanParams scanRequest;

	/**
	 * Static, so it is shared by every instance: one background cloud scan runs process-wide.
	 */
	static volatile boolean cloudRunning;

	private ParallelScanController(ConfigSource configSource) {
		super(configSource);
		context = getConfigSource().getContext();
	}

	ParallelScanController(ConfigSource configSource, byte marker) {
		this(configSource);
	}

	static boolean checkVerdictFilter(ParallelScanController controller, ScanRequest request) {
		return controller.passesVerdictFilter(request);
	}

	// True when a result with this verdict has to be scanned again
	private boolean passesVerdictFilter(ScanRequest request) {
		boolean cached = true;
		// With VerdictType.ALL, every result counts as needing a rescan. Otherwise it follows the
		// status: HASH_EXCEPTION never, unlisted statuses always. Example: a config holding only
		// BLACK gives false for a WHITE result, so that cached result is kept.
		if (!config.includes(VerdictType.ALL)) {
			ScanStatus status = request.getStatus();
			(new Object[1])[0] = status.name();
			switch (status) {
				case BLACK:
					cached = config.includes(VerdictType.BLACK);
					break;
				case WHITE:
					cached = config.includes(VerdictType.WHITE);
					break;
				case GREY:
					cached = config.includes(VerdictType.GREY);
					break;
				case FAILURE:
					cached = config.includes(VerdictType.FAILURE);
					break;
				case TIMEOUT:
					cached = config.includes(VerdictType.TIMEOUT);
					break;
				case UNKNOWN:
					cached = config.includes(VerdictType.UNKNOWN);
					break;
				case HASH_EXCEPTION:
					cached = false;
					break;
				default:
					cached = true;
					break;
			}
			(new Object[1])[0] = cached;
		}
		return cached;
	}

	private boolean submitTask(Runnable runnable) {
		synchronized (this.lock) {
			// threadPool is null after shutdownPool. In that case nothing runs and false is
			// returned.
			if (threadPool == null) {
				return false;
			}
			threadPool.execute(runnable);
			return true;
		}
	}

	private ScanRequest scanFileHybrid(AppTarget target) {
		ScanController controller;
		LocalScanController localCtrl;
		if (cloudScanner instanceof ScanController) {
			controller = (ScanController) cloudScanner;
			localCtrl = (LocalScanController) localScanner;

		} else {
			controller = (ScanController) localScanner;
			localCtrl = (LocalScanController) cloudScanner;
		}

		ScanRequest result = controller.lookupCloudCache(target);
		// The local scan also runs when a cached result exists but is UNKNOWN or the filter asks
		// for a rescan; only a null result can trigger a cloud start.
		if (result == null || result.getStatus() == ScanStatus.UNKNOWN || passesVerdictFilter(result)) {
			new StringBuilder("cannot get cloud cache: ")
					.append(target.getPath())
					.append(" : ")
					.append(cloudRunning);
			if (result == null) {
				// The check and set happen under the class lock, so concurrent callers in any
				// instance start at most one starter.
				synchronized (ParallelScanController.class) {
					if (!cloudRunning) {
						cloudRunning = true;
						new StringBuilder("start cloud scan : ").append(cloudRunning);
						// Installed apps get a full scan using the ScanParams saved by
						// initScanners (null lets the starter build a default). Other files get a
						// scan of just their path.
						CloudScanStarter starter = target.isInstalledApp() ?
								new CloudScanStarter(controller, scanRequest) :
								new CloudScanStarter(controller, new PathSource(target.getPath()));
						new Thread(starter).start();
					}
				}
			}
			// The local scan runs synchronously whether or not a cloud scan was started; its
			// result is what this call returns.
			result = localCtrl.scanLocal(target);
			new StringBuilder("local scan finish: ").append(target.getPath());
		}

		return result;
	}

	static void shutdownPool(ParallelScanController controller) {
		synchronized (controller.lock) {
			controller.threadPool.shutdown();
			// Nulling the field makes the next start build a new pool and makes submitTask refuse
			// work until then.
			controller.threadPool = null;
		}
	}

	static boolean resetCloudRunning() {
		cloudRunning = false;
		// Always returns false.
		return false;
	}

	static boolean includesAllVerdicts(ParallelScanController controller) {
		return controller.config.includes(VerdictType.ALL);
	}

	@Override
	public final ScanRequest scanFile(AppTarget target) {
		final long start = System.currentTimeMillis();
		final long delay = config.getFlags().getMinDuration();
		final ScanRequest r = scanFileHybrid(target);
		final long elapsed = System.currentTimeMillis() - start;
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
		ParallelScanTask t = task;
		if (t != null) {
			t.abort();
		}
	}

	@Override
	public final void start(ScanRunner scanRunner, SinkFactory factory) {
		synchronized (lock) {
			// The existing pool is reused unless it is missing or shut down. It has exactly one
			// thread, so ParallelScanTasks run one after another.
			if (threadPool == null || threadPool.isShutdown()) {
				BlockingQueue<Runnable> taskQueue = new LinkedBlockingDeque<Runnable>();
				threadPool = new ThreadPoolExecutor(1, 1, 500, TimeUnit.MILLISECONDS, taskQueue);
			}
		}
		task = new ParallelScanTask(this, factory, scanRunner);
		submitTask(task);
	}

	@Override
	public final boolean initScanners(ScanParams request) {
		// Both sides are initialised even if the first fails, and the call succeeds only if both
		// do.
		boolean ok1 = localScanner.initScanners(request);
		boolean ok2 = cloudScanner.initScanners(request);
		scanRequest = request;
		return ok1 && ok2;
	}

	@Override
	public final String getEngineName() {
		return "parallel";
	}

	@Override
	public final void cacheResult(AppTarget file) {
		localScanner.cacheResult(file);
		cloudScanner.cacheResult(file);
	}

	@Override
	public final boolean isRunning() {
		// Stays true while either side is still running, even after the ParallelScanTask itself
		// has finished.
		return task != null && (!task.isFinished() || localScanner.isRunning() || cloudScanner.isRunning());
	}

	@Override
	public final ScanFlags getConfig() {
		return config == null ? null : config.getFlags();
	}

	@Override
	public final void reset() {
		task = null;
	}

}
