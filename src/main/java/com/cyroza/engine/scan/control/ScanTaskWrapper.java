/*
 * Adapts a ScanRunner to a ScanListener. run hands this wrapper to runner.execute, and each
 * callback is forwarded to the wrapped listener when it is not null. With no listener, scanFile
 * logs a message and returns false, while the other callbacks do nothing.
 */
package com.cyroza.engine.scan.control;

import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.source.ScanListener;
import com.cyroza.engine.scan.core.source.ScanRunner;
import com.cyroza.engine.util.Logger;

public final class ScanTaskWrapper implements ScanListener, Runnable {

	private final ScanRunner runner;

	private final ScanListener listener;

	public ScanTaskWrapper(ScanRunner runner, ScanListener listener) {
		this.runner = runner;
		this.listener = listener;
	}

	@Override
	public final void onBatchDone(int code) {
		if (listener != null) {
			listener.onBatchDone(code);
		}
	}

	@Override
	public final boolean scanFile(AppTarget target) {
		if (listener != null) {
			return listener.scanFile(target);
		} else {
			Logger.logMessage("mScanDataFinder == null");
		}
		return false;
	}

	@Override
	public final void onComplete() {
		if (listener != null) {
			listener.onComplete();
		}
	}

	@Override
	public final void onProgress(int progress) {
		if (listener != null) {
			listener.onProgress(progress);
		}
	}

	@Override
	public final void run() {
		runner.execute(this);
	}
}
