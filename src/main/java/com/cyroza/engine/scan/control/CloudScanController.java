/*
 * Batch controller that runs each ready file as a CloudScanTask on a pool created by
 * LocalScanController.start. That same pool also runs this controller. At finish or stop a
 * CloudWorker thread is started, the base class finishes, and then the executor is shut down so
 * queued tasks can drain while no new ones are accepted.
 */
package com.cyroza.engine.scan.control;

import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanRequest;
import com.cyroza.engine.pkginfo.PackageInfoHelper;
import com.cyroza.engine.scan.core.source.ScanRunner;

import java.util.concurrent.ThreadPoolExecutor;

final class CloudScanController extends BatchScanController {

	final LocalScanController controller;

	private final ThreadPoolExecutor executor;

	public CloudScanController(LocalScanController controller, ThreadPoolExecutor executor, SinkFactory factory, ScanRunner runner) {
		super(factory, runner);
		this.controller = controller;
		this.executor = executor;
	}

	private void startWorker() {
		new Thread(new CloudWorker(controller, (byte) 0)).start();
	}

	@Override
	protected final void onStart() {
		super.onStart();
	}

	@Override
	protected final void onResult(ScanRequest r) {
		super.onResult(r);
	}

	@Override
	public final boolean scanFile(AppTarget target) {
		PackageInfoHelper.fillAppName(controller.context, target, controller.getConfig());
		return super.scanFile(target);
	}

	@Override
	public final boolean submitTask(Runnable runnable) {
		// Returns false once the executor is null or shut down, so files arriving after finish or
		// stop are not submitted.
		synchronized (this) {
			if (executor == null || executor.isShutdown()) {
				return false;
			}
			executor.submit(runnable);
			return true;
		}
	}

	@Override
	protected final void onInit() {
		super.onInit();
	}

	@Override
	protected final void onFileReady(AppTarget target) {
		// Each ready file becomes its own task; the base class is notified only after the submit
		// attempt.
		submitTask(new CloudScanTask(controller, target, sink));
		super.onFileReady(target);
	}

	@Override
	protected final void onFinish() {
		startWorker();
		super.onFinish();
		executor.shutdown();
	}

	@Override
	protected final void onStop() {
		startWorker();
		super.onStop();
		executor.shutdown();
	}
}
