package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.bridazo.test.main.ScreenControlsTest;

import com.tormerio.device.clean.memory.MemoryService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
 * the detail page lists them checked, and its OK, in reach on a phone under 16 of them, hands them
 * to the cooler.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppMemoryManagerTest.ShadowPssActivityManager.class)
public class CpuCoolerTest {

    /** The toolbar's back button. */
    static View back(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no back button");
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void aHotBatteryLeadsFromTheHomeTileThroughTheScanToTheCooler() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppMemoryManagerTest.clearJobs(AppMemoryManager.getInstance());
        AppMemoryManagerTest.clearJobs(MemoryServiceImpl.getInstance());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MemoryService.class),
                new MemoryService().onBind(null));
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example.video" + i;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = "Video " + i;
            shadowOf(app.getPackageManager()).installPackage(info);
            AppMemoryManagerTest.ShadowPssActivityManager.PSS.put(3900 + i, 50000);
            running.add(new ActivityManager.RunningAppProcessInfo(info.packageName, 3900 + i, new String[]{info.packageName}));
        }
        ((ShadowActivityManager) Shadow.extract(app.getSystemService(Context.ACTIVITY_SERVICE))).setProcesses(running);
        // 61.5 C; the battery state is read afresh, as a new process would
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 615));
        shadowOf(Looper.getMainLooper()).idle();
        ReflectionHelpers.setStaticField(BatteryStatusProvider.class, "instance", null);

        // The home's interstitial was just shown, so only the scan opens the next page.
        ReflectionHelpers.setStaticField(MainInterstitialAdUtil.class, "lastShownTime", System.currentTimeMillis());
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
        // On a phone the button stays in reach under the 16 running apps.
        ScreenControlsTest.tap(intro.findViewById(R.id.iq), "OK");
        // the accessibility guide asks first; closing it still cools
        ShadowDialog.getLatestDialog().findViewById(R.id.a46).performClick();
        Intent cooler = shadowOf(intro).getNextStartedActivity();
        assertEquals(CpuCoolerActivity.class.getName(), cooler.getComponent().getClassName());
        assertEquals(16, cooler.getStringArrayListExtra(CpuCoolerActivity.SELECTED_APP_LIST_EXTRA).size());
        ScreenControlsTest.tap(back(intro.findViewById(R.id.f8)), null);
        assertTrue(intro.isFinishing());

        // The cooler's temperature keeps its place under the 16 apps on a phone.
        CpuCoolerActivity cooling = Robolectric.buildActivity(CpuCoolerActivity.class, cooler).setup().get();
        ScreenControlsTest.tap(back(cooling.findViewById(R.id.f8)), null);
        assertTrue(cooling.isFinishing());
        assertTrue(cooling.findViewById(R.id.ik).getHeight() > 0);
    }

    @Test
    public void leavingTheCoolerBeforeItsResultOpensNoResultAndCountsNoClean() {
        int cleans = CoolerManager.getCleanCount();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CpuCoolerActivity.class)
                .putStringArrayListExtra(CpuCoolerActivity.SELECTED_APP_LIST_EXTRA, new ArrayList<String>());
        CpuCoolerActivity cooling = Robolectric.buildActivity(CpuCoolerActivity.class, intent).setup().get();

        back(cooling.findViewById(R.id.f8)).performClick();
        assertTrue(cooling.isFinishing());
        // past the two seconds after which the result would have opened
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);

        assertNull(shadowOf(cooling).getNextStartedActivity());
        assertEquals(cleans, CoolerManager.getCleanCount());
    }
}
