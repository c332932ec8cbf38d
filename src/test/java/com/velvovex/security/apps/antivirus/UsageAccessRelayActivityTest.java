package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The usage-access relay opens the system's usage-access page only while access is missing. */
@RunWith(RobolectricTestRunner.class)
public class UsageAccessRelayActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manifest's application does not build yet; the contexts it would set are set here.
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
    }

    private void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    private UsageAccessRelayActivity relay() {
        UsageAccessRelayActivity.launchWithSettings();
        Intent relay = shadowOf(app).getNextStartedActivity();
        assertEquals(UsageAccessRelayActivity.class.getName(), relay.getComponent().getClassName());
        return Robolectric.buildActivity(UsageAccessRelayActivity.class, relay).setup().get();
    }

    @Test
    public void withoutAccessTheUsageAccessPageOpens() {
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        UsageAccessRelayActivity activity = relay();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withAccessTheRelayOnlyCloses() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);

        UsageAccessRelayActivity activity = relay();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
