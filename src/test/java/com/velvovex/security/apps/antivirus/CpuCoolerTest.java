package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import com.tormerio.device.clean.memory.MemoryService;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The CPU cooler from the home with the battery hot and apps running: the scan finds the apps,
 * the detail page lists them checked, and Cool hands them to the cooler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppMemoryManagerTest.ShadowPssActivityManager.class)
public class CpuCoolerTest {

    @Test
    public void aHotBatteryLeadsFromTheHomeTileThroughTheScanToTheCooler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppMemoryManagerTest.clearJobs(AppMemoryManager.getInstance());
        AppMemoryManagerTest.clearJobs(MemoryServiceImpl.getInstance());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MemoryService.class),
                new MemoryService().onBind(null));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.video";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "Video";
        shadowOf(app.getPackageManager()).installPackage(info);
        AppMemoryManagerTest.ShadowPssActivityManager.PSS.put(3911, 50000);
        ((ShadowActivityManager) Shadow.extract(app.getSystemService(Context.ACTIVITY_SERVICE))).setProcesses(Arrays.asList(
                new ActivityManager.RunningAppProcessInfo(info.packageName, 3911, new String[]{info.packageName})));
        // 61.5 C; the battery state is read afresh, as a new process would
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 615));
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.setStaticField(BatteryStatusProvider.class, "instance", null);

        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.getWindow().getDecorView().findViewWithTag(FunctionItemRegistry.CPU_COOLER).performClick();
        Intent scanIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(CoolerDoneActivity.class.getName(), scanIntent.getComponent().getClassName());

        CoolerDoneActivity scan = Robolectric.buildActivity(CoolerDoneActivity.class, scanIntent).setup().get();
        AppLockControllerTest.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent introIntent = shadowOf(scan).getNextStartedActivity();
        assertEquals(CoolerIntroActivity.class.getName(), introIntent.getComponent().getClassName());

        CoolerIntroActivity intro = Robolectric.buildActivity(CoolerIntroActivity.class, introIntent).setup().get();
        intro.findViewById(R.id.iq).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the accessibility guide asks first; closing it still cools
        ShadowDialog.getLatestDialog().findViewById(R.id.a46).performClick();
        Intent cooler = shadowOf(intro).getNextStartedActivity();
        assertEquals(CpuCoolerActivity.class.getName(), cooler.getComponent().getClassName());
        assertEquals(Arrays.asList("com.example.video"), cooler.getStringArrayListExtra(CpuCoolerActivity.SELECTED_APP_LIST_EXTRA));
    }
}
