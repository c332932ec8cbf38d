package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Debug;
import android.support.v7.widget.RecyclerView;

import com.bridazo.test.main.ScreenControlsTest;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.clean.memory.MemoryService;
import com.tormerio.device.common.AppInfoProvider;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

/**
 * The memory engine as the boost screens reach it: AppMemoryManager binds MemoryService, whose
 * MemoryScanner lists the running apps and measures each with MemoryMeasurer, and whose
 * MemoryCleanManager kills the chosen ones with AppKiller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppMemoryManagerTest.ShadowPssActivityManager.class,
        BatteryAppUsageLoaderTest.ShadowUidTraffic.class})
public class AppMemoryManagerTest {

    /** The processes' PSS in kB, as the system would report it. */
    @Implements(ActivityManager.class)
    public static class ShadowPssActivityManager extends ShadowActivityManager {
        static final Map<Integer, Integer> PSS = new HashMap<>();

        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer pss = PSS.get(pids[i]);
                infos[i].otherPss = pss == null ? 0 : pss;
            }
            return infos;
        }
    }

    private static class Result implements AppMemoryManager.ProcessCallback {
        List<HSAppMemory> apps;
        long size;
        int error = -1;

        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(int current, int total, HSAppMemory app) {
        }

        @Override
        public void onError(int code, String message) {
            error = code;
        }

        @Override
        public void onCompleted(List<HSAppMemory> apps, long size) {
            this.apps = apps;
            this.size = size;
        }

        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (apps == null && error == -1 && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(5);
            }
            assertEquals(-1, error);
            assertNotNull("no result in time", apps);
        }
    }

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        Robolectric.setupContentProvider(AppInfoProvider.class, app.getPackageName() + ".app_info");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MemoryService.class),
                new MemoryService().onBind(null));
        ShadowProcess.clearKilledProcesses();
        // the engine's singletons outlive a test: drop the jobs another test left running
        clearJobs(AppMemoryManager.getInstance());
        clearJobs(MemoryServiceImpl.getInstance());
        org.robolectric.util.ReflectionHelpers.setStaticField(AppKiller.class, "activityManager", null);

        install("com.example.game", 0);
        install("com.example.chat", 0);
        install("com.example.chatplugin", 0);
        install("com.example.systemui", ApplicationInfo.FLAG_SYSTEM);
        ShadowPssActivityManager.PSS.put(101, 2000);
        ShadowPssActivityManager.PSS.put(102, 1000);
        ShadowPssActivityManager.PSS.put(103, 4000);
        ShadowPssActivityManager.PSS.put(104, 8000);
        ShadowPssActivityManager.PSS.put(105, 9000);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        ((ShadowActivityManager) org.robolectric.shadow.api.Shadow.extract(am)).setProcesses(Arrays.asList(
                process(101, "com.example.game"),
                // one process hosting two packages counts half for each
                process(102, "com.example.chat", "com.example.chatplugin"),
                process(103, "com.example.systemui"),
                // running but not installed, and the app itself: never listed
                process(104, "com.example.gone"),
                process(105, app.getPackageName())));
    }

    static void clearJobs(Object engine) {
        try {
            for (String name : new String[] {"scanJob", "cleanJob"}) {
                java.lang.reflect.Field field = engine.getClass().getDeclaredField(name);
                field.setAccessible(true);
                field.set(engine, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void install(String packageName, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static ActivityManager.RunningAppProcessInfo process(int pid, String... packages) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(packages[0], pid, packages);
        return info;
    }

    private static List<String> names(List<HSAppMemory> apps) {
        List<String> names = new ArrayList<>();
        for (HSAppMemory memory : apps) {
            names.add(memory.getPackageName() + "=" + memory.getSize() / 1024);
        }
        return names;
    }

    @Test
    public void scanListsAndMeasuresTheRunningAppsThenCleanKillsTheChosenOnes() throws Exception {
        Result scan = new Result();
        AppMemoryManager.getInstance().setFilter(null);
        AppMemoryManager.getInstance().startScan(scan);
        scan.await();

        // largest first (equal sizes in any order); sizes in kB from each process's PSS times the
        // app's share of it
        List<String> names = names(scan.apps);
        assertEquals(Arrays.asList("com.example.systemui=4000", "com.example.game=2000"), names.subList(0, 2));
        assertEquals(new HashSet<>(Arrays.asList("com.example.chat=500", "com.example.chatplugin=500")),
                new HashSet<>(names.subList(2, 4)));
        assertEquals(7000L * 1024, scan.size);

        List<HSAppMemory> chosen = new ArrayList<>(scan.apps.subList(1, 2));
        Result clean = new Result();
        AppMemoryManager.getInstance().startClean(chosen, clean);
        clean.await();

        assertEquals(Arrays.asList("com.example.game=2000"), names(clean.apps));
        assertTrue(ShadowProcess.wasKilled(101));
        assertTrue(!ShadowProcess.wasKilled(102) && !ShadowProcess.wasKilled(103));
    }

    @Test
    public void theJunkCleanListsTheRunningAppsMemoryAndCleansIt() throws Exception {
        JunkCacheScannerTest.bindJunkService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MemoryService.class),
                new ComponentName(app, MemoryService.class), new MemoryService().onBind(null));
        JunkSweeper.getInstance().getJunkResult().clear();
        JunkCleanChecker.prefs.putLong("PREF_KEY_JUNK_MEMORY_CLEAN_TIME", 0L);
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        JunkCleanActivity scan = Robolectric.buildActivity(JunkCleanActivity.class).setup().get();
        JunkCacheScannerTest.waitFor(() -> JunkSweeper.getInstance().getJunkResult().getResult() != null);
        // the optimizer filter leaves the system app out: game 2000 kB, chat and its plugin 500 each
        assertEquals(3000L * 1024, JunkSweeper.getInstance().getJunkResult().getResult().memoryJunkSize);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        Robolectric.buildActivity(JunkCleanDetailActivity.class, shadowOf(scan).getNextStartedActivity())
                .setup().get().findViewById(R.id.junk_detail_clean).performClick();
        JunkCacheScannerTest.waitFor(() -> ShadowProcess.wasKilled(101) && ShadowProcess.wasKilled(102));
        assertTrue(!ShadowProcess.wasKilled(103));
    }

    @Test
    public void quickScanLeavesTheSystemAppsOut() throws Exception {
        Result scan = new Result();
        AppMemoryManager.getInstance().setFilter(null);
        AppMemoryManager.getInstance().startScan(true, (AppMemoryManager.ProcessCallback) scan);
        scan.await();

        assertEquals(new HashSet<>(Arrays.asList("com.example.game=2000", "com.example.chat=500", "com.example.chatplugin=500")),
                new HashSet<>(names(scan.apps)));
    }

    @Test
    public void anEmptyCleanListIsRefused() throws Exception {
        Result clean = new Result();
        AppMemoryManager.getInstance().startClean(new ArrayList<HSAppMemory>(), clean);
        long end = System.currentTimeMillis() + 5000;
        while (clean.error == -1 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertEquals(AppMemoryManager.RESULT_EMPTY, clean.error);
    }

    @Test
    public void theLockScreenBoostCleansTheRunningAppsButNotTheSystemOnes() throws Exception {
        Robolectric.buildActivity(MemoryBoostActivity.class).setup();
        long end = System.currentTimeMillis() + 10000;
        while (!(ShadowProcess.wasKilled(101) && ShadowProcess.wasKilled(102)) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(ShadowProcess.wasKilled(101) && ShadowProcess.wasKilled(102));
        assertTrue(!ShadowProcess.wasKilled(103) && !ShadowProcess.wasKilled(105));
    }

    @Test
    public void theCpuCoolerCleansTheChosenAppsThenShowsTheResult() throws Exception {
        Robolectric.setupContentProvider(CoolerManager.class, app.getPackageName() + ".cpu_cooler");
        Intent intent = new Intent(app, CpuCoolerActivity.class).putStringArrayListExtra(
                CpuCoolerActivity.SELECTED_APP_LIST_EXTRA, new ArrayList<>(Arrays.asList("com.example.game")));
        CpuCoolerActivity activity = Robolectric.buildActivity(CpuCoolerActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (!CoolerManager.isCleanResultValidInSession() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(BatteryEstimator.getInstance().isRecentlyCooled());
        assertTrue(CoolerManager.getLastCleanedTime() > 0);

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, CoolerManager.getCleanCount());
    }

    @Test
    public void theBoostDetailCleansTheChosenAppsThenShowsTheResult() throws Exception {
        Result scan = new Result();
        AppMemoryManager.getInstance().setFilter(null);
        AppMemoryManager.getInstance().startScan(scan);
        scan.await();
        ArrayList<HSAppMemory> chosen = new ArrayList<>(scan.apps.subList(1, 2));
        Intent intent = new Intent(app, BoostDetailActivity.class)
                .putParcelableArrayListExtra(BoostDetailActivity.EXTRA_SELECTED_APP_LIST, chosen);
        BoostDetailActivity activity = Robolectric.buildActivity(BoostDetailActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (!ShadowProcess.wasKilled(101) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(ShadowProcess.wasKilled(101));
        assertTrue(!ShadowProcess.wasKilled(102) && !ShadowProcess.wasKilled(103));

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(activity.isFinishing());
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void theMemoryBoostScansThenListsTheAppsThenCleansTheChosenOnes() throws Exception {
        // 16 apps running, more than a phone's screen shows
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>(am.getRunningAppProcesses());
        HashSet<String> listed = new HashSet<>(Arrays.asList("com.example.game", "com.example.chat", "com.example.chatplugin"));
        for (int i = 0; i < 13; i++) {
            install("com.example.app" + i, 0);
            ShadowPssActivityManager.PSS.put(200 + i, 1000);
            running.add(process(200 + i, "com.example.app" + i));
            listed.add("com.example.app" + i);
        }
        ((ShadowActivityManager) org.robolectric.shadow.api.Shadow.extract(am)).setProcesses(running);
        MemoryBoostCountdownActivity countdown = Robolectric.buildActivity(MemoryBoostCountdownActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (!countdown.isFinishing() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        Intent list = shadowOf(countdown).getNextStartedActivity();
        assertEquals(MemoryBoostActivity2.class.getName(), list.getComponent().getClassName());

        MemoryBoostActivity2 chooser = Robolectric.buildActivity(MemoryBoostActivity2.class, list).setup().get();
        // On a phone the boost button is in reach under the list, which the apps fill.
        ScreenControlsTest.tap(chooser.findViewById(R.id.iq), "OK");
        RecyclerView rows = chooser.findViewById(R.id.p4);
        assertTrue(rows.getChildCount() > 0 && rows.getChildCount() < rows.getAdapter().getItemCount());
        Intent detail = shadowOf(chooser).getNextStartedActivity();
        assertEquals(BoostDetailActivity.class.getName(), detail.getComponent().getClassName());
        List<HSAppMemory> chosen = detail.getParcelableArrayListExtra(BoostDetailActivity.EXTRA_SELECTED_APP_LIST);
        // the optimizer filter leaves the system app out of the list
        assertEquals(listed, packages(chosen));

        // the boosting page's back stays in reach under its rows
        BoostDetailActivity boosting = Robolectric.buildActivity(BoostDetailActivity.class, detail).setup().get();
        ScreenControlsTest.tap(CpuCoolerTest.back(boosting.findViewById(R.id.f8)), null);
        assertTrue(boosting.isFinishing());
        end = System.currentTimeMillis() + 10000;
        while (!(ShadowProcess.wasKilled(101) && ShadowProcess.wasKilled(102)) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        assertTrue(ShadowProcess.wasKilled(101) && ShadowProcess.wasKilled(102));
        assertTrue(!ShadowProcess.wasKilled(103));
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void theBatterySaverScansTheAppsUsageThenCleansTheCheckedApps() throws Exception {
        PackageInfo game = app.getPackageManager().getPackageInfo("com.example.game", 0);
        game.applicationInfo.uid = 10101;
        shadowOf(app.getPackageManager()).installPackage(game);
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10101, 5L << 20);
        try {
            BatteryScanActivity scan = Robolectric.buildActivity(BatteryScanActivity.class).setup().get();
            long end = System.currentTimeMillis() + 10000;
            while (!scan.isFinishing() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(5);
            }
            Intent detail = shadowOf(scan).getNextStartedActivity();
            assertEquals(BatteryDetailActivity.class.getName(), detail.getComponent().getClassName());

            BatteryDetailActivity chooser = Robolectric.buildActivity(BatteryDetailActivity.class, detail).setup().get();
            // On a phone the group opens to its app under it, and the button stays in reach
            // under the list.
            RecyclerView rows = chooser.findViewById(R.id.g8);
            ScreenControlsTest.tap(rows.getChildAt(0), null);
            ScreenControlsTest.tap(chooser.findViewById(R.id.ga), null);
            assertEquals(2, rows.getChildCount());
            // the accessibility guide asks first; closing it still optimizes
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.a46).performClick();
            Intent saver = shadowOf(chooser).getNextStartedActivity();
            assertEquals(BatterySaverActivity.class.getName(), saver.getComponent().getClassName());
            List<HSAppUsageInfo> checked = saver.getParcelableArrayListExtra(BatterySaverActivity.EXTRA_ITEMS_INFO);
            assertEquals(1, checked.size());
            assertEquals("com.example.game", checked.get(0).getPackageName());

            Robolectric.buildActivity(BatterySaverActivity.class, saver).setup();
            ShadowActivityManager am = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.ACTIVITY_SERVICE));
            end = System.currentTimeMillis() + 10000;
            while (am.getBackgroundPackage() == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(5);
            }
            assertEquals("com.example.game", am.getBackgroundPackage());
        } finally {
            BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.clear();
            BatteryAppUsageLoader.getInstance().stopMonitoring();
        }
    }

    private static HashSet<String> packages(List<HSAppMemory> apps) {
        HashSet<String> packages = new HashSet<>();
        for (HSAppMemory memory : apps) {
            packages.add(memory.getPackageName());
        }
        return packages;
    }
}
