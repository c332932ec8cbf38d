package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.TrafficStats;

import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The mobile data that the data monitor and the data thieves read: each app's bytes since the
 * monitor started, from the system's per-app counters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatteryAppUsageLoaderTest.ShadowUidTraffic.class)
public class BatteryAppUsageLoaderTest {

    /** Per-uid received bytes; sent bytes are always 0 here. */
    @Implements(TrafficStats.class)
    public static class ShadowUidTraffic {
        static final Map<Integer, Long> RECEIVED = new HashMap<>();

        @Implementation
        protected static long getUidRxBytes(int uid) {
            Long bytes = RECEIVED.get(uid);
            return bytes == null ? TrafficStats.UNSUPPORTED : bytes;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return RECEIVED.containsKey(uid) ? 0 : TrafficStats.UNSUPPORTED;
        }
    }

    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", RuntimeEnvironment.getApplication());
        install("com.example.maps", 10101, 0);
        install("com.example.video", 10102, 0);
        install("com.example.system", 10103, ApplicationInfo.FLAG_SYSTEM);
    }

    @After
    public void tearDown() {
        ShadowUidTraffic.RECEIVED.clear();
    }

    private static void install(String packageName, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static List<HSAppMobileUsageInfo> queryMobileUsage(long[] sum) throws InterruptedException {
        final AtomicReference<List<HSAppMobileUsageInfo>> result = new AtomicReference<>();
        final long[] total = new long[1];
        BatteryAppUsageLoader.getInstance().queryMobileUsage(0, Long.MAX_VALUE, new BatteryAppUsageLoader.UsageListCallback() {
            @Override
            public void onData(List<HSAppMobileUsageInfo> usageList, long sumUp) {
                total[0] = sumUp;
                result.set(usageList);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                throw new AssertionError(errorMessage);
            }
        });
        long deadline = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        sum[0] = total[0];
        return result.get();
    }

    private static HSAppMobileUsageInfo find(List<HSAppMobileUsageInfo> usages, String packageName) {
        for (HSAppMobileUsageInfo usage : usages) {
            if (usage.getPackageName().equals(packageName)) {
                return usage;
            }
        }
        return null;
    }

    @Test
    public void countsEachAppsBytesSinceTheMonitorStarted() throws Exception {
        ShadowUidTraffic.RECEIVED.put(10101, 1000L);
        ShadowUidTraffic.RECEIVED.put(10102, 5000L);
        ShadowUidTraffic.RECEIVED.put(10103, 3000L);
        BatteryAppUsageLoader.getInstance().startMobileMonitor();

        ShadowUidTraffic.RECEIVED.put(10101, 3000L);
        ShadowUidTraffic.RECEIVED.put(10102, 5500L);
        ShadowUidTraffic.RECEIVED.put(10103, 3300L);
        long[] sum = new long[1];
        List<HSAppMobileUsageInfo> usages = queryMobileUsage(sum);

        assertEquals(3, usages.size());
        assertEquals(2000, find(usages, "com.example.maps").getLastUsedTime());
        assertFalse(find(usages, "com.example.maps").isForeground());
        assertEquals(500, find(usages, "com.example.video").getLastUsedTime());
        // System apps come flagged, for the monitor to fold them into one row.
        assertTrue(find(usages, "com.example.system").isForeground());
        assertEquals(2800, sum[0]);
        assertEquals(2800, BatteryAppUsageLoader.getInstance().getMobileUsageTotal(0, Long.MAX_VALUE));
        // Nothing falls in a range that ended before the usage.
        assertEquals(0, BatteryAppUsageLoader.getInstance().getMobileUsageTotal(0, 1));
    }

    @Test
    public void aCounterThatRestartedCountsWhole() throws Exception {
        ShadowUidTraffic.RECEIVED.put(10101, 8000L);
        BatteryAppUsageLoader.getInstance().startMobileMonitor();

        // After a reboot the counter starts again from 0.
        ShadowUidTraffic.RECEIVED.put(10101, 700L);
        List<HSAppMobileUsageInfo> usages = queryMobileUsage(new long[1]);

        assertEquals(700, find(usages, "com.example.maps").getLastUsedTime());
    }
}
