package com.cyroza.engine;

/** Progress of an engine and signature library update. */
public interface AVLUpdateCallback {
    void updateStart();

    void updateProgress(int progress);

    void updateEnd(int result);
}
