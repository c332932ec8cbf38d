package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.KeyEvent;
import android.support.v7.widget.AppCompatSpinner;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.main.ScreenControlsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The data monitor: the plan set on the guide, then the current cycle's usage per app, heaviest
 * first, with the system apps in one row, its figures and list and the month tabs on a phone's
 * screen; a plan changed in the settings shows on the monitor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatteryAppUsageLoaderTest.ShadowUidTraffic.class, qualifiers = ScreenControlsTest.PHONE)
public class DataMonitorMainActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
        install("com.example.maps", "Maps", 10101, 0);
        install("com.example.video", "Video", 10102, 0);
        install("com.example.system", "System", 10103, ApplicationInfo.FLAG_SYSTEM);
    }

    @After
    public void tearDown() {
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.clear();
    }

    private void install(String packageName, String label, int uid, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void theGuideStoresThePlanAndTheMonitorListsTheCyclesUsage() throws Exception {
        DataMonitorGuideActivity guide = Robolectric.buildActivity(DataMonitorGuideActivity.class).setup().get();
        ((EditText) guide.findViewById(R.id.iy)).setText("2");
        ((AppCompatSpinner) guide.findViewById(R.id.ix)).setSelection(1);
        ((AppCompatSpinner) guide.findViewById(R.id.j1)).setSelection(4);
        guide.findViewById(R.id.j2).performClick();

        assertEquals(2L * 1024 * 1024 * 1024, DataMonitorPrefs.getMonthlyPlan());
        assertEquals(5, DataMonitorPrefs.getSettleDate());
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(DataMonitorMainActivity.class.getName(), next.getComponent().getClassName());

        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10101, 1000L);
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10102, 1000L);
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10103, 1000L);
        BatteryAppUsageLoader.getInstance().startMobileMonitor();
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10101, 1000L + 300 * 1024);
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10102, 1000L + 900 * 1024);
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10103, 1000L + 100 * 1024);

        ActivityController<DataMonitorMainActivity> controller = Robolectric.buildActivity(DataMonitorMainActivity.class, next).setup();
        DataMonitorMainActivity monitor = controller.get();
        ListView list = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            list = monitor.findViewById(R.id.a57);
            // The header row comes first.
            if (list != null && list.getAdapter().getCount() > 1) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals(4, list.getAdapter().getCount());
        DataUsageAdapter rows = (DataUsageAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("com.example.video", rows.getItem(0).getPackageName());
        assertEquals(900 * 1024, rows.getItem(0).getLastUsedTime());
        assertEquals("com.example.maps", rows.getItem(1).getPackageName());
        // The system apps' row.
        assertEquals(100 * 1024, rows.getItem(2).getLastUsedTime());
        assertTrue(rows.getItem(2).isForeground());
        TextView used = monitor.findViewById(R.id.a53);
        assertEquals(android.text.format.Formatter.formatFileSize(monitor, 1300 * 1024), used.getText().toString());
        // The cycle with usage shows it instead of the no-usage text; the cycle before, with none, shows the text.
        java.util.List<DataUsageFragment> tabs = ReflectionHelpers.getField(monitor, "fragments");
        assertFalse(tabs.get(0).getView().findViewById(R.id.a5_).isShown());
        assertTrue(tabs.get(1).getView().findViewById(R.id.a5_).isShown());
        // On a phone the tabs are in reach, and the cycle's ring leaves its figures and list room.
        TabLayout months = monitor.findViewById(R.id.j5);
        ScreenControlsTest.tap((View) months.getTabAt(1).getCustomView().getParent(), null);
        assertEquals(1, ((ViewPager) monitor.findViewById(R.id.j6)).getCurrentItem());
        for (int id : new int[] {R.id.a52, R.id.a53, R.id.a55, R.id.a56, R.id.a57}) {
            View shown = tabs.get(0).getView().findViewById(id);
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            assertTrue(shown.getHeight() > 0 && at[1] + shown.getHeight() <= 1920);
        }

        // The settings change the plan, and the monitor shows the new one when it comes back.
        shadowOf(monitor).clickMenuItem(R.id.asl);
        controller.pause();
        DataMonitorSettingActivity settings = Robolectric.buildActivity(DataMonitorSettingActivity.class,
                shadowOf(monitor).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.j_).performClick();
        Dialog limit = ShadowDialog.getLatestDialog();
        ((EditText) limit.findViewById(R.id.a2q)).setText("500");
        limit.findViewById(R.id.a2r).performClick();
        assertEquals(500L * 1024 * 1024, DataMonitorPrefs.getMonthlyPlan());
        settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(settings.isFinishing());
        controller.resume();
        TextView plan = monitor.findViewById(R.id.a55);
        assertEquals(android.text.format.Formatter.formatFileSize(monitor, 500L * 1024 * 1024), plan.getText().toString());
    }
}
