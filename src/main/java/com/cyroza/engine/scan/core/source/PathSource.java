package com.cyroza.engine.scan.core.source;

import com.cyroza.engine.scan.core.AppTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The files under a path (or the one file it names) as scan targets. */
public final class PathSource implements ScanRunner {
    private final String path;

    public PathSource(String path) {
        this.path = path;
    }

    private static void collect(File file, List<File> out) {
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile()) {
                out.add(file);
            }
            return;
        }
        for (File child : children) {
            collect(child, out);
        }
    }

    @Override
    public void execute(ScanListener listener) {
        List<File> files = new ArrayList<>();
        collect(new File(path), files);
        for (int i = 0; i < files.size(); i++) {
            AppTarget target = new AppTarget();
            target.setFilePath(files.get(i).getAbsolutePath());
            if (!listener.scanFile(target)) {
                return;
            }
            listener.onProgress((i + 1) * 100 / files.size());
        }
        listener.onBatchDone(100);
        listener.onComplete();
    }
}
