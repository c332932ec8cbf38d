package com.cyroza.engine.update;

/** Progress of an ability update step: step of max. */
interface ProgressListener {
    void onProgress(int step, int max);
}
