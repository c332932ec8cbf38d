package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The vital notifications' settings: auto-wake, its daily window, and the apps never blocked. */
@RunWith(RobolectricTestRunner.class)
public class VitalNotificationSettingActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
        Robolectric.setupContentProvider(NotificationOrganizerProvider.class, NotificationOrganizerUtils.getAuthority(app));
        for (String label : new String[]{"Mail", "Bank"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = "com.example." + label.toLowerCase();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private List<String> unblockedApps() {
        Bundle result = app.getContentResolver().call(AuthorizationState.getContentUri(app), "METHOD_GET_UNBLOCKED_APP_LIST", null, null);
        return result.getStringArrayList("EXTRA_APP_PACKAGE_NAME_LIST");
    }

    @Test
    public void setsAutoWakeAndTheAppsWhoseNotificationsPass() {
        WakeScreenPrefs.setAutoWakeScreenOpen(false);
        WakeScreenPrefs.setWakeScreenDuration(new WakeScreenPrefs.TimeWindow(8, 0, 22, 30));
        VitalNotificationSettingActivity activity = Robolectric.buildActivity(VitalNotificationSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.a8a, 8, 0, 22, 30), ((TextView) activity.findViewById(R.id.aiq)).getText().toString());
        Switch autoWake = activity.findViewById(R.id.ain);
        autoWake.performClick();
        assertTrue(WakeScreenPrefs.isAutoWakeScreenOpen());

        RecyclerView list = activity.findViewById(R.id.ait);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Sorted by label: Bank, then Mail; this app itself is not listed.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView firstLabel = list.getChildAt(0).findViewById(R.id.a_8);
        assertEquals("Bank", firstLabel.getText().toString());

        Switch bankToggle = list.getChildAt(0).findViewById(R.id.a_9);
        bankToggle.performClick();
        assertTrue(bankToggle.isChecked());
        assertTrue(unblockedApps().contains("com.example.bank"));
        assertFalse(unblockedApps().contains("com.example.mail"));

        bankToggle.performClick();
        assertFalse(unblockedApps().contains("com.example.bank"));

        activity.findViewById(R.id.aif).performClick();
        assertTrue(activity.isFinishing());
    }
}
