package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.format.Formatter;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Who steals data: the apps that used mobile data in the background, reached from the alert or
 * the drawer, trusted or stopped, then the done page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatteryAppUsageLoaderTest.ShadowUidTraffic.class)
public class WhoStealDataActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
        // a session start would fetch the remote config; these jobs don't need it
        AutopilotSessionManager.getInstance(app).disable();
        install("com.example.maps", "Maps", 10101);
        install("com.example.video", "Video", 10102);
    }

    @After
    public void tearDown() {
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.clear();
        ReflectionHelpers.setField(AutopilotSessionManager.getInstance(app), "disabled", false);
    }

    private void install(String packageName, String label, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static void waitFor(RecyclerView list, int count) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getItemCount() != count && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, list.getAdapter().getItemCount());
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
    }

    private static String label(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.a_d)).getText().toString();
    }

    @Test
    public void theAlertsAppsAreTrustedOrStoppedThenTheDonePageCountsTheStopped() throws Exception {
        // The list as the external content hands it to the alert, heaviest first.
        ArrayList<AppBackgroundUsageInfo> thieves = new ArrayList<>(Arrays.asList(
                new AppBackgroundUsageInfo("com.example.video", 900 * 1024, 5000 * 1024),
                new AppBackgroundUsageInfo("com.example.maps", 300 * 1024, 2000 * 1024)));
        Intent alertIntent = new Intent(app, DataThievesAlertActivity.class).putParcelableArrayListExtra("EXTRA_DETAIL_DATA", thieves);
        Activity alert = Robolectric.buildActivity(DataThievesAlertActivity.class, alertIntent).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.x4).performClick();

        Intent homeIntent = shadowOf(alert).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), homeIntent.getComponent().getClassName());
        ActivityController<MainPageActivity> home = Robolectric.buildActivity(MainPageActivity.class, homeIntent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(WhoStealDataActivity.class.getName(), opened.getComponent().getClassName());

        WhoStealDataActivity page = Robolectric.buildActivity(WhoStealDataActivity.class, opened).setup().get();
        RecyclerView list = page.findViewById(R.id.aru);
        // The header, then the alert's apps; every app starts selected.
        waitFor(list, 3);
        assertEquals("Video", label(list, 1));

        // Maps is unselected, so only Video is trusted and leaves the list.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        page.findViewById(R.id.arw).performClick();
        assertTrue(WhoStealDataPrefs.getTrustedApps().contains("com.example.video"));
        assertFalse(WhoStealDataPrefs.getTrustedApps().contains("com.example.maps"));
        waitFor(list, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.layout(0, 0, 1000, 4000);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        page.findViewById(R.id.ary).performClick();
        Intent back = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (back == null && System.currentTimeMillis() < deadline) {
            // The rows slide out before the home is told.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            back = shadowOf(page).getNextStartedActivity();
        }
        assertNotNull("the page did not return home", back);
        // A stopped app counts again only with usage after the stop.
        assertEquals(2000 * 1024L, (long) WhoStealDataPrefs.getUsageWhenStopOrTrustClicked().get("com.example.maps"));

        // The home is still there: it gets the intent again and opens the done page.
        home.newIntent(back);
        Intent done = shadowOf(home.get()).getNextStartedActivity();
        assertTrue(DonePageBaseActivity.class.isAssignableFrom(Class.forName(done.getComponent().getClassName())));
        assertEquals(app.getString(R.string.jd), done.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE").toString());
    }

    @Test
    public void theDrawersPageListsTheBackgroundUsersFromTheTraffic() throws Exception {
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10101, 1000L);
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10102, 1000L);
        BatteryAppUsageLoader.getInstance().startMobileMonitor();
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10101, 1000L + 300 * 1024);
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10102, 1000L + 900 * 1024);

        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        Intent opened = MainPageTest.openFromDrawer(home, R.string.a1x);
        assertEquals(WhoStealDataActivity.class.getName(), opened.getComponent().getClassName());

        WhoStealDataActivity page = Robolectric.buildActivity(WhoStealDataActivity.class, opened).setup().get();
        RecyclerView list = page.findViewById(R.id.aru);
        waitFor(list, 3);
        assertEquals("Video", label(list, 1));
        assertEquals(Formatter.formatFileSize(app, 300 * 1024),
                ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.a_c)).getText().toString());
    }
}
