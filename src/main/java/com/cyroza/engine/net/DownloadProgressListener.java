package com.cyroza.engine.net;

/** Download progress as a fraction from 0 to 1. */
public interface DownloadProgressListener {
    void onProgress(float progress);
}
