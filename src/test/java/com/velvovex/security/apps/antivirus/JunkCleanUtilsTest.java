package com.velvovex.security.apps.antivirus;

import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.makeFile;
import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bridazo.test.module.junkclean.model.AdJunkWrapper;
import com.bridazo.test.module.junkclean.model.AppJunkWrapper;
import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;
import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The junk clean's last step: of what the scan found, the rows the user keeps checked are
 * cleaned, the unchecked stay, and the clean is remembered.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanUtilsTest {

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
        JunkCleanChecker.prefs.putLong("PREF_KEY_JUNK_LAST_CLEAN_TIME", 0L);
        JunkCleanChecker.markMemoryCleaned();
    }

    @Test
    public void checkedJunkIsCleanedAndUncheckedKept() throws Exception {
        String ownPackage = RuntimeEnvironment.getApplication().getPackageName();
        File cache = makeFile("Android/data/" + ownPackage + "/cache/a.tmp", 4000);
        File residual = makeFile("Android/data/com.example.gone/b.dat", 6000);
        File ad = makeFile(".adcache/banner.img", 1500);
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

        List<JunkWrapper> rows = new ArrayList<>();
        for (HSAppJunkCache junk : collected[0].getAppJunkCaches()) {
            AppJunkWrapper row = new AppJunkWrapper(junk);
            // The user unchecks the app that is gone.
            row.setChecked(!junk.getPackageName().equals("com.example.gone"));
            rows.add(row);
        }
        for (HSPathFileCache junk : collected[0].getPathFileCaches()) {
            rows.add(new AdJunkWrapper(junk));
        }
        assertEquals(11500, JunkCleanUtils.totalSize(rows));
        assertEquals(5500, JunkCleanUtils.selectedSize(rows));

        JunkCleanUtils.cleanSelected(rows);
        // The ad folder goes after the files in it, on the cleaner's own thread.
        waitFor(() -> !cache.exists() && !ad.getParentFile().exists());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(residual.exists());
        assertEquals(5500, JunkCleanChecker.getCleanedSize());
        assertTrue(JunkCleanChecker.isRecentlyCleaned());
        assertNull("the next scan looks again", JunkSweeper.getInstance().getJunkResult().getResult());
    }
}
