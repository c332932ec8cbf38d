/*
 * Runs one full scan on a ScanController, meant for its own thread. Afterwards it clears
 * ParallelScanController's cloudRunning flag so another cloud scan can start.
 */
package com.cyroza.engine.scan.control;

import com.cyroza.engine.core.AppContext;
import com.cyroza.engine.scan.core.source.ScanParams;
import com.cyroza.engine.scan.core.source.ScanRunner;

final class CloudScanStarter implements Runnable {

	private final ScanController controller;

	private final ScanRunner finder;

	public CloudScanStarter(ScanController controller, ScanRunner runner) {
		this.controller = controller;
		// Without a runner, a default ScanParams is built from the config source's context.
		if (runner == null) {
			AppContext context = controller.getConfigSource().getContext();
			finder = new ScanParams(context, false);
		} else {
			finder = runner;
		}
	}

	@Override
	public final void run() {
		controller.runScan(finder);
		ParallelScanController.resetCloudRunning();
	}

}
