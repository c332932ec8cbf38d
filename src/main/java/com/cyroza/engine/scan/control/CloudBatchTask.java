/*
 * Runnable that resolves one batch of targets. For each target it reports TIMEOUT if the
 * controller has recorded one for its hash; otherwise it looks up a cached ScanRequest and reports
 * it if that result is usable. Targets without a usable result are gathered for a single
 * cloudScanner.scanBatch call when isCloudScanEnabled is true, or reported as DISABLE otherwise.
 * Cloud results are stamped, saved to the cache, reported, and their summed cost is added to the
 * controller. Cancellation is checked before each sink delivery, and cancelling discards the
 * pending cloud batch.
 */
package com.cyroza.engine.scan.control;

import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanRequest;
import com.cyroza.engine.scan.core.ScanStatus;
import com.cyroza.engine.pkginfo.PackageInfoHelper;
import com.cyroza.engine.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class CloudBatchTask implements Runnable {

	final ScanController controller;

	private final HashMap cachedResults;

	private final List files;

	private final ResultSink sink;

	public CloudBatchTask(ScanController controller, List files, HashMap cachedResults, ResultSink sink) {
		this.controller = controller;
		this.files = files;
		this.sink = sink;
		this.cachedResults = cachedResults;
	}

	@Override
	public final void run() {
		// queue (isCloudScanEnabled) decides whether misses go to the cloud or are reported as
		// DISABLE. cloud (isCacheEnabled) false sends every target down the miss path.
		boolean queue = controller.isCloudScanEnabled();
		boolean cloud = controller.isCacheEnabled();
		(new Object[1])[0] = cloud;
		List<AppTarget> scanList = new ArrayList<AppTarget>();

		for (AppTarget target : (List<AppTarget>) files) {
			if (controller.cancelled.get()) {
				scanList = null;
				break;
			}
			PackageInfoHelper.fillAppName(controller.context, target, controller.getConfig());
			sink.onFileStart(target);
			if (controller.timeouts.get(target.getHash()) != null) {
				ScanRequest timeout = new ScanRequest(target);
				timeout.setStatus(ScanStatus.TIMEOUT);
				PackageInfoHelper.fillCertMd5(controller.context, timeout, controller.options.getReportFlags());
				sink.onResult(timeout);
				Logger.log("CloudScanController", "cloud scan skip, for timeout");
				continue;
			}
			if (controller.cancelled.get()) {
				scanList = null;
				break;
			}
			ScanRequest r = null;
			// The snapshot map is preferred; controller.cache is queried per target only when no
			// snapshot was passed in.
			if (cachedResults != null) {
				r = (ScanRequest) cachedResults.get(target.getHash());
			} else if (controller.cache != null) {
				r = controller.cache.lookup(target);
			}
			// A cached result is skipped when caching is off, no entry exists, needsRescan says
			// so, or isStale says it is too old.
			if (!cloud || r == null || ScanController.needsRescan(controller, r) || ScanController.isStale(r)) {
				if (queue) {
					scanList.add(target);
				} else {
					r = new ScanRequest(target);
					r.setStatus(ScanStatus.DISABLE);
					PackageInfoHelper.fillCertMd5(controller.context, r, controller.options.getReportFlags());
					if (controller.cancelled.get()) {
						scanList = null;
						break;
					}
					sink.onResult(r);
				}
				continue;
			}
			PackageInfoHelper.fillCertMd5(controller.context, r, controller.options.getReportFlags());
			if (controller.cancelled.get()) {
				scanList = null;
				break;
			}
			sink.onResult(r);
		}

		// scanList is null after a cancellation, so no cloud call is made.
		if (scanList == null || scanList.isEmpty()) {
		} else {
			List<ScanRequest> rs = controller.cloudScanner.scanBatch(scanList);
			// Time since controller.startTime is split evenly across the results. For example,
			// 6000 ms over 3 results gives each a duration of 2000 ms.
			long current = System.currentTimeMillis(), elapsed = current - controller.startTime, spend = elapsed / rs.size();
			long costs = 0;
			for (ScanRequest r : rs) {
				if (controller.cancelled.get()) {
					return;
				}
				r.setTimestamp(current);
				r.setDuration(spend);
				PackageInfoHelper.fillCertMd5(controller.context, r, controller.options.getReportFlags());
				if (controller.cache != null) {
					controller.cache.save(r);
				}
				if (controller.cancelled.get()) {
					return;
				}
				sink.onResult(r);
				costs += r.getCost();
			}
			// Cost is added only after every result has been delivered; an early return on
			// cancellation skips it.
			ScanController.addCloudCost(controller, costs);
		}
	}

}
