package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes common-rule files, such as APKs, on a worker thread and reports on the main thread.
 */
public class JunkCleanManager {

    public interface CleanListener {
        void onStarted();

        void onProgressUpdated(int processed, int total, HSCommonFileCache file);

        void onSucceeded(List<HSCommonFileCache> cleaned, long cleanedSize);

        void onFailed(int code, String message);
    }

    /**
     * Code of onFailed when a file could not be deleted.
     */
    public static final int ERROR_DELETE_FAILED = 1;

    private static final JunkCleanManager INSTANCE = new JunkCleanManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static JunkCleanManager getInstance() {
        return INSTANCE;
    }

    private JunkCleanManager() {
    }

    public void cleanFiles(List<HSCommonFileCache> files, final CleanListener listener) {
        final List<HSCommonFileCache> toClean = new ArrayList<>(files);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onStarted();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<HSCommonFileCache> cleaned = new ArrayList<>();
                long cleanedSize = 0;
                for (int i = 0; i < toClean.size(); i++) {
                    final HSCommonFileCache file = toClean.get(i);
                    if (!deleteRecursively(new File(file.getPath())) && new File(file.getPath()).exists()) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onFailed(ERROR_DELETE_FAILED, "cannot delete " + file.getPath());
                            }
                        });
                        return;
                    }
                    cleaned.add(file);
                    cleanedSize += file.getSize();
                    final int processed = i + 1;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgressUpdated(processed, toClean.size(), file);
                        }
                    });
                }
                final long size = cleanedSize;
                post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSucceeded(cleaned, size);
                    }
                });
            }
        }, "JunkCleanManager").start();
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * Deletes the file, or the folder with all it holds; false when it could not be deleted.
     */
    public static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
