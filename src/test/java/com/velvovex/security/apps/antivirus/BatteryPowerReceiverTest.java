package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The battery monitor as the system reaches it: BatteryPowerReceiver hands plug events to
 * BatteryMonitorManager, which follows the battery and warns once per interval of a hot battery.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryPowerReceiverTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        ReflectionHelpers.setStaticField(BatteryMonitorManager.class, "instance", null);
        ReflectionHelpers.setStaticField(BatteryMonitor.class, "instance", null);
        // the warning sound as the device's player would find it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.d),
                new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    private void sendBattery(int level, int plugged, int tenthsOfDegree) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree);
        app.sendStickyBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    private long lastNoticeTime() {
        return PreferenceStore.create(app, BatteryMonitorPrefs.PREFS_FILE_NAME)
                .getLong(BatteryMonitorPrefs.KEY_LAST_NOTIFY_HIGH_TEMPERATURE_TIME, 0);
    }

    @Test
    public void aHotBatteryIsNoticedOncePerIntervalWhenTheNoticeIsOn() {
        SettingsProvider.setBatteryHighTemperatureNoticeSwitch(app, true);
        sendBattery(40, BatteryManager.BATTERY_PLUGGED_AC, 300);
        new BatteryPowerReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        ShadowLooper.idleMainLooper();

        sendBattery(41, BatteryManager.BATTERY_PLUGGED_AC, 448);
        assertEquals(app.getString(R.string.fz, 44), ShadowToast.getTextOfLatestToast());
        long first = lastNoticeTime();
        assertTrue(first > 0);

        // still hot within the interval: no second notice
        ShadowToast.reset();
        sendBattery(42, BatteryManager.BATTERY_PLUGGED_AC, 455);
        assertNull(ShadowToast.getLatestToast());
        assertEquals(first, lastNoticeTime());

        new BatteryPowerReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_DISCONNECTED));
    }

    @Test
    public void aHotBatteryIsNotNoticedWhenTheNoticeIsOff() {
        SettingsProvider.setBatteryHighTemperatureNoticeSwitch(app, false);
        new BatteryPowerReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        sendBattery(41, BatteryManager.BATTERY_PLUGGED_AC, 300);
        sendBattery(41, BatteryManager.BATTERY_PLUGGED_AC, 470);

        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, lastNoticeTime());
    }
}
