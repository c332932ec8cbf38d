package com.velvovex.security.apps.antivirus;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Ad junk: the folders that ad libraries leave in shared storage, found by path rules (a rule's
 * name and the folder's path under the storage root). One scan at a time, shared by all callbacks
 * added while it runs; callbacks hear it on the main thread.
 */
public class PathFileCacheScanner {
    /**
     * Rule name, then the folder it matches under the storage root.
     */
    static final String[][] PATH_RULES = {
            {"Ad Cache", ".adcache"},
            {"Ad Cache", ".ads"},
    };

    private static final PathFileCacheScanner INSTANCE = new PathFileCacheScanner();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<PathFileScanCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean running;

    public static PathFileCacheScanner getInstance() {
        return INSTANCE;
    }

    private PathFileCacheScanner() {
    }

    public void addCallback(PathFileScanCallback callback) {
        callbacks.add(callback);
        if (running) {
            return;
        }
        running = true;
        callback.onStarted();
        new Thread(new Runnable() {
            @Override
            public void run() {
                scan();
            }
        }, "PathFileCacheScanner").start();
    }

    public void removeCallback(PathFileScanCallback callback) {
        callbacks.remove(callback);
    }

    private void scan() {
        final List<HSPathFileCache> found = new ArrayList<>();
        long total = 0;
        File root = Environment.getExternalStorageDirectory();
        for (int i = 0; i < PATH_RULES.length; i++) {
            File folder = new File(root, PATH_RULES[i][1]);
            if (!folder.exists()) {
                continue;
            }
            final HSPathFileCache cache = new HSPathFileCache(folder.getAbsolutePath(), PATH_RULES[i][0], sizeOf(folder));
            found.add(cache);
            total += cache.getSize();
            final int processed = i + 1;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (PathFileScanCallback callback : callbacks) {
                        callback.onProgress(processed, cache);
                    }
                }
            });
        }
        final long totalSize = total;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                running = false;
                for (PathFileScanCallback callback : callbacks) {
                    callback.onCompleted(found, totalSize);
                }
                callbacks.clear();
            }
        });
    }

    static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    public interface PathFileScanCallback {
        void onStarted();

        void onProgress(int processedCount, HSPathFileCache cache);

        void onCompleted(List<HSPathFileCache> caches, long totalSize);

        void onError(int code, String message);
    }
}
