package com.cyroza.engine.antivirus.update;

import com.cyroza.engine.net.DownloadProgressListener;

/** Maps the signature library download to update progress 31 to 97. */
final class SiglibDownloadListener implements DownloadProgressListener {
    private final EngineUpdater updater;
    private final ProgressListener listener;

    SiglibDownloadListener(EngineUpdater updater, ProgressListener listener) {
        this.updater = updater;
        this.listener = listener;
    }

    @Override
    public void onProgress(float progress) {
        if (listener != null && updater.isUpdating()) {
            listener.onProgress(31 + (int) (66 * Math.min(1f, Math.max(0f, progress))));
        }
    }
}
