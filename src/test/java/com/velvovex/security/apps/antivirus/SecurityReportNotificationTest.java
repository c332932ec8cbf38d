package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.clean.security.SecurityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecurityReportNotificationTest {

    /** The manifest's application does not build yet; the contexts it would set are set here. */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        for (String pkg : new String[]{"com.example.diary", "com.example.atlas"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = pkg.substring(12);
            shadowOf(app.getPackageManager()).installPackage(info);
            shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.GREEN));
        }
    }

    private Intent reportIntent() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(17081);
        assertNotNull(notification);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SecurityReportActivity.class.getName(), open.getComponent().getClassName());
        return open;
    }

    private List<CharSequence> reportedApps() {
        return reportIntent().getCharSequenceArrayListExtra(SecurityReportNotification.APP_LIST_EXTRA);
    }

    @Test
    public void eachReportedAppJoinsTheNotificationUntilItIsDismissed() {
        SecurityReportManager.getInstance().addApp("com.example.diary");
        SecurityReportManager.getInstance().addApp("com.example.atlas");
        SecurityReportManager.getInstance().addApp("com.example.diary");
        assertEquals(2, reportedApps().size());
        // the posted row shows the app's icon, the count, its words and the two apps' icons
        Application app = RuntimeEnvironment.getApplication();
        View row = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(17081).contentView.apply(app, new FrameLayout(app));
        assertNotNull(((ImageView) row.findViewById(R.id.anu)).getDrawable());
        assertEquals("2 new apps are safe", ((TextView) row.findViewById(R.id.anx)).getText().toString());
        assertEquals(app.getString(R.string.x6), ((TextView) row.findViewById(R.id.anw)).getText().toString());
        for (int id : new int[]{R.id.any, R.id.anz}) {
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
            assertNotNull(((ImageView) row.findViewById(id)).getDrawable());
        }
        assertEquals(View.GONE, row.findViewById(R.id.ao0).getVisibility());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_CANCEL_SECURITY_REPORT_NOTIFICATION"));
        ShadowLooper.idleMainLooper();
        SecurityReportManager.getInstance().addApp("com.example.atlas");
        List<CharSequence> apps = reportedApps();
        assertEquals(1, apps.size());
        assertEquals("com.example.atlas", apps.get(0).toString());

        SecurityReportActivity report = Robolectric.buildActivity(SecurityReportActivity.class, reportIntent()).setup().get();
        ListView list = (ListView) ((ViewGroup) report.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("atlas", list.getAdapter().getItem(0));
    }

    @After
    public void tearDown() {
        WorkProcessApplication.reset();
    }

    @Test
    @Config(application = WorkProcessApplication.class)
    public void aNewlyInstalledAppIsScannedAndJoinsTheReport() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // A safe result stored by an earlier scan (the engine's licence check refuses new ones):
        // the install check and the report each scan the new app through the list scan.
        HSSecurityInfo safe = new HSSecurityInfo("com.example.diary");
        safe.setDangerLevel(HSSecurityInfo.LEVEL_SAFE);
        SecurityDatabase.getInstance().insertAppInfo(safe);
        SecurityService service = Robolectric.setupService(SecurityService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SecurityService.class),
                service.onBind(new Intent(app, SecurityService.class)));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.diary")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (long end = System.currentTimeMillis() + 10000;
             shadowOf(manager).getNotification(17081) == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        List<CharSequence> apps = reportedApps();
        assertEquals("com.example.diary", apps.get(apps.size() - 1).toString());
    }

    @Test
    public void theSettingRowTurnsTheReportOffAndOn() {
        SecurityReportSettingActivity activity =
                Robolectric.buildActivity(SecurityReportSettingActivity.class).setup().get();
        SwitchCompat reportSwitch = activity.findViewById(R.id.rm);
        assertTrue(reportSwitch.isChecked());

        activity.findViewById(R.id.rl).performClick();
        assertFalse(SecurityReportPrefs.isNotificationEnabled());
        assertFalse(reportSwitch.isChecked());

        activity.findViewById(R.id.rl).performClick();
        assertTrue(SecurityReportPrefs.isNotificationEnabled());
    }
}
