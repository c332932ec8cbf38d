/*
 * Turns fractional signature-package download progress into whole-unit increments on a
 * SignatureUpdater, scaled to total.
 */
package com.cyroza.engine.update;

import com.cyroza.engine.net.DownloadProgressListener;

/**
 * 下载模块包进度
 */
final class PackageProgressListener implements DownloadProgressListener {

    final SignatureUpdater updater;

    final int total;
    private int lastReported;

    PackageProgressListener(SignatureUpdater updater, int total) {
        this.updater = updater;
        this.total = total;
    }

    @Override
    public final void onProgress(float progress) {
        int currentProgress = (int) (total * progress);
        // Truncation can make several callbacks give the same value, and only positive deltas
        // count, so with progress between 0 and 1 the units added never exceed total.
        int delta = currentProgress - lastReported;
        if (delta > 0) {
            updater.addProgress(delta);
            lastReported = currentProgress;
        }
    }
}
