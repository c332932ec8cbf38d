/*
 * Maps the current battery temperature onto three bands split by two configurable limits, giving a
 * color or a formatted label for each band. It also opens the preference store that CoolerManager
 * reads and writes.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;

public class ChargingUtils {
    public final static String PREFS_NAME = "optimizer_cpu_cooler";
    /**
     * Built once when the class is initialized, from the application context. Index 0 is the band
     * below the low limit, 1 the middle band and 2 the top band.
     */
    private final static int[] TEMPERATURE_COLORS = new int[]{
            ColorCompat.getColor(MainApplication.getAppContext(), R.color.h5),
            ColorCompat.getColor(MainApplication.getAppContext(), R.color.h7),
            ColorCompat.getColor(MainApplication.getAppContext(), R.color.h6)
    };

    public static SettingsManager getPrefs() {
        return SettingsManager.create(AppContext.getAppContext(), PREFS_NAME);
    }

    public static int getTemperatureColor() {
        float temperature = BatteryStatusProvider.getInstance().getTemperature();
        // With limits of 55 and 65, a reading of 54.9 gives index 0, 60 gives 1, and 65 or more
        // gives 2, since each limit belongs to the band above it.
        return (temperature < getLowTemperatureLimit()) ? TEMPERATURE_COLORS[0]
                : temperature < getHighTemperatureLimit() ? TEMPERATURE_COLORS[1] : TEMPERATURE_COLORS[2];
    }

    public static String getTemperatureText(Context context) {
        float temperature = BatteryStatusProvider.getInstance().getTemperature();
        // Uses the same bands as getTemperatureColor, filling string io with im, ip or in
        // respectively.
        return temperature < getLowTemperatureLimit() ? context.getString(R.string.io, context.getString(R.string.im))
                : temperature < getHighTemperatureLimit() ? context.getString(R.string.io, context.getString(R.string.ip))
                : context.getString(R.string.io, context.getString(R.string.in));
    }

    public static final boolean needsCleaning() {
        return BatteryEstimator.getInstance().isCleanResultExpired();
    }

    public static int getHighTemperatureLimit() {
        // Passes 65 together with the key path naming the middle-to-high boundary.
        return ScanServiceBase.getInt(65,
                new String[]{"Application", "Modules", "CPUCooler", "TemperatureLimit", "MiddleToHigh"});
    }

    public static int getLowTemperatureLimit() {
        return ScanServiceBase.getInt(55,
                new String[]{"Application", "Modules", "CPUCooler", "TemperatureLimit", "LowToMiddle"});
    }

    public static int getLowColor() {
        return TEMPERATURE_COLORS[0];
    }
}
