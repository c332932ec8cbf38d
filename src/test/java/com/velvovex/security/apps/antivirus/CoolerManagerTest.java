package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The CPU cooler's state goes through the CoolerManager provider; BatteryEstimator reads it.
 * OptimizerApplication does not start under the tests yet, so the context is handed over as
 * MainApplication does.
 */
@RunWith(RobolectricTestRunner.class)
public class CoolerManagerTest {

    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        MainApplication.setAppContext(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(CoolerManager.class, "com.velvovex.security.apps.antivirus.cpu_cooler");
    }

    @Test
    public void cleanCountAndCooldownTemperatureRoundTripThroughTheProvider() {
        assertEquals(0, CoolerManager.getCleanCount());
        CoolerManager.incrementCleanCount();
        CoolerManager.incrementCleanCount();
        assertEquals(2, CoolerManager.getCleanCount());

        int stored = BatteryEstimator.getInstance().generateCooldownTemperature(true);
        assertEquals(stored, CoolerManager.getCooldownTemperature());
        assertEquals(stored, BatteryEstimator.getInstance().generateCooldownTemperature(false));
    }

    @Test
    public void aCleanInThisSessionMakesTheCoolerRecentlyCooled() {
        assertFalse(BatteryEstimator.getInstance().isRecentlyCooled());
        CoolerManager.setCleanResultValidInSession(true);
        assertTrue(BatteryEstimator.getInstance().isRecentlyCooled());
    }

    @Test
    public void aScanWithinTheCooldownKeepsTheCooldownRunning() {
        assertTrue(BatteryEstimator.getInstance().isCooldownExpired());
        CoolerManager.setLastScanTime(System.currentTimeMillis());
        assertFalse(BatteryEstimator.getInstance().isCooldownExpired());
    }
}
