/*
 * Keeps the latest battery state from ACTION_BATTERY_CHANGED broadcasts and estimates the
 * remaining battery time from it. One lazily created instance registers a receiver when it is
 * built, and updateFromIntent refreshes the fields that the getters read. The estimate multiplies
 * three factors and scales the product by the level percentage in minutes. The factors come from
 * the level, from sysfs full charge against the design capacity, and from screen size with
 * capacity. Until the first broadcast the level reads 100 percent and the other readings read -1
 * or "Unknown".
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class BatteryInfo {
    private int batteryCapacity;
    private float levelPercent;
    private int level, scale, voltage, temperature;
    private String technology;

    /**
     * The holder class loads only when getInstance first reads it, so the constructor and its
     * receiver registration run once, on that first call.
     */
    private static class InstanceHolder {
        private static final BatteryInfo instance = new BatteryInfo();

        private InstanceHolder() {
        }
    }

    public static BatteryInfo getInstance() {
        return InstanceHolder.instance;
    }

    private BatteryInfo() {
        batteryCapacity = readBatteryCapacity();
        levelPercent = 100;
        level = -1;
        scale = -1;
        voltage = -1;
        temperature = -1;
        technology = "Unknown";

        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is also handed the last
        // battery state after registering and the fields fill without waiting for a change.
        AppContext.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent batteryStatus) {
                updateFromIntent(batteryStatus);
            }
        }, ifilter);
    }

    public int getVoltage() {
        return voltage;
    }

    /**
     * The extra is in tenths of a degree Celsius, so 315 gives 31.5; before any update the -1
     * default gives -0.1.
     */
    public float getTemperature() {
        return temperature / 10.0f;
    }

    public float getTemperatureFahrenheit() {
        return celsiusToFahrenheit(getTemperature());
    }

    public String getTechnology() {
        return technology;
    }

    /**
     * Splits the estimate into whole hours and leftover minutes and drops seconds: 30,000,000 ms
     * gives "8H 20Min", 3,600,000 gives "1H ", and less than one minute gives an empty string.
     */
    public String getRemainingTimeText() {
        long remainingMillis = getRemainingMillis();
        long hours = remainingMillis / (60 * 60 * 1000);

        long min = remainingMillis % (60 * 60 * 1000);
        min = min / (60 * 1000);

        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(hours).append("H ");
        }
        if (min > 0) {
            sb.append(min).append("Min");
        }

        return sb.toString();
    }

    /**
     * Treats the factor as minutes per percent: a factor of 10 at 50 percent gives 500 minutes, or
     * 30,000,000 ms. At 0 percent the level term becomes 1, giving the factor in minutes.
     */
    public long getRemainingMillis() {
        float factor = computeEstimateFactor();
        if (levelPercent == 0) {
            return Float.valueOf(factor * (60 * 1000)).longValue();
        } else {
            return Float.valueOf(factor * (levelPercent * 60 * 1000)).longValue();
        }
    }

    public long getRemainingHours() {
        return getRemainingMillis() / (60 * 60 * 1000);
    }

    public long getRemainingMinutes() {
        return getRemainingMillis() % (60 * 60 * 1000) / (60 * 1000);
    }

    public float getLevelPercent() {
        return levelPercent;
    }

    /**
     * Reflectively builds the internal PowerProfile and reads its "battery.capacity" value,
     * truncated to an int. Any exception, including a missing class or method, is logged and
     * yields 0, which the factors then treat as unknown.
     */
    public int readBatteryCapacity() {
        double capacity = 0.0d;
        try {
            Class<?> mPowerProfile_ = Class.forName("com.android.internal.os.PowerProfile");
            Object mPowerProfile = mPowerProfile_.getConstructor(Context.class).newInstance(AppContext.getAppContext());
            capacity = (Double) Class.forName("com.android.internal.os.PowerProfile").getMethod("getAveragePower", java.lang.String.class).invoke(mPowerProfile, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("e:" + e.getMessage());
            capacity = 0.0d;
        }
        return Double.valueOf(capacity).intValue();
    }

    private float computeEstimateFactor() {
        float factor = getLevelFactor(levelPercent) * readChargeFactor() * getScreenFactor();
        return factor;
    }

    /**
     * Takes the ratio of sysfs charge_full divided by 1000 to the design capacity, so 2900000
     * against 3220 gives about 0.90. A missing file, an unreadable or non-numeric line, or a zero
     * capacity leaves the factor at 1.
     */
    private float readChargeFactor() {
        float factor = 1;
        String chargeFullStr = null;
        File chargeFullFile = new File("/sys/class/power_supply/battery/charge_full");
        if (chargeFullFile.exists()) {
            BufferedReader buffReader = null;
            try {
                buffReader = new BufferedReader(new FileReader(chargeFullFile));
                chargeFullStr = buffReader.readLine();
            } catch (Exception e) {
            } finally {
                if (buffReader != null) {
                    try {
                        buffReader.close();
                    } catch (Exception e) {
                    }
                }
            }

            if (chargeFullStr != null) {
                long chargFullMah = 0;
                try {
                    chargFullMah = Long.parseLong(chargeFullStr) / 1000;
                } catch (NumberFormatException ex) {
                }

                if (chargFullMah > 0 && batteryCapacity > 0) {
                    factor = (float) chargFullMah / (float) batteryCapacity;
                }

            }
        }
        if (factor <= 0) {
            factor = 1;
        }
        return factor;
    }

    /**
     * Takes the cube root of the reference pixel area over this display's area, so 1080x1920 gives
     * about 1.21, which a capacity of 3220 leaves unchanged.
     */
    private float getScreenFactor() {
        WindowManager windowManager = (WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);

        // scaled against a 1440x2560 display and a 3220 battery capacity
        float factor = (float) Math.cbrt(1440f * 2560f / (displaymetrics.widthPixels * displaymetrics.heightPixels));
        factor = factor * 1.0f * ((float) batteryCapacity / 3220f);
        // A capacity of 0 zeroes the product, and this resets it to 1.
        if (factor <= 0) {
            factor = 1;
        }
        return factor;
    }

    /**
     * Ignores intents without an action or with any other action. The percent changes only when
     * level is non-negative and scale positive: 45 of 100 gives 45.0 and 3 of 5 gives 60.0.
     * Missing extras give -1, and technology becomes null.
     */
    public void updateFromIntent(Intent batteryStatus) {
        String action = batteryStatus.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

            if (level >= 0 && scale > 0) {
                levelPercent = (level * 100f) / (float) scale;
            }
        }
    }

    public float celsiusToFahrenheit(float celsius) {
        return 32 + (1.8f * celsius);
    }

    /**
     * Rises with the level along an arctangent curve: 25 percent gives about 8.80 and 100 percent
     * about 10.38. A level of 0 or less takes 11.7 directly.
     */
    private float getLevelFactor(float levelPercent) {
        float factor = levelPercent > 0 ? Double.valueOf(6.5f + 11.7f / 4f * Math.atan(levelPercent / 25)).floatValue() : 11.7f;
        return factor <= 0 ? 1 : factor;
    }
}
