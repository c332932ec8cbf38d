package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bridazo.test.module.whostealdata.WhoStealDataDetailView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Who steals data: the apps that used data in the background, trusted or stopped from the list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BatteryAppUsageLoaderTest.ShadowUidTraffic.class)
public class WhoStealDataDetailViewTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
        install("com.example.maps", "Maps", 10101);
        install("com.example.video", "Video", 10102);
    }

    @After
    public void tearDown() {
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.clear();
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

    @Test
    public void trustedAppsLeaveTheListAndStoppedOnesAreCounted() throws Exception {
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10101, 1000L);
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10102, 1000L);
        BatteryAppUsageLoader.getInstance().startMobileMonitor();
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10101, 1000L + 300 * 1024);
        BatteryAppUsageLoaderTest.ShadowUidTraffic.RECEIVED.put(10102, 1000L + 900 * 1024);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.setContentView(R.layout.data_wifi_who_steal_data);
        WhoStealDataDetailView detailView = host.findViewById(R.id.data_wifi_detail_view);
        final int[] stopped = {-1};
        detailView.loadData(new WhoStealDataDetailView.OnItemsStoppedListener() {
            @Override
            public void onStopped(int stoppedCount) {
                stopped[0] = stoppedCount;
            }
        });
        RecyclerView list = host.findViewById(R.id.aru);
        // The header, then the heaviest user first; every app starts selected.
        waitFor(list, 3);
        assertEquals("Video", ((TextView) list.getChildAt(1).findViewById(R.id.a_d)).getText().toString());

        // Maps is unselected, so only Video is trusted.
        list.getChildAt(2).performClick();
        host.findViewById(R.id.arw).performClick();
        assertTrue(WhoStealDataPrefs.getTrustedApps().contains("com.example.video"));
        assertFalse(WhoStealDataPrefs.getTrustedApps().contains("com.example.maps"));
        waitFor(list, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.layout(0, 0, 1000, 4000);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.findViewById(R.id.ary).performClick();
        long deadline = System.currentTimeMillis() + 10000;
        while (stopped[0] < 0 && System.currentTimeMillis() < deadline) {
            // The rows slide out before the page is told.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, stopped[0]);
        // A stopped app counts again only with usage after the stop.
        assertEquals(300 * 1024L, (long) WhoStealDataPrefs.getUsageWhenStopOrTrustClicked().get("com.example.maps"));
    }
}
