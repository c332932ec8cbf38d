package com.cyroza.engine.antivirus.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.cyroza.server.UpdateServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class EngineUpdaterTest {
    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        server = new UpdateServer(8619);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static byte[] siglib(String md5, String virusName) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("avl/main.sig"));
            zip.write((md5 + "\t1\t" + virusName + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static void waitFor(AtomicReference<?> value) throws InterruptedException {
        for (int i = 0; i < 200 && value.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void checksThenInstallsTheEngineAndSignatureLibraryFromTheUpdateServer() throws Exception {
        byte[] malware = "not really an app".getBytes(StandardCharsets.UTF_8);
        server.publishEngine("2.0.0 (Build 101)\n".getBytes(StandardCharsets.UTF_8));
        server.publishSiglib("5", siglib(md5(malware), "Trojan/Android.Fake.a[pay]"));
        assertEquals(0, AVLEngine.init(RuntimeEnvironment.getApplication()));

        final AtomicReference<AVLCheckUpdate> check = new AtomicReference<>();
        assertEquals(0, AVLEngine.checkUpdate(new AVLUpdateCheckCallBack() {
            @Override
            public void updateCheckStart() {
            }

            @Override
            public void updateCheckEnd(AVLCheckUpdate result) {
                check.set(result);
            }
        }));
        waitFor(check);
        assertNotNull(check.get());
        assertEquals(1, check.get().engineUpdate);
        assertEquals("2.0.0 (Build 101)", check.get().engineVersion);
        assertEquals(1, check.get().siglibUpdate);
        assertEquals("5", check.get().siglibVersion);

        final AtomicReference<Integer> end = new AtomicReference<>();
        final AtomicInteger lastProgress = new AtomicInteger();
        AVLEngine.update(new AVLUpdateCallback() {
            @Override
            public void updateStart() {
            }

            @Override
            public void updateProgress(int progress) {
                lastProgress.set(progress);
            }

            @Override
            public void updateEnd(int result) {
                end.set(result);
            }
        });
        waitFor(end);
        assertTrue("update result " + end.get(), end.get() != null && end.get() > 0);
        assertEquals(100, lastProgress.get());
        assertEquals("5", AVLEngine.GetVirusDatabaseVersion());
        assertEquals("2.0.0 (Build 101)", AVLEngine.GetEngineVersion());

        // The engine now knows the file, but the SDK key check refuses every scan.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sample.apk");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(malware);
        }
        assertNull(AVLEngine.Scan(file.getAbsolutePath()));
    }

    @Test
    public void reportsNoUpdateAndFailsTheUpdateWhenTheServerHasNothing() throws Exception {
        assertEquals(0, AVLEngine.init(RuntimeEnvironment.getApplication()));

        final AtomicReference<AVLCheckUpdate> check = new AtomicReference<>();
        assertEquals(0, AVLEngine.checkUpdate(new AVLUpdateCheckCallBack() {
            @Override
            public void updateCheckStart() {
            }

            @Override
            public void updateCheckEnd(AVLCheckUpdate result) {
                check.set(result);
            }
        }));
        waitFor(check);
        assertEquals(0, check.get().engineUpdate);
        assertEquals(0, check.get().siglibUpdate);

        final AtomicReference<Integer> end = new AtomicReference<>();
        AVLEngine.update(new AVLUpdateCallback() {
            @Override
            public void updateStart() {
            }

            @Override
            public void updateProgress(int progress) {
            }

            @Override
            public void updateEnd(int result) {
                end.set(result);
            }
        });
        waitFor(end);
        assertEquals(Integer.valueOf(-1), end.get());
    }
}
