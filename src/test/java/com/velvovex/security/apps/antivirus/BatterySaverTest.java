package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bridazo.test.main.ScreenControlsTest;
import com.tormerio.device.common.HSAppUsageInfo;
import com.tormerio.devicemonitor.accessibility.HSAccessibilityService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * The battery saver from its low-battery alert or the home's tile: the scan shares the battery out
 * among the apps by what they used, and the detail page offers the time that stopping them saves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatteryAppUsageLoaderTest.ShadowUidTraffic.class)
public class BatterySaverTest {

    @After
    public void tearDown() {
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.clear();
        BatteryAppUsageLoader.getInstance().stopMonitoring();
    }

    private static void install(Application app, String packageName, int uid, long bytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(uid, bytes);
    }

    /** Two apps that shared the data one to three, and the battery at level %. */
    private static void installTwoAppsAt(Application app, int level) {
        install(app, "com.example.maps", 10101, 1L << 20);
        install(app, "com.example.video", 10102, 3L << 20);
        BatteryInfo.getInstance().updateFromIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /** Runs the battery scan that scanIntent starts and opens the detail page it hands on to. */
    private static BatteryDetailActivity detailAfterScan(Intent scanIntent) throws Exception {
        BatteryScanActivity scan = Robolectric.buildActivity(BatteryScanActivity.class, scanIntent).setup().get();
        AppLockControllerTest.waitFor(scan::isFinishing);
        return Robolectric.buildActivity(BatteryDetailActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
    }

    @Test
    public void theAlertsSaverOffersTheMinutesTheAppsTakeByWhatTheyUsed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 2% left: the battery's remaining time is a few minutes
        installTwoAppsAt(app, 2);

        Activity alert = Robolectric.buildActivity(BatteryTooLowAlertActivity.class,
                new Intent().putExtra("EXTRA_PLACEMENT_NAME", "BatteryLevelChanged")).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.ng).performClick();
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class,
                shadowOf(alert).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scanIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(BatteryScanActivity.class.getName(), scanIntent.getComponent().getClassName());
        BatteryDetailActivity detail = detailAfterScan(scanIntent);
        List<HSAppUsageInfo> apps = BatteryScanData.getInstance().getApps();
        // heaviest first: three quarters of the data, so three quarters of the battery's use
        assertEquals("com.example.video", apps.get(0).getPackageName());
        assertEquals(75, apps.get(0).getUsagePercent(), 0.01);
        assertEquals(25, apps.get(1).getUsagePercent(), 0.01);
        double minutes = BatteryInfo.getInstance().getRemainingMillis() / 60000d;
        assertEquals(minutes * 0.75, apps.get(0).getBatteryUsage(), 0.01);
        assertEquals(minutes * 0.25, apps.get(1).getBatteryUsage(), 0.01);
        // both apps are checked; the button adds up their whole minutes
        int extend = (int) ((int) apps.get(0).getBatteryUsage() + apps.get(1).getBatteryUsage());
        assertEquals(app.getString(R.string.dr, extend), ((Button) detail.findViewById(R.id.ga)).getText().toString());
    }

    @Test
    public void theHomesSaverOffersTheHoursAndMinutesTheCheckedAppsTake() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BatteryDetailActivity detail = scanFromTheHome(app);
        List<HSAppUsageInfo> apps = BatteryScanData.getInstance().getApps();
        int extend = (int) ((int) apps.get(0).getBatteryUsage() + apps.get(1).getBatteryUsage());
        assertEquals(app.getString(R.string.dp, extend / 60, extend % 60),
                ((Button) detail.findViewById(R.id.ga)).getText().toString());
    }

    @Test
    public void leavingTheDetailPageDuringItsSlideInShowsItWholeOnReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        scanFromTheHome(app);

        // Opened as a finished scan opens it, with the entry slide-in; the user leaves (home key)
        // before the slide-in ends, and comes back.
        ActivityController<BatteryDetailActivity> detail = Robolectric.buildActivity(BatteryDetailActivity.class,
                new Intent(app, BatteryDetailActivity.class).putExtra(BatteryDetailActivity.EXTRA_NEED_ANIMATION, true))
                .create().start().resume();
        detail.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.g0).getVisibility());
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.ga).getVisibility());
    }

    @Test
    public void backOnTheSaverWithinItsFirstSecondNeitherCleansNorOpensTheDonePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        scanFromTheHome(app);
        int apps = BatteryScanData.getInstance().getApps().size();

        ActivityController<BatterySaverActivity> saver = Robolectric.buildActivity(BatterySaverActivity.class,
                new Intent(app, BatterySaverActivity.class).putParcelableArrayListExtra(BatterySaverActivity.EXTRA_ITEMS_INFO,
                        new ArrayList<>(BatteryScanData.getInstance().getApps()))).setup();
        saver.get().onBackPressed();
        saver.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(saver.get()).getNextStartedActivity());
        assertEquals(apps, BatteryScanData.getInstance().getApps().size());
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void turningAccessibilityOnFromTheOptimizeGuideBringsTheDetailPageBackAndOptimizes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BatteryDetailActivity detail = scanFromTheHome(app);
        ShadowSettings.setCanDrawOverlays(true);
        ScreenControlsTest.tap(detail.findViewById(R.id.ga), null);
        ScreenControlsTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.am2), "OK");

        // In the settings the user turns the app's accessibility service on.
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                new ComponentName(app, HSAccessibilityService.class).flattenToString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<String> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent() != null ? next.getComponent().getClassName() : next.getAction());
        }
        assertTrue(started.toString(), started.contains(BatteryDetailActivity.class.getName()));
        assertTrue(started.toString(), started.contains(BatterySaverActivity.class.getName()));
    }

    /** With two apps installed, the home's Battery Saver tile scans them and opens the detail page. */
    private static BatteryDetailActivity scanFromTheHome(Application app) throws Exception {
        installTwoAppsAt(app, 90);
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) home.findViewById(R.id.ov)).findViewWithTag("BatterySaver").performClick();
        return detailAfterScan(shadowOf(home).getNextStartedActivity());
    }
}
