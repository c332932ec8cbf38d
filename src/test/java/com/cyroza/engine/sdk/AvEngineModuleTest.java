package com.cyroza.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AvEngineModuleTest {

    @Test
    public void scansAreRefusedWithoutALicensedSdkKey() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, AVLEngine.init(app));

        File apk = new File(app.getCacheDir(), "any.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        assertNull(AVLEngine.Scan(apk.getAbsolutePath()));
        assertNull(AVLEngine.Scan(app, app.getPackageName()));

        final AtomicBoolean crashed = new AtomicBoolean();
        final AtomicBoolean started = new AtomicBoolean();
        int result = AVLEngine.scanAll(app, new AVLScanListener() {
            @Override
            public void scanStart() {
                started.set(true);
            }

            @Override
            public void scanCount(int total) {
            }

            @Override
            public void scanSingleIng(String name) {
            }

            @Override
            public void scanSingleIngEx(String path, String version) {
            }

            @Override
            public void scanSingleEnd(int result, String virusName, String packageName, String appName, String md5) {
            }

            @Override
            public void scanSingleEndEx(int result, String virusName, String packageName, String appName, String md5, String extra) {
            }

            @Override
            public void scanFinished() {
            }

            @Override
            public void scanStop() {
            }

            @Override
            public void onCrash() {
                crashed.set(true);
            }
        }, 1);
        // -2 is the SDK's "app key check failed"; the scan never starts and the listener hears it ended.
        assertEquals(-2, result);
        assertTrue(crashed.get());
        assertTrue(!started.get());
    }
}
