package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The battery saver's result shows the time left that BatteryInfo estimates from the battery
 * broadcasts. OptimizerApplication does not compile yet, so the test hands the context to
 * AppContext as MainApplication does.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryInfoTest {

    private static void sendBatteryChanged(int level, int scale, int tenthsOfDegree) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, scale);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree);
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void estimatesTheTimeLeftFromEachBatteryBroadcast() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        // As in a fresh process: the JVM's instance listens on an earlier test's application.
        BatteryInfo info = ReflectionHelpers.callConstructor(BatteryInfo.class);

        // The estimate is level factor x level x the device's factors, and the level factor
        // 6.5 + 2.925 x atan(level / 25) grows with the level: 50% lasts 2.214 times as long as 25%.
        sendBatteryChanged(25, 100, 315);
        assertEquals(25f, info.getLevelPercent(), 0f);
        assertEquals(31.5f, info.getTemperature(), 0.001f);
        long quarter = info.getRemainingMillis();
        sendBatteryChanged(50, 100, 315);
        long half = info.getRemainingMillis();
        assertEquals(2.214, half / (double) quarter, 0.001);
        assertEquals(info.getRemainingHours() + "H " + info.getRemainingMinutes() + "Min", info.getRemainingTimeText());

        // An empty battery still counts one minute, at the largest factor, 11.7.
        sendBatteryChanged(0, 100, 300);
        assertEquals(0f, info.getLevelPercent(), 0f);
        assertEquals(11.7 / (8.797 * 25), info.getRemainingMillis() / (double) quarter, 0.0005);

        // Without a scale the level stays as it was.
        sendBatteryChanged(80, 0, 300);
        assertEquals(0f, info.getLevelPercent(), 0f);
    }
}
