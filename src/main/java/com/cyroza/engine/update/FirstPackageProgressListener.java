/*
 * Turns a download's 0..1 fraction into whole progress steps out of `total` and forwards only the
 * increase to the updater.
 */
package com.cyroza.engine.update;

import com.cyroza.engine.net.DownloadProgressListener;

final class FirstPackageProgressListener implements DownloadProgressListener {
	final UrlDatabaseUpdater owner;
	final int total;
	private int lastProgress;

	FirstPackageProgressListener(UrlDatabaseUpdater owner, int total) {
		this.owner = owner;
		this.total = total;
	}

	@Override
	public final void onProgress(float progress) {
		// Example with total 8: at 0.5 this gives 4 and adds 4; at 0.55 it is still 4, so nothing
		// is added.
		int current = (int) (total * progress);
		int addition = current - lastProgress;
		if(addition > 0) {
			owner.addProgress(addition);
		}
		// Stored even when the value drops, so a later rise is measured from the lower value.
		lastProgress = current;
	}
}
