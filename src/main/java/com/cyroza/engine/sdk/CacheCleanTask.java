/*
 * Deletes one directory tree when run. restoreData runs it on a fresh thread after copying data
 * out of that directory.
 */
package com.cyroza.engine.sdk;

import com.cyroza.engine.util.FileUtil;

public final class CacheCleanTask implements Runnable {
    private final String path;

    CacheCleanTask(String pth) {
        this.path = pth;
    }

    @Override
    public final void run() {
        FileUtil.deleteDir(this.path);
    }
}
