package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.SpeedTestServer;

/**
 * The Wi-Fi speed test downloads the files the config names (the speed-test server on this
 * machine) for a while and reports the speeds it measured.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTimerTest {

    private static final int RATE = 256 * 1024;
    private SpeedTestServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        server = new SpeedTestServer(18632, RATE);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void measuresTheDownloadSpeedOfTheConfiguredFiles() throws Exception {
        final long[] result = {-1, -1};
        SpeedTimer timer = new SpeedTimer(5000);
        timer.setListener(new SpeedTimer.SpeedListener() {
            @Override
            public void onProgress(long totalSpeed, int sampleCount) {
            }

            @Override
            public void onComplete(long totalSpeed, int sampleCount) {
                result[0] = totalSpeed;
                result[1] = sampleCount;
            }
        });

        timer.startTest();
        Thread.sleep(2000);
        assertEquals(-1, result[1]);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertTrue("samples: " + result[1], result[1] > 0);
        long average = result[0] / result[1];
        assertTrue("average: " + average, average > RATE / 4 && average < RATE * 4);
    }
}
