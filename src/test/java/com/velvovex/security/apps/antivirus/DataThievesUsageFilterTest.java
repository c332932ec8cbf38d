package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.tormerio.device.monitor.usage.HSAppMobileUsageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Which apps the data thieves page lists: background users of mobile data, largest first, less
 * what they had used when last stopped, without the trusted ones.
 */
@RunWith(RobolectricTestRunner.class)
public class DataThievesUsageFilterTest {

    @Before
    public void useThisApplication() {
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", RuntimeEnvironment.getApplication());
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
    }


    private static HSAppMobileUsageInfo usage(String packageName, long bytes, boolean foreground) {
        HSAppMobileUsageInfo info = new HSAppMobileUsageInfo(packageName);
        info.setTotalUsageTime(bytes);
        info.setForeground(foreground);
        return info;
    }

    @Test
    public void listsBackgroundUsageSinceStoppedWithoutTrustedApps() {
        WhoStealDataPrefs.addTrustedApps(Collections.singleton("com.trusted"));
        WhoStealDataPrefs.recordUsage(Collections.singletonMap("com.stopped", 4000L));

        List<AppBackgroundUsageInfo> result = DataThievesUsageFilter.filterUsage(Arrays.asList(
                usage("com.small", 1000, false),
                usage("com.big", 9000, false),
                usage("com.trusted", 50000, false),
                usage("com.foreground", 70000, true),
                usage("com.stopped", 4500, false),
                usage("com.unchanged", 0, false)));

        List<String> packages = new ArrayList<>();
        for (AppBackgroundUsageInfo info : result) {
            packages.add(info.packageName);
        }
        assertEquals(Arrays.asList("com.big", "com.small", "com.stopped"), packages);
        assertEquals(500, result.get(2).usageBytes);
    }
}
