package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Memory-boost state goes through the PackageLists provider; NormalBoostReceiver resets and stamps
 * it as sessions start and end. OptimizerApplication does not start under the tests yet, so the
 * context is handed to AppContext as MainApplication does.
 */
@RunWith(RobolectricTestRunner.class)
public class NormalBoostReceiverTest {

    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(PackageLists.class, "com.velvovex.security.apps.antivirus.memory_boost");
    }

    @Test
    public void sessionEndStampsARealCleanAndClearsTheFlag() {
        PackageLists.setRealCleanInCurrentSession(true);
        long before = System.currentTimeMillis();

        new NormalBoostReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("hs.app.session.SESSION_END"));

        assertFalse(PackageLists.isRealCleanInCurrentSession());
        assertTrue(PackageLists.getRealCleanSessionEndTime() >= before);
    }

    @Test
    public void sessionEndWithoutACleanLeavesTheEndTimeAlone() {
        PackageLists.setRealCleanInCurrentSession(false);

        new NormalBoostReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("hs.app.session.SESSION_END"));

        assertEquals(0, PackageLists.getRealCleanSessionEndTime());
    }

    @Test
    public void ignoreListAddsAndRemovesThroughTheProvider() {
        PackageLists.addToIgnoreList(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("com.example.a", "com.example.b")));
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), PackageLists.getIgnoreList(RuntimeEnvironment.getApplication()));

        PackageLists.removeFromIgnoreList(RuntimeEnvironment.getApplication(), "com.example.a");
        assertEquals(Arrays.asList("com.example.b"), PackageLists.getIgnoreList(RuntimeEnvironment.getApplication()));
    }
}
