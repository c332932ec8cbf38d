package com.velvovex.security.apps.antivirus;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

import java.util.List;

/**
 * Listeners of the system cache scan, tracking and delete: every one hears the end or the error,
 * a progress listener also hears the start and each cache.
 */
public final class CleanListeners {
    private CleanListeners() {
    }

    public interface CleanListener {
        void onFinished(List<HSAppSysCache> caches, long totalSize);

        void onError(int code, String message);
    }

    public interface CleanProgressListener extends CleanListener {
        void onStarted();

        void onProgress(int progress, int total, HSAppSysCache cache);
    }
}
