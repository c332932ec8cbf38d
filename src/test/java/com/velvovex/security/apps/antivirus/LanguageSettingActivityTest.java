package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The settings' language row: a chosen language is saved and the settings screen comes back in it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The manifest's application does not build yet; the contexts it would set are set here.
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
    }

    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i).findViewById(R.id.agc);
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void aChosenLanguageIsSavedAndTheSettingsComeBackInIt() {
        ActivityController<ItemListActivity> settings = Robolectric.buildActivity(ItemListActivity.class).setup();
        RecyclerView list = settings.get().findViewById(R.id.sq);
        rowWithText(list, app.getString(R.string.a1r)).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(LanguageSettingActivity.class.getName(), opened.getComponent().getClassName());
        settings.pause();

        LanguageSettingActivity languages = Robolectric.buildActivity(LanguageSettingActivity.class, opened).setup().get();
        ListView rows = languages.findViewById(R.id.sr);
        int german = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("Deutsch".equals(rows.getAdapter().getItem(i))) {
                german = i;
            }
        }
        View germanRow = rows.getChildAt(german);
        rows.performItemClick(germanRow, german, german);

        assertEquals("de", LanguageUtils.getLanguage());
        assertTrue(languages.isFinishing());

        ItemListActivity before = settings.get();
        shadowOf(Looper.getMainLooper()).idle();
        settings.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(before, settings.get());
        assertEquals("de", settings.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
