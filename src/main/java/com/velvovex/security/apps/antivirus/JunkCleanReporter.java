package com.velvovex.security.apps.antivirus;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands each kind of selected junk to the cleaner that removes it: system caches, app caches,
 * ad files and folders, and app memory. Each clean runs on its own and nobody waits for it.
 */
public final class JunkCleanReporter {
    private JunkCleanReporter() {
    }

    public static void cleanAppSysCacheList(List<HSAppSysCache> caches) {
        if (caches != null && !caches.isEmpty()) {
            new AppSysCacheDeleter().start(new ArrayList<>(caches), null);
        }
    }

    public static void cleanAppJunkCaches(List<HSAppJunkCache> caches) {
        if (caches != null && !caches.isEmpty()) {
            new AppJunkCacheCleaner().start(new ArrayList<>(caches), null);
        }
    }

    public static void cleanPathFileCaches(List<HSPathFileCache> caches) {
        if (caches == null || caches.isEmpty()) {
            return;
        }
        final List<HSPathFileCache> copy = new ArrayList<>(caches);
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (HSPathFileCache cache : copy) {
                    JunkCleanManager.deleteRecursively(new File(cache.getPath()));
                }
            }
        }, "JunkCleanReporter").start();
    }

    public static void cleanAppMemories(List<HSAppMemory> memories) {
        if (memories != null && !memories.isEmpty()) {
            AppMemoryManager.getInstance().startClean(new ArrayList<>(memories), null);
        }
    }
}
