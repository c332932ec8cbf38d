package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListActivityTest {
    private static final String PKG = "com.example.notes";

    /** The manifest's application does not build yet; the contexts it would set are set here. */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.name = "Notes";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void addIgnoreStoresTheCheckedAppAndTheListRemovesIt() {
        AddIgnoreActivity add = Robolectric.buildActivity(AddIgnoreActivity.class).setup().get();
        ListView list = add.findViewById(R.id.fa);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (PKG.equals(((AppSelectAdapter.AppItem) list.getAdapter().getItem(i)).packageName)) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        View row = list.getAdapter().getView(position, null, list);
        ((CheckBox) row.findViewById(R.id.y_)).setChecked(true);
        add.findViewById(R.id.fb).performClick();
        assertTrue(add.isFinishing());
        assertTrue(PackageListProvider.getIgnoreList().contains(PKG));

        IgnoreListActivity ignored = Robolectric.buildActivity(IgnoreListActivity.class).setup().get();
        assertEquals(View.VISIBLE, ignored.findViewById(R.id.fu).getVisibility());
        ignored.removeItem(0, 0);
        assertFalse(PackageListProvider.getIgnoreList().contains(PKG));
        assertEquals(View.VISIBLE, ignored.findViewById(R.id.fv).getVisibility());
    }

    @Test
    public void securitySettingsDropUninstalledAppsAndASwipeUnignores() {
        Application app = RuntimeEnvironment.getApplication();
        SecurityProvider.addIgnoredPackage(app, PKG);
        SecurityProvider.addIgnoredPackage(app, "com.example.gone");

        SecuritySettingsActivity settings = Robolectric.buildActivity(SecuritySettingsActivity.class).setup().get();
        assertEquals(1, SecurityProvider.getIgnoredApps(app).size());
        assertEquals(View.GONE, settings.findViewById(R.id.rk).getVisibility());

        settings.onItemSwiped(0, 0);
        assertTrue(SecurityProvider.getIgnoredApps(app).isEmpty());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rk).getVisibility());
    }
}
