package com.velvovex.security.apps.antivirus;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches a directory and every directory below it, reporting files that are created, deleted,
 * modified or moved. Directories created while watching are watched too.
 */
public class FileTreeObserver {

    public static final int EVENT_MASK = FileObserver.CREATE | FileObserver.DELETE | FileObserver.MODIFY
            | FileObserver.MOVED_FROM | FileObserver.MOVED_TO;

    public interface Listener {
        void onFileCreated(String filePath);

        void onFileDeleted(String filePath);

        void onFileMovedFrom(String filePath);

        void onFileModified(String filePath);

        void onFileMovedTo(String filePath);
    }

    private final String rootPath;
    private final int mask;
    private final List<FileObserver> observers = new ArrayList<>();
    private Listener listener;

    public FileTreeObserver(String rootPath, int mask) {
        this.rootPath = rootPath;
        this.mask = mask;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized void startWatching() {
        watchTree(new File(rootPath));
    }

    public synchronized void stopWatching() {
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
        observers.clear();
    }

    private void watchTree(File dir) {
        if (!dir.isDirectory()) {
            return;
        }
        watchDirectory(dir.getAbsolutePath());
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    watchTree(child);
                }
            }
        }
    }

    private void watchDirectory(final String dirPath) {
        FileObserver observer = new FileObserver(dirPath, mask | FileObserver.CREATE) {
            @Override
            public void onEvent(int event, String path) {
                if (path == null) {
                    return;
                }
                String filePath = dirPath + File.separator + path;
                dispatch(event & FileObserver.ALL_EVENTS, filePath);
            }
        };
        observers.add(observer);
        observer.startWatching();
    }

    void dispatch(int event, String filePath) {
        if (event == FileObserver.CREATE && new File(filePath).isDirectory()) {
            synchronized (this) {
                watchTree(new File(filePath));
            }
        }
        Listener l = listener;
        if (l == null || (event & mask) == 0) {
            return;
        }
        switch (event) {
            case FileObserver.CREATE:
                l.onFileCreated(filePath);
                break;
            case FileObserver.DELETE:
                l.onFileDeleted(filePath);
                break;
            case FileObserver.MODIFY:
                l.onFileModified(filePath);
                break;
            case FileObserver.MOVED_FROM:
                l.onFileMovedFrom(filePath);
                break;
            case FileObserver.MOVED_TO:
                l.onFileMovedTo(filePath);
                break;
            default:
                break;
        }
    }
}
