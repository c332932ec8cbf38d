package com.cyroza.engine.antivirus.update;

/**
 * Progress of an engine update: the status (1 started, 2 nothing to update, 3 updating), the
 * percentage, and the end (the result, or the total size when it succeeded).
 */
public interface ProgressListener {
    void onStatusChanged(int status);

    void onProgress(int progress);

    void onFinished(int result);
}
