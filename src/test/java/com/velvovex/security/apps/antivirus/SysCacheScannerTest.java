package com.velvovex.security.apps.antivirus;

import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.storage.StorageManager;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * System cache through JunkService: each app's cache size as the storage stats tell it (this
 * app's own is left out), and the delete that empties the cache folders.
 */
@RunWith(RobolectricTestRunner.class)
public class SysCacheScannerTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        JunkCacheScannerTest.bindJunkService(app);
    }

    @Test
    public void theAppsCacheIsFoundAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.photos";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        other.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), other.packageName).getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(other);
        File cached = new File(app.createPackageContext(other.packageName, 0).getCacheDir(), "thumbs.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[5000]);
        }
        StorageStats stats = new StorageStats();
        stats.cacheBytes = 5000;
        shadowOf((StorageStatsManager) app.getSystemService(Context.STORAGE_STATS_SERVICE))
                .addStorageStats(StorageManager.UUID_DEFAULT, other.packageName, Process.myUserHandle(), stats);

        final List<HSAppSysCache> found = new ArrayList<>();
        final boolean[] scanned = {false};
        SysCacheScanner.getInstance().startScan(new SysCacheScanner.SysCacheScanObserver() {
            @Override
            public void onSucceeded(List<HSAppSysCache> caches, long totalSize) {
                found.addAll(caches);
                scanned[0] = true;
            }

            @Override
            public void onFailed(int code, String message) {
                throw new AssertionError(message);
            }
        });
        waitFor(() -> scanned[0]);
        assertEquals(1, found.size());
        assertEquals(other.packageName, found.get(0).getPackageName());
        assertEquals(5000, found.get(0).getSize());

        final long[] deleted = {-1};
        new AppSysCacheDeleter().start(found, new CleanListeners.CleanProgressListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(int progress, int total, HSAppSysCache cache) {
            }

            @Override
            public void onFinished(List<HSAppSysCache> caches, long totalSize) {
                deleted[0] = totalSize;
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        });
        waitFor(() -> deleted[0] >= 0);
        assertEquals(5000, deleted[0]);
        assertFalse(cached.exists());
    }
}
