/*
 * Turns a download's 0..1 fraction into whole steps out of a fixed 8 and forwards only each
 * increase to the updater's addProgress.
 */
package com.cyroza.engine.update;

import com.cyroza.engine.net.DownloadProgressListener;

final class SecondPackageProgressListener implements DownloadProgressListener {
	final UrlDatabaseUpdater owner;
	final int total;
	private int lastProgress;

	SecondPackageProgressListener(UrlDatabaseUpdater owner) {
		this.owner = owner;
		this.total = 8;
	}

	@Override
	public final void onProgress(float progress) {
		int current = (int) (total * progress);
		int addition = current - lastProgress;
		if(addition > 0) {
			owner.addProgress(addition);
		}
		lastProgress = current;
	}
}
