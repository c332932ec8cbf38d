/*
 * Adapts ScanCallback events to an AVLScanListener by forwarding each one to the matching listener
 * method. Every forward is skipped when the listener is null, so a null listener is allowed.
 * Per-item events read fields from the scan target or request and pass them to both the basic and
 * the "Ex" listener methods, in that order.
 */
package com.cyroza.engine.antivirus;

import com.cyroza.engine.AVLScanListener;
import com.cyroza.engine.scan.core.AppTarget;
import com.cyroza.engine.scan.core.ScanCallback;
import com.cyroza.engine.scan.core.ScanRequest;

public final class ScanListenerAdapter extends ScanCallback {
	private final AVLScanListener listener;

	public ScanListenerAdapter(AVLScanListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onScanStart() {
		if(listener != null) {
			listener.scanStart();
		}
	}

	@Override
	public final void onScanCount(int totalCount) {
		if(listener != null) {
			listener.scanCount(totalCount);
		}
	}

	@Override
	public final void onScanSingle(AppTarget packageInfo) {
		if(listener != null) {
			// The display name comes from the target's "appName" attribute, while the Ex call
			// receives the path and version instead.
			String pn = packageInfo.getAttribute("appName");

			String path = packageInfo.getPath();
			String version = packageInfo.getVersion();
			listener.scanSingleIng(pn);
			listener.scanSingleIngEx(path, version);
		}
	}

	@Override
	public final void onScanSingleEnd(ScanRequest result) {
		if(listener != null) {
			// Name and md5 are read once from the request's properties and reused, so both end
			// callbacks receive identical values; the Ex variant also gets the extra data.
			String name = result.getProperty("appName");
			String md5 = result.getProperty("md5");
			listener.scanSingleEnd(result.getResult(), result.getState(), result.getDetail(),
					name, md5);
			listener.scanSingleEndEx(result.getResult(), result.getState(), result.getDetail(),
					name, md5, result.getExtra());
		}
	}

	@Override
	public final void onScanFinished() {
		if(listener != null) {
			listener.scanFinished();
		}
	}

	@Override
	public final void onScanStop() {
		if(listener != null) {
			listener.scanStop();
		}
	}

	@Override
	public final void onCrash() {
		if(listener != null) {
			listener.onCrash();
		}
	}
}
