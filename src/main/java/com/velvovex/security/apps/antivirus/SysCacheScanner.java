package com.velvovex.security.apps.antivirus;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.common.HSAppFilter;

import java.util.List;

/**
 * The app's entry to the system cache scan (AppSysCacheScanner in JunkService), shared by all who
 * ask while it runs. System apps are scanned too, as the filter allows.
 */
public class SysCacheScanner {
    private static final SysCacheScanner INSTANCE = new SysCacheScanner();

    private final AppSysCacheScanner scanner = new AppSysCacheScanner();

    public static SysCacheScanner getInstance() {
        return INSTANCE;
    }

    private SysCacheScanner() {
    }

    public void addCallback(CleanListeners.CleanListener callback) {
        scanner.addListener(callback);
        scanner.start(true, new HSAppFilter());
    }

    public void startScan(SysCacheScanObserver observer) {
        addCallback(observer);
    }

    /**
     * The scan stops when its last listener leaves.
     */
    public void removeObserver(CleanListeners.CleanListener callback) {
        scanner.removeListener(callback);
    }

    /**
     * Hears each cache found; its implementers name the end onCompleted.
     */
    public interface SysCacheScanCallback extends CleanListeners.CleanProgressListener {
        void onCompleted(List<HSAppSysCache> caches, long totalSize);

        @Override
        default void onFinished(List<HSAppSysCache> caches, long totalSize) {
            onCompleted(caches, totalSize);
        }
    }

    /**
     * Hears only the result: what was found, or why the scan failed.
     */
    public interface SysCacheScanObserver extends CleanListeners.CleanListener {
        void onSucceeded(List<HSAppSysCache> caches, long totalSize);

        void onFailed(int code, String message);

        @Override
        default void onFinished(List<HSAppSysCache> caches, long totalSize) {
            onSucceeded(caches, totalSize);
        }

        @Override
        default void onError(int code, String message) {
            onFailed(code, message);
        }
    }
}
