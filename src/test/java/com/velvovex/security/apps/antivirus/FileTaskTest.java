package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// An ad's icon and image are fetched as NativeAdAdapter fetches them, through FileTask, from a
// server on this machine. OptimizerApplication cannot start yet (it does not compile).
@RunWith(RobolectricTestRunner.class)
public class FileTaskTest {
    private static final byte[] ICON = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};

    private HttpServer server;
    private String baseUrl;
    private Boolean succeeded;
    private CodedError error;

    @Before
    public void startServer() throws Exception {
        AdsAppContext.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/icon.png", exchange -> {
            exchange.sendResponseHeaders(200, ICON.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(ICON);
            }
        });
        server.createContext("/gone.png", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        baseUrl = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void fetch(String url, File file) throws InterruptedException {
        FileTask task = new FileTask(RuntimeEnvironment.getApplication(), url, file.getPath());
        task.setProgressListener(new FileTask.FileListener() {
            @Override
            public void onSuccess() {
                succeeded = true;
            }

            @Override
            public void onFailure(CodedError failure) {
                succeeded = false;
                error = failure;
            }
        });
        task.start();
        for (int i = 0; i < 500 && succeeded == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theResourceIsWrittenToItsFileAndReported() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.png");

        fetch(baseUrl + "/icon.png", file);

        assertTrue(succeeded);
        assertArrayEquals(ICON, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aMissingResourceFailsWithTheHttpStatusAndWritesNothing() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png");

        fetch(baseUrl + "/gone.png", file);

        assertFalse(succeeded);
        assertNotNull(error);
        assertEquals(404, error.getErrorCode());
        assertFalse(file.exists());
    }
}
