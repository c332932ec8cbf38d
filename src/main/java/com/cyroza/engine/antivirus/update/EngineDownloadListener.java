package com.cyroza.engine.antivirus.update;

import com.cyroza.engine.net.DownloadProgressListener;

/** Maps the engine download to update progress 12 to 29. */
final class EngineDownloadListener implements DownloadProgressListener {
    private final EngineUpdater updater;
    private final ProgressListener listener;

    EngineDownloadListener(EngineUpdater updater, ProgressListener listener) {
        this.updater = updater;
        this.listener = listener;
    }

    @Override
    public void onProgress(float progress) {
        if (listener != null && updater.isUpdating()) {
            listener.onProgress(12 + (int) (17 * Math.min(1f, Math.max(0f, progress))));
        }
    }
}
