/*
 * Scans one file for LocalScanController. It ensures the file has a hash, then reports TIMEOUT if
 * the controller's resultCache holds an entry for that hash. Otherwise it waits out any pause,
 * scans locally, waits again, and delivers the result unless the controller was stopped meanwhile.
 */
package com.cyroza.engine.scan.control;

import android.text.TextUtils;

import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanRequest;
import com.cyroza.engine.scan.core.ScanStatus;
import com.cyroza.engine.pkginfo.PackageInfoHelper;
import com.cyroza.engine.util.Logger;

final class CloudScanTask implements Runnable {

	final LocalScanController controller;

	private final AppTarget file;

	private final ResultSink sink;

	public CloudScanTask(LocalScanController controller, AppTarget file, ResultSink sink) {
		this.controller = controller;
		this.file = file;
		this.sink = sink;
	}

	@Override
	public final void run() {
		if (TextUtils.isEmpty(file.getHash())) {
			String hash = AppTarget.computeHash(file.getPath());
			file.setHash(hash);
		}
		// Any entry under this hash, as written by cacheResult, is treated as a timeout and the
		// file is not scanned.
		Object r = controller.resultCache.get(file.getHash());
		if (r != null) {
			ScanRequest timeout = new ScanRequest(file);
			timeout.setStatus(ScanStatus.TIMEOUT);
			PackageInfoHelper.fillCertMd5(controller.context, timeout, controller.options.getFlags());
			sink.onResult(timeout);
			Logger.logFormat("CloudScan", "%s is timeout, skip scanning", file.getPath());
			return;
		}
		if (!controller.stopped.get()) {
			// Polls every 100 ms. An interrupt is swallowed and the loop keeps going until the
			// pause is lifted or the controller is stopped.
			while (controller.paused.get() && !controller.stopped.get()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			if (controller.stopped.get()) {
				return;
			}

			ScanRequest result = controller.scanLocal(file);
			while (controller.paused.get() && !controller.stopped.get()) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
			}
			// A result finished after a stop is never delivered.
			if (controller.stopped.get()) {
				new StringBuilder("result:").append(result.toString());
				return;
			}
			sink.onResult(result);
		}
	}
}
