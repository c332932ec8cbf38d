package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The boost ignore list: apps picked in the picker join the list, and a click on a row takes the app off. */
@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manifest's application does not build yet; the contexts it would set are set here.
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
        install("com.example.notes", "Notes", 0);
        install("com.example.system", "System part", ApplicationInfo.FLAG_SYSTEM);
    }

    private void install(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void aPickedAppJoinsTheIgnoreListAndARowClickTakesItOff() {
        ActivityController<AppListActivity> list = Robolectric.buildActivity(AppListActivity.class).setup();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.fv).getVisibility());
        list.get().findViewById(R.id.fw).performClick();
        Intent pick = shadowOf(list.get()).getNextStartedActivity();
        list.pause();

        AppPickerActivity picker = Robolectric.buildActivity(AppPickerActivity.class, pick).setup().get();
        ListView apps = picker.findViewById(R.id.fa);
        // Only the installed app that is not part of the system is offered.
        assertEquals(1, apps.getAdapter().getCount());
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("Notes", ((TextView) row.findViewById(R.id.y9)).getText().toString());
        ((CheckBox) row.findViewById(R.id.y_)).setChecked(true);
        picker.findViewById(R.id.fb).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Collections.singletonList("com.example.notes"), AppWhitelistManager.getIgnoreList(app));

        list.resume();
        RecyclerView rows = list.get().findViewById(R.id.fu);
        assertEquals(View.VISIBLE, rows.getVisibility());
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.getChildAt(0).performClick();

        assertTrue(AppWhitelistManager.getIgnoreList(app).isEmpty());
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.fv).getVisibility());
    }
}
