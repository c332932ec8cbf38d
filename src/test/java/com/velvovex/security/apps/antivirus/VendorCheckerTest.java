package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The ad load frequency cap, asked through the provider as ad loaders ask it before each load.
 */
@RunWith(RobolectricTestRunner.class)
public class VendorCheckerTest {

    @Test
    public void loadsStopAtTheCapAndEachPlacementHasItsOwnCount() {
        Application app = RuntimeEnvironment.getApplication();
        PlacementKey capped = new PlacementKey("MopubBanner");
        capped.setLimits(600, 2, 3600);
        PlacementKey other = new PlacementKey("YeahmobiEdgeBanner");
        other.setLimits(600, 1, 3600);

        assertTrue(VendorChecker.canLoadAd(app, capped));
        assertTrue(VendorChecker.canLoadAd(app, capped));
        assertFalse(VendorChecker.canLoadAd(app, capped));

        assertTrue(VendorChecker.canLoadAd(app, other));
        assertFalse(VendorChecker.canLoadAd(app, other));
    }

    @Test
    public void aCapOfZeroNeverStopsLoads() {
        Application app = RuntimeEnvironment.getApplication();
        PlacementKey uncapped = new PlacementKey("Admob");
        uncapped.setLimits(600, 0, 3600);
        for (int i = 0; i < 5; i++) {
            assertTrue(VendorChecker.canLoadAd(app, uncapped));
        }
    }
}
