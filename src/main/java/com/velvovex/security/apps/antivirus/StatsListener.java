package com.velvovex.security.apps.antivirus;

/**
 * Hears the progress of a CompetitorStats run.
 */
public interface StatsListener {
    void onStart();

    void onProgress(int progress);

    void onSuccess(long time);

    void onError(int errorCode, String message);
}
