package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.bridazo.test.main.ScreenControlsTest;

import org.json.JSONObject;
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

/**
 * The Wi-Fi speed alert: a speed test on the configured files, rated good or weak; the monitor is
 * turned on from a done page and off in the alert's settings; on a phone the alert's Settings and
 * Close are in reach.
 */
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

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void theDonePageTurnsTheMonitorOnAndTheAlertsSettingsTurnItOff() throws Exception {
        // The remote config offers the monitor on the done pages, once.
        JSONObject application = (JSONObject) RemoteConfig.find("Application");
        application.getJSONObject("Modules").getJSONObject("WiFiSpeedMonitor").put("SetSwitch", true);
        JSONObject rule = application.getJSONObject("ContentRecommendRule");
        rule.put("PlacementsA", new JSONObject().put("DonePage", new JSONObject().put("Priority", new JSONObject().put("WiFiSpeedMonitor", 10))));
        rule.getJSONObject("Content").getJSONObject("WiFiSpeedMonitor").put("Enable", true).put("DisplayCountLimit", 1);
        try {
            Activity feature = Robolectric.buildActivity(Activity.class).setup().get();
            PromoteUtil.startPromoteActivity(feature, "JunkClean", "Junk", "Cleaned", "12 MB");
            Intent opened = shadowOf(feature).getNextStartedActivity();
            assertEquals(WiFiSpeedMonitorDoneActivity.class.getName(), opened.getComponent().getClassName());
            WiFiSpeedMonitorDoneActivity page = Robolectric.buildActivity(WiFiSpeedMonitorDoneActivity.class, opened).setup().get();
            page.findViewById(R.id.wb).performClick();
            assertTrue(WifiSpeedMonitorPrefs.isMonitorOpen());
            assertTrue(page.isFinishing());

            WifiSpeedMonitorAlertActivity alert = Robolectric.buildActivity(WifiSpeedMonitorAlertActivity.class).setup().get();
            // On a phone the alert's buttons lie under its Wi-Fi animation.
            ScreenControlsTest.tap(alert.findViewById(R.id.vw), "Settings");
            WifiSpeedMonitorSettingActivity settings = Robolectric.buildActivity(WifiSpeedMonitorSettingActivity.class,
                    shadowOf(alert).getNextStartedActivity()).setup().get();
            SwitchCompat monitorSwitch = settings.findViewById(R.id.wd);
            assertTrue(monitorSwitch.isChecked());
            settings.findViewById(R.id.wc).performClick();
            assertFalse(monitorSwitch.isChecked());
            assertFalse(WifiSpeedMonitorPrefs.isMonitorOpen());
            ScreenControlsTest.tap(alert.findViewById(R.id.vv), "Close");
            assertTrue(alert.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(RemoteConfig.class, "config", null);
        }
    }
}
