/*
 * Turns fractional engine-download progress into whole units added to a SignatureUpdater, scaled
 * to total and counting only increases.
 */
package com.cyroza.engine.update;

import com.cyroza.engine.net.DownloadProgressListener;

final class EngineProgressListener implements DownloadProgressListener {

    final SignatureUpdater updater;
    final int total;

    private int lastReported;

    EngineProgressListener(SignatureUpdater updater, int total) {
        this.updater = updater;
        this.total = total;
    }

    @Override
    public final void onProgress(float p) {
        // With total 15, p 0.5 gives 7; a later p 0.6 gives 9 and adds 2.
        int progress = (int) (total * p);
        int delta = progress - lastReported;
        if (delta > 0) {
            updater.addProgress(delta);
            lastReported = progress;
        }
    }
}
