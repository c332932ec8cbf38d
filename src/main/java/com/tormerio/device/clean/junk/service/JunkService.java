package com.tormerio.device.clean.junk.service;

import android.app.Service;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.os.storage.StorageManager;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;
import com.tormerio.device.common.HSAppFilter;
import com.velvovex.security.apps.antivirus.AppSysCacheProcessListener;
import com.velvovex.security.apps.antivirus.AppSysCacheServices;
import com.velvovex.security.apps.antivirus.IAppJunkCacheCleanListener;
import com.velvovex.security.apps.antivirus.IAppJunkCacheScanListener;
import com.velvovex.security.apps.antivirus.JunkCleanManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Finds and removes junk on a worker thread for the app's scanners and cleaners. App junk is what
 * apps leave in shared storage under Android/data: the cache folder of an installed app, the whole
 * folder of an app that is gone (residual junk). System cache is each installed app's cache size
 * as the storage stats report it; deleting it empties the cache folders the app may reach.
 */
public class JunkService extends Service {
    private static final int ERROR_CANCELED = 1;
    static final String CACHE_DESCRIPTION = "Cache";
    static final String RESIDUAL_DESCRIPTION = "Residual";

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private volatile boolean appJunkCanceled;
    private volatile boolean sysCacheScanCanceled;
    private volatile boolean sysCacheDeleteCanceled;

    private final AppSysCacheServices.Stub binder = new AppSysCacheServices.Stub() {
        @Override
        public void scanAppJunkCache(boolean forceRefresh, final IAppJunkCacheScanListener listener) {
            appJunkCanceled = false;
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    scanAppJunk(listener);
                }
            });
        }

        /**
         * Stops the app junk scan. A clean goes on to its end: the scanner asks for this after
         * every scan, and that request may come in while a clean that followed is running.
         */
        @Override
        public void cancelAppJunkCache() {
            appJunkCanceled = true;
        }

        @Override
        public void cleanAppJunkCache(final List<HSAppJunkCache> caches, final IAppJunkCacheCleanListener listener) {
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    cleanAppJunk(caches, listener);
                }
            });
        }

        @Override
        public void startAppSysCacheScan(final boolean includeSystemCaches, final HSAppFilter filter, final AppSysCacheProcessListener listener) {
            sysCacheScanCanceled = false;
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    scanSysCache(includeSystemCaches, filter, listener);
                }
            });
        }

        @Override
        public void cancelAppSysCacheScan() {
            sysCacheScanCanceled = true;
        }

        @Override
        public void startAppSysCacheScanTracking(boolean includeSystemCaches, HSAppFilter filter, AppSysCacheProcessListener listener) {
            startAppSysCacheScan(includeSystemCaches, filter, listener);
        }

        @Override
        public void cancelAppSysCacheScanTracking() {
            sysCacheScanCanceled = true;
        }

        @Override
        public void deleteAppSysCaches(final List<HSAppSysCache> caches, final AppSysCacheProcessListener listener) {
            sysCacheDeleteCanceled = false;
            worker.execute(new Runnable() {
                @Override
                public void run() {
                    deleteSysCaches(caches, listener);
                }
            });
        }

        @Override
        public void cancelAppSysCacheDelete() {
            sysCacheDeleteCanceled = true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        worker.shutdownNow();
        super.onDestroy();
    }

    private void scanAppJunk(IAppJunkCacheScanListener listener) {
        try {
            listener.onStart();
            File[] appDirs = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
            List<HSAppJunkCache> found = new ArrayList<>();
            long total = 0;
            int count = appDirs == null ? 0 : appDirs.length;
            for (int i = 0; i < count; i++) {
                if (appJunkCanceled) {
                    listener.onError(ERROR_CANCELED, "Canceled");
                    return;
                }
                File appDir = appDirs[i];
                String packageName = appDir.getName();
                boolean installed = isInstalled(packageName);
                File junkDir = installed ? new File(appDir, "cache") : appDir;
                long size = sizeOf(junkDir);
                if (!appDir.isDirectory() || size <= 0) {
                    continue;
                }
                HSAppJunkCache cache = new HSAppJunkCache(packageName, null, size, junkDir.getAbsolutePath(),
                        installed ? CACHE_DESCRIPTION : RESIDUAL_DESCRIPTION);
                cache.setInstalled(installed);
                found.add(cache);
                total += size;
                listener.onItemFound((i + 1) * 100 / count, cache);
            }
            listener.onFinished(found, total);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void cleanAppJunk(List<HSAppJunkCache> caches, IAppJunkCacheCleanListener listener) {
        try {
            listener.onStart();
            List<HSAppJunkCache> cleaned = new ArrayList<>();
            long cleanedSize = 0;
            for (int i = 0; i < caches.size(); i++) {
                HSAppJunkCache cache = caches.get(i);
                File dir = new File(cache.getCachePath());
                JunkCleanManager.deleteRecursively(dir);
                boolean gone = !dir.exists();
                if (gone) {
                    cleaned.add(cache);
                    cleanedSize += cache.getSize();
                }
                listener.onItemCleaned((i + 1) * 100 / caches.size(), gone ? 0 : 1, cache);
            }
            listener.onFinished(cleaned, cleanedSize);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void scanSysCache(boolean includeSystemCaches, HSAppFilter filter, AppSysCacheProcessListener listener) {
        try {
            listener.onStarted();
            List<ApplicationInfo> apps = getPackageManager().getInstalledApplications(0);
            List<HSAppSysCache> found = new ArrayList<>();
            long total = 0;
            for (int i = 0; i < apps.size(); i++) {
                if (sysCacheScanCanceled) {
                    listener.onError(ERROR_CANCELED, "Canceled");
                    return;
                }
                ApplicationInfo app = apps.get(i);
                if (!includeSystemCaches && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    continue;
                }
                HSAppSysCache cache = new HSAppSysCache(app.packageName, cacheBytes(app.packageName));
                if (cache.getSize() <= 0 || (filter != null && !filter.matches(cache))) {
                    continue;
                }
                found.add(cache);
                total += cache.getSize();
                listener.onProgress(i + 1, apps.size(), cache);
            }
            listener.onFinished(found, total);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void deleteSysCaches(List<HSAppSysCache> caches, AppSysCacheProcessListener listener) {
        try {
            listener.onStarted();
            List<HSAppSysCache> deleted = new ArrayList<>();
            long total = 0;
            for (int i = 0; i < caches.size(); i++) {
                if (sysCacheDeleteCanceled) {
                    listener.onError(ERROR_CANCELED, "Canceled");
                    return;
                }
                HSAppSysCache cache = caches.get(i);
                try {
                    Context app = createPackageContext(cache.getPackageName(), 0);
                    deleteChildren(app.getCacheDir());
                    deleteChildren(app.getExternalCacheDir());
                    if (isEmptied(app.getCacheDir()) && isEmptied(app.getExternalCacheDir())) {
                        deleted.add(cache);
                        total += cache.getSize();
                    }
                } catch (PackageManager.NameNotFoundException | SecurityException e) {
                    e.printStackTrace();
                }
                listener.onProgress(i + 1, caches.size(), cache);
            }
            listener.onFinished(deleted, total);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private long cacheBytes(String packageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return 0;
        }
        try {
            StorageStatsManager stats = (StorageStatsManager) getSystemService(Context.STORAGE_STATS_SERVICE);
            StorageStats packageStats = stats.queryStatsForPackage(StorageManager.UUID_DEFAULT, packageName, Process.myUserHandle());
            return packageStats.getCacheBytes();
        } catch (Exception e) {
            return 0;
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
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

    private static boolean isEmptied(File dir) {
        if (dir == null) {
            return true;
        }
        File[] children = dir.listFiles();
        return children != null && children.length == 0;
    }

    static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                JunkCleanManager.deleteRecursively(child);
            }
        }
    }
}
