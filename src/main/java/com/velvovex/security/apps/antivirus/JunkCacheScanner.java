package com.velvovex.security.apps.antivirus;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.List;

/**
 * The app's entry to app junk: a scan shared by all who ask while it runs (AppJunkCacheScanner),
 * and the clean of chosen caches (AppJunkCacheCleaner), both done by JunkService.
 */
public class JunkCacheScanner {
    private static final JunkCacheScanner INSTANCE = new JunkCacheScanner();

    private final AppJunkCacheScanner scanner = new AppJunkCacheScanner();

    public static JunkCacheScanner getInstance() {
        return INSTANCE;
    }

    private JunkCacheScanner() {
    }

    /**
     * Joins the running scan, or starts one.
     */
    public void addCallback(Callback callback) {
        scanner.addListener(callback);
        scanner.start(true);
    }

    public void startScan(JunkCacheScanObserver observer) {
        addCallback(observer);
    }

    /**
     * The scan stops when its last callback leaves.
     */
    public void removeCallback(Callback callback) {
        scanner.removeListener(callback);
    }

    public void clean(List<HSAppJunkCache> caches, Listener listener) {
        new AppJunkCacheCleaner().start(caches, listener);
    }

    /**
     * Hears the end of a scan or clean.
     */
    public interface Callback {
        void onFinished(List<HSAppJunkCache> caches, long totalSize);

        void onError(int code, String message);
    }

    /**
     * Hears a clean: its start and each cache cleaned (cleanState 0) or left (1).
     */
    public interface Listener extends Callback {
        void onStarted();

        void onProgressUpdated(int percentage, int cleanState, HSAppJunkCache junk);
    }

    /**
     * Hears each cache that a scan finds; its implementers name the end onCompleted.
     */
    public interface JunkCacheScanCallback extends Callback {
        void onStarted();

        void onProgress(int percentage, HSAppJunkCache junk);

        void onCompleted(List<HSAppJunkCache> caches, long totalSize);

        default void onProgressUpdated(int percentage, HSAppJunkCache junk) {
            onProgress(percentage, junk);
        }

        @Override
        default void onFinished(List<HSAppJunkCache> caches, long totalSize) {
            onCompleted(caches, totalSize);
        }
    }

    /**
     * Hears only the result of a scan: what it found, or why it failed.
     */
    public interface JunkCacheScanObserver extends Callback {
        void onSucceeded(List<HSAppJunkCache> caches, long totalSize);

        void onFailed(int code, String message);

        @Override
        default void onFinished(List<HSAppJunkCache> caches, long totalSize) {
            onSucceeded(caches, totalSize);
        }

        @Override
        default void onError(int code, String message) {
            onFailed(code, message);
        }
    }
}
