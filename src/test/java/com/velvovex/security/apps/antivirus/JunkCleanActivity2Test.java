package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.bridazo.test.main.ScreenControlsTest;

import java.util.Collections;

/**
 * The junk ignore list: what the user chose to keep out of the junk clean, by category; an
 * item's delete puts it back into the clean.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivity2Test {

    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        MainApplication.setAppContext(RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
    }

    static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void deletingAnIgnoredCachePathPutsItBackIntoTheClean() {
        JunkCleanChecker.prefs.putString(JunkCleanChecker.PREF_KEY_IGNORE_CACHE_JUNK,
                "[{\"packageName\":\"com.example.app\",\"name\":\"Cache\",\"ignoredNames\":[\"/sdcard/a\",\"/sdcard/b\"]}]");

        JunkCleanActivity2 activity = Robolectric.buildActivity(JunkCleanActivity2.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        assertNotNull(findText(decor, "/sdcard/b"));

        View row = (View) findText(decor, "/sdcard/a").getParent();
        ScreenControlsTest.tap(row.findViewById(R.id.a_i), null);

        assertEquals(1, JunkCleanChecker.getIgnoredAppJunk().size());
        assertEquals(Collections.singletonList("/sdcard/b"), JunkCleanChecker.getIgnoredAppJunk().get(0).getIgnoredNames());
    }
}
