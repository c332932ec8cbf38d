package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubserver.SpeedTestServer;

/** The Wi-Fi speed alert: a speed test on the configured files, rated good or weak. */
@RunWith(RobolectricTestRunner.class)
public class WifiSpeedMonitorAlertActivityTest {
    private Application app;
    private SpeedTestServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
        // Fast enough to be rated good: well above the 64000 bytes a second that the config asks.
        server = new SpeedTestServer(18632, 512 * 1024);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(WifiSpeedMonitorAlertActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aFastDownloadIsRatedGood() throws Exception {
        WifiSpeedMonitorAlertActivity activity = Robolectric.buildActivity(WifiSpeedMonitorAlertActivity.class).setup().get();
        String good = app.getString(R.string.a_7);
        long deadline = System.currentTimeMillis() + 20000;
        while (!good.equals(text(activity, R.id.vy)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(good, text(activity, R.id.vy));
        assertFalse(new SpeedFormatter(0L).displayText.equals(text(activity, R.id.w7)));
    }

    @Test
    public void losingTheWifiRatesItWeak() {
        WifiSpeedMonitorAlertActivity activity = Robolectric.buildActivity(WifiSpeedMonitorAlertActivity.class).setup().get();
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, lost));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.a_c), text(activity, R.id.vy));
        assertEquals(new SpeedFormatter(0L).displayText, text(activity, R.id.w7));
        assertEquals(app.getString(R.string.a_0), text(activity, R.id.w1));
    }
}
