package com.velvovex.security.apps.antivirus;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Common-rule junk: the files in shared storage with given extensions (such as leftover APKs),
 * found on a worker thread and reported on the main thread, by extension.
 */
public class CommonFileScanner {
    private static final CommonFileScanner INSTANCE = new CommonFileScanner();
    /**
     * App folders under Android/ are the app junk scan's, not the common rules'.
     */
    private static final String SKIPPED_FOLDER = "Android";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static CommonFileScanner getInstance() {
        return INSTANCE;
    }

    private CommonFileScanner() {
    }

    public void scanFiles(final List<String> extensions, final ScanListener listener) {
        listener.onStarted();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File root = Environment.getExternalStorageDirectory();
                if (root == null || !root.isDirectory()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(1, "no storage");
                        }
                    });
                    return;
                }
                final Map<String, List<HSCommonFileCache>> result = new HashMap<>();
                final List<File> files = new ArrayList<>();
                collect(root, extensions, files);
                long total = 0;
                for (int i = 0; i < files.size(); i++) {
                    final HSCommonFileCache cache = new HSCommonFileCache(files.get(i));
                    for (String extension : extensions) {
                        if (cache.hasExtension(extension)) {
                            List<HSCommonFileCache> list = result.get(extension);
                            if (list == null) {
                                result.put(extension, list = new ArrayList<>());
                            }
                            list.add(cache);
                        }
                    }
                    total += cache.getSize();
                    final int processed = i + 1;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(processed, files.size(), cache);
                        }
                    });
                }
                final long totalSize = total;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSucceeded(result, totalSize);
                    }
                });
            }
        }, "CommonFileScanner").start();
    }

    private static void collect(File dir, List<String> extensions, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!SKIPPED_FOLDER.equals(child.getName())) {
                    collect(child, extensions, out);
                }
                continue;
            }
            String name = child.getName().toLowerCase(Locale.ENGLISH);
            for (String extension : extensions) {
                if (name.endsWith("." + extension.toLowerCase(Locale.ENGLISH))) {
                    out.add(child);
                    break;
                }
            }
        }
    }

    public interface ScanListener {
        void onStarted();

        void onProgress(int processedCount, int totalCount, HSCommonFileCache file);

        void onFailed(int code, String message);

        void onSucceeded(Map<String, List<HSCommonFileCache>> resultMap, long totalSize);
    }
}
