package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The battery state the lock and charging screens show, from the system's battery broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryMonitorTest {

    @Before
    public void useThisApplication() {
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", RuntimeEnvironment.getApplication());
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
    }


    private static void sendBattery(int level, int plugged, int tenthsOfDegree) {
        sendBattery(level, 100, plugged, tenthsOfDegree);
    }

    private static void sendBattery(int level, int scale, int plugged, int tenthsOfDegree) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
        intent.putExtra(BatteryManager.EXTRA_PLUGGED, plugged);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(intent);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void followsLevelPlugAndTemperature() {
        BatteryMonitor monitor = BatteryMonitor.getInstance();
        final List<BatteryMonitor.ChargingState> states = new ArrayList<>();
        monitor.addListener(new BatteryMonitor.BatteryListener() {
            @Override
            public void onLevelChanged(int oldLevel, int newLevel) {
            }

            @Override
            public void onStateChanged(BatteryMonitor.ChargingState oldState, BatteryMonitor.ChargingState newState) {
                states.add(newState);
            }

            @Override
            public void onRemainingChanged(int newRemainingTimeMinutes) {
            }

            @Override
            public void onTemperatureChanged(float oldTemperature, float newTemperature) {
            }
        });
        monitor.registerReceiver();

        sendBattery(50, 0, 310);
        assertEquals(50, monitor.getLevel());
        assertFalse(monitor.isPlugged());
        assertEquals(BatteryMonitor.ChargingState.STATE_DISCHARGING, monitor.getState());
        assertEquals(31.0f, monitor.getTemperature(), 0.01f);

        sendBattery(60, BatteryManager.BATTERY_PLUGGED_AC, 330);
        assertTrue(monitor.isPlugged());
        assertEquals(BatteryMonitor.ChargingState.STATE_CHARGING_SPEED, monitor.getState());
        assertTrue(monitor.getRemainingMinutes() > 0);

        sendBattery(90, BatteryManager.BATTERY_PLUGGED_AC, 330);
        assertEquals(BatteryMonitor.ChargingState.STATE_CHARGING_CONTINUOUS, monitor.getState());

        sendBattery(100, BatteryManager.BATTERY_PLUGGED_AC, 330);
        assertEquals(BatteryMonitor.ChargingState.STATE_CHARGING_TRICKLE, monitor.getState());

        ShadowLooper.idleMainLooper();
        assertTrue(states.contains(BatteryMonitor.ChargingState.STATE_CHARGING_SPEED));
        assertTrue(states.contains(BatteryMonitor.ChargingState.STATE_CHARGING_TRICKLE));
        monitor.unregisterReceiver();
    }

    @Test
    public void aBatteryWithAScaleOtherThan100ReportsPercentagesAndIsFullTenMinutesAfterTheTop() {
        BatteryMonitor monitor = BatteryMonitor.getInstance();
        final List<Integer> levels = new ArrayList<>();
        monitor.addListener(new BatteryMonitor.BatteryListener() {
            @Override
            public void onLevelChanged(int oldLevel, int newLevel) {
                levels.add(newLevel);
            }

            @Override
            public void onStateChanged(BatteryMonitor.ChargingState oldState, BatteryMonitor.ChargingState newState) {
            }

            @Override
            public void onRemainingChanged(int newRemainingTimeMinutes) {
            }

            @Override
            public void onTemperatureChanged(float oldTemperature, float newTemperature) {
            }
        });
        monitor.registerReceiver();

        try {
            // A raw scale of 50: raw 25 is 50%, raw 50 is the top.
            sendBattery(25, 50, BatteryManager.BATTERY_PLUGGED_AC, 330);
            assertEquals(Integer.valueOf(50), levels.get(levels.size() - 1));
            sendBattery(50, 50, BatteryManager.BATTERY_PLUGGED_AC, 330);
            assertEquals(BatteryMonitor.ChargingState.STATE_CHARGING_TRICKLE, monitor.getState());

            ShadowLooper.idleMainLooper(11, TimeUnit.MINUTES);
            assertEquals(BatteryMonitor.ChargingState.STATE_CHARGING_FULL, monitor.getState());
        } finally {
            monitor.unregisterReceiver();
        }
    }
}
