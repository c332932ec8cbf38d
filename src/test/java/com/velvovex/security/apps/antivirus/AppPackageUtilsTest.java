package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import net.vallara.common.utils.AppUtils.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The filter that decides which installed apps a scan looks at. */
@RunWith(RobolectricTestRunner.class)
public class AppPackageUtilsTest {

    @Test
    public void aHomeScreenAppIsLeftOutOnlyWhenLauncherAppsAreIgnored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);

        assertFalse(AppPackageUtils.filterAppInfo(app, new AppInfo("com.example.launcher"), null, false, true, false, false));
        assertTrue(AppPackageUtils.filterAppInfo(app, new AppInfo("com.example.launcher"), null, false, false, false, false));
    }
}
