package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.service.JunkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * App junk found and cleaned through JunkService, as JunkCacheScanner reaches it over a binding:
 * an installed app's cache folder is cache junk, the folder of an app that is gone is residual.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCacheScannerTest {

    static final long TIMEOUT_MS = 10000;

    /** The manifest's application does not build yet; the contexts it would set are set here. */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        bindJunkService(app);
    }

    /** Android binds the app's own JunkService; Robolectric is told which binder that gives. */
    static void bindJunkService(Application app) {
        // A run that an earlier test's screen began, against its own application, never ends in
        // this one: its listeners leave, which cancels it and frees the shared scanners.
        JunkSweeper sweeper = JunkSweeper.getInstance();
        List<JunkSweeper.ScanListener> left = ReflectionHelpers.getField(sweeper, "listeners");
        for (JunkSweeper.ScanListener listener : new ArrayList<>(left)) {
            sweeper.removeListener(listener);
        }
        JunkService service = Robolectric.buildService(JunkService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, JunkService.class),
                service.onBind(new Intent(app, JunkService.class)));
    }

    static File makeFile(String path, int size) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Runs the main looper until the condition holds; the service works on its own thread. */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }

    @Test
    public void scanFindsCacheAndResidualJunkAndCleanRemovesIt() throws Exception {
        String ownPackage = RuntimeEnvironment.getApplication().getPackageName();
        File cacheFile = makeFile("Android/data/" + ownPackage + "/cache/img.tmp", 3000);
        File keptFile = makeFile("Android/data/" + ownPackage + "/files/notes.txt", 500);
        File residualFile = makeFile("Android/data/com.example.gone/files/left.dat", 7000);

        final List<HSAppJunkCache> found = new ArrayList<>();
        final long[] total = {-1};
        JunkCacheScanner.getInstance().startScan(new JunkCacheScanner.JunkCacheScanObserver() {
            @Override
            public void onSucceeded(List<HSAppJunkCache> caches, long totalSize) {
                found.addAll(caches);
                total[0] = totalSize;
            }

            @Override
            public void onFailed(int code, String message) {
                throw new AssertionError(message);
            }
        });
        waitFor(() -> total[0] >= 0);

        assertEquals(10000, total[0]);
        assertEquals(2, found.size());
        for (HSAppJunkCache cache : found) {
            if (cache.getPackageName().equals(ownPackage)) {
                assertTrue(cache.isInstalled());
                assertEquals(3000, cache.getSize());
            } else {
                assertEquals("com.example.gone", cache.getPackageName());
                assertFalse(cache.isInstalled());
                assertEquals(7000, cache.getSize());
            }
        }

        final long[] cleaned = {-1};
        JunkCacheScanner.getInstance().clean(found, new JunkCacheScanner.Listener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgressUpdated(int percentage, int cleanState, HSAppJunkCache junk) {
            }

            @Override
            public void onFinished(List<HSAppJunkCache> caches, long totalSize) {
                cleaned[0] = totalSize;
            }

            @Override
            public void onError(int code, String message) {
                throw new AssertionError(message);
            }
        });
        waitFor(() -> cleaned[0] >= 0);

        assertEquals(10000, cleaned[0]);
        assertFalse(cacheFile.exists());
        assertFalse(residualFile.getParentFile().getParentFile().exists());
        assertTrue("an app's own files are not junk", keptFile.exists());
    }
}
