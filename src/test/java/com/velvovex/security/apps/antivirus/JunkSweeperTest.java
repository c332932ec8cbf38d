package com.velvovex.security.apps.antivirus;

import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.makeFile;
import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The junk scan that the junk clean screens run: app junk and ad junk found in shared storage,
 * summed by kind, with the ignore list and the memory interval applied.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkSweeperTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        JunkCacheScannerTest.bindJunkService(app);
        JunkSweeper.getInstance().getJunkResult().clear();
        JunkCleanChecker.prefs.putString(JunkCleanChecker.PREF_KEY_IGNORE_CACHE_JUNK, "[]");
        JunkCleanChecker.prefs.putString(JunkCleanChecker.PREF_KEY_IGNORE_AD_JUNK, "[]");
        // Memory was just cleaned, so the scan leaves it out.
        JunkCleanChecker.markMemoryCleaned();
    }

    private JunkCollection scan() throws Exception {
        final JunkCollection[] collected = {null};
        JunkSweeper.getInstance().startScan(new JunkSweeper.ScanListener() {
            @Override
            public void onJunkCollected(JunkCollection result) {
                collected[0] = result;
            }

            @Override
            public void onProgressChanged(JunkSweeper.JunkScanResult junkScanResult) {
            }
        }, 60000L, false);
        waitFor(() -> collected[0] != null);
        return collected[0];
    }

    @Test
    public void scanSumsAppCacheResidualAndAdJunk() throws Exception {
        String ownPackage = RuntimeEnvironment.getApplication().getPackageName();
        makeFile("Android/data/" + ownPackage + "/cache/a.tmp", 4000);
        makeFile("Android/data/com.example.gone/b.dat", 6000);
        makeFile(".adcache/banner.img", 1500);

        JunkCollection result = scan();

        JunkSweeper.JunkScanResult sizes = result.getResult();
        assertEquals(JunkSweeper.JunkScanResult.MAX_PROGRESS, sizes.getTotalProgress());
        assertEquals(10000, sizes.appJunkSize);
        assertEquals(4000, sizes.cacheJunkSize);
        assertEquals(6000, sizes.residualJunkSize);
        assertEquals(1500, sizes.adJunkSize);
        assertEquals(0, sizes.memoryJunkSize);
        assertEquals(11500, sizes.getTotalSize());
        assertEquals(2, result.getAppJunkCaches().size());
        HSPathFileCache ad = result.getPathFileCaches().get(0);
        assertTrue(ad.getPath().endsWith(".adcache"));
    }

    @Test
    public void ignoredCachePathsAndRulesAreLeftOut() throws Exception {
        String ownPackage = RuntimeEnvironment.getApplication().getPackageName();
        java.io.File cache = makeFile("Android/data/" + ownPackage + "/cache/a.tmp", 4000);
        makeFile("Android/data/com.example.gone/b.dat", 6000);
        makeFile(".adcache/banner.img", 1500);
        JunkCleanChecker.prefs.putString(JunkCleanChecker.PREF_KEY_IGNORE_CACHE_JUNK,
                "[{\"packageName\":\"" + ownPackage + "\",\"name\":\"cache\",\"ignoredNames\":[\""
                        + cache.getParent() + "\"]}]");
        JunkCleanChecker.prefs.putString(JunkCleanChecker.PREF_KEY_IGNORE_AD_JUNK, "[\"Ad Cache\"]");

        JunkCollection result = scan();

        assertEquals(1, result.getAppJunkCaches().size());
        HSAppJunkCache left = result.getAppJunkCaches().get(0);
        assertEquals("com.example.gone", left.getPackageName());
        assertEquals(6000, result.getResult().appJunkSize);
        assertEquals(0, result.getResult().adJunkSize);
        assertTrue(result.getPathFileCaches().isEmpty());
    }

    @Test
    public void aFreshResultIsHandedOutAgainWithoutScanning() throws Exception {
        makeFile("Android/data/com.example.gone/b.dat", 6000);
        JunkCollection first = scan();
        makeFile(".adcache/banner.img", 1500);

        JunkCollection again = scan();

        assertTrue(again == first);
        assertEquals(0, again.getResult().adJunkSize);
    }
}
