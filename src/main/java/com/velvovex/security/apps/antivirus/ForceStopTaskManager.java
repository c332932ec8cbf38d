package com.velvovex.security.apps.antivirus;

/**
 * Callbacks of a force-stop run, as AppForceStopper reports them on its handler.
 */
public class ForceStopTaskManager {

    public interface TaskListener {
        void onProgress(int processed, int total, String packageName, int code, String message);

        void onSuccess();

        void onError(int code, String message);
    }
}
