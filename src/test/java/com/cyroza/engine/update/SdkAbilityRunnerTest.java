package com.cyroza.engine.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cyroza.engine.AVLAbilitySwitchListener;
import com.cyroza.engine.AVLEngine;
import com.cyroza.server.UpdateServer;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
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
public class SdkAbilityRunnerTest {
    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        server = new UpdateServer(8619);
        server.start();
    }

    @After
    public void stopServer() throws InterruptedException {
        server.stop();
        // The engine outlives the test in the JVM, and later tests' scans expect its normal mode
        // (mode 2 skips the stored results), so a switched engine is switched back.
        if (AVLEngine.getAbilityMode() != 1) {
            // -1 while the test's switch thread has not let the engine go yet
            int result = switchTo(1);
            for (int i = 0; i < 100 && result == -1; i++) {
                Thread.sleep(50);
                result = switchTo(1);
            }
            assertEquals(0, result);
        }
    }

    private static byte[] zip(String entry, String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static int switchTo(int mode) throws InterruptedException {
        final AtomicInteger finish = new AtomicInteger(Integer.MIN_VALUE);
        AVLEngine.switchAbilityMode(mode, new AVLAbilitySwitchListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgressUpdate(int progress) {
            }

            @Override
            public void onCancel(boolean success) {
            }

            @Override
            public void onFinish(int result) {
                finish.set(result);
            }
        });
        for (int i = 0; i < 300 && finish.get() == Integer.MIN_VALUE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return finish.get();
    }

    @Test
    public void switchesTheAbilityModeAfterFetchingItsEngineModulesAndUrlDatabase() throws Exception {
        server.publishAbilityPackage("security", "engine", "3", zip("libavlm.so", "light engine"));
        server.publishAbilityPackage("security", "siglib", "3", zip("android/main.avl", "modules"));
        server.publishAbilityPackage("url", "engine", "3", zip("liburl.so", "url engine"));
        server.publishAbilityPackage("url", "siglib", "3", zip("url/main.avl", "url database"));
        assertEquals(0, AVLEngine.init(RuntimeEnvironment.getApplication()));

        // 1: the mode's files were fetched and installed, then the engine restarted on them.
        assertEquals(1, switchTo(2));
        assertEquals(2, AVLEngine.getAbilityMode());
    }

    @Test
    public void failsTheSwitchWhenTheEngineCannotBeFetched() throws Exception {
        assertEquals(0, AVLEngine.init(RuntimeEnvironment.getApplication()));
        int before = AVLEngine.getAbilityMode();

        // -3: the engine package of the mode is not on the update server.
        assertEquals(-3, switchTo(before == 2 ? 3 : 2));
        assertEquals(before, AVLEngine.getAbilityMode());
    }
}
