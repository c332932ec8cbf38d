/*
 * Holds the app list from the last scan in one process-wide instance and answers cooler questions.
 * It does this by comparing the battery temperature and the wall clock with values that
 * CoolerManager persists through its provider calls. Results change whenever those stored values
 * are rewritten elsewhere.
 */
package com.velvovex.security.apps.antivirus;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

public class BatteryEstimator {
    /**
     * Volatile so that the double-checked lazy creation in getInstance hands other threads a fully
     * built object.
     */
    private static volatile BatteryEstimator instance;
    private List<HSAppMemory> scannedApps = new ArrayList<>();

    private BatteryEstimator() {
    }

    public static BatteryEstimator getInstance() {
        if (instance == null) {
            synchronized (BatteryEstimator.class) {
                if (instance == null) {
                    instance = new BatteryEstimator();
                }
            }
        }

        return instance;
    }

    public boolean isCooldownExpired() {
        // A scan time that was never stored reads as 0, so the gap is huge and the result is true.
        // A scan 119999 ms ago gives false, and one 120000 ms ago gives true.
        return System.currentTimeMillis() - CoolerManager.getLastScanTime() >= CoolerManager.COOLDOWN_MS;
    }

    public void setApps(List<HSAppMemory> scannedAppList) {
        scannedApps.clear();
        // Copies the entries into the held list instead of keeping the caller's list. getApps and
        // getHotApps both return that held list itself.
        scannedApps.addAll(scannedAppList);
    }

    public List<HSAppMemory> getApps() {
        return scannedApps;
    }

    /**
     * The apps the last scan found heating the device.
     */
    public List<HSAppMemory> getHotApps() {
        return scannedApps;
    }

    /**
     * True while the last cooling still counts in this session.
     */
    public boolean isRecentlyCooled() {
        return !isCleanResultExpired();
    }

    /**
     * True once the temperature leaves the normal band, at LowToMiddle (55 by default) or above.
     */
    public boolean isHighTemperature() {
        return BatteryStatusProvider.getInstance().getTemperature() >= ChargingUtils.getLowTemperatureLimit();
    }

    public boolean isCleanResultExpired() {
        return !CoolerManager.isCleanResultValidInSession();
    }

    public static float celsiusToFahrenheit(float celsius) {
        return 32F + 1.8F * celsius;
    }

    public int generateCooldownTemperature(boolean storeNewResult) {
        // Math.random() lies in [0,1), so 100 times it mod 4 lies in [0,4), and adding 1 gives
        // [1,5). The int cast leaves 1 to 4. For example, 0.37 gives 37 % 4 = 1, plus 1 = 2.
        int result = (int) (100 * Math.random() % 4 + 1);
        if (storeNewResult) {
            CoolerManager.setCooldownTemperature(result);
        } else {
            // Without storing, the last stored amount comes back, or 0 if none was ever stored.
            result = CoolerManager.getCooldownTemperature();
        }
        return result;
    }
}
