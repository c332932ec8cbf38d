package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * The battery's state as the system last broadcast it.
 */
public class BatteryStatusProvider {
    private static BatteryStatusProvider instance;

    private float temperature;

    private BatteryStatusProvider() {
    }

    /**
     * Starts following the battery broadcasts.
     */
    public static synchronized void init() {
        if (instance != null) {
            return;
        }
        instance = new BatteryStatusProvider();
        Context context = AppContext.getAppContext();
        Intent sticky = context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                instance.update(intent);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (sticky != null) {
            instance.update(sticky);
        }
    }

    public static synchronized BatteryStatusProvider getInstance() {
        init();
        return instance;
    }

    private void update(Intent intent) {
        temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    /**
     * In degrees Celsius.
     */
    public float getTemperature() {
        return temperature;
    }
}
