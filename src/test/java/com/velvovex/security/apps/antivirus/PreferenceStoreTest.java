package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Settings that every process shares go through the preference and settings providers. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(context);
        MainApplication.setAppContext(context);
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
    }

    private ContentObserver recorder(final List<String> seen, final String name) {
        return new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                seen.add(name);
            }
        };
    }

    @Test
    public void aValueSavedThroughTheProviderIsReadBackAndReachesOnlyItsKeysObservers() {
        List<String> seen = new ArrayList<>();
        PreferenceStore.registerObserver(recorder(seen, "level"), "optimizer_test_store", "PREF_KEY_LEVEL");
        PreferenceStore.registerObserver(recorder(seen, "other"), "optimizer_test_store", "PREF_KEY_OTHER");

        PreferenceStore.create(context, "optimizer_test_store").saveString("PREF_KEY_LEVEL", "8");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("8", PreferenceStore.create(context, "optimizer_test_store").readString("PREF_KEY_LEVEL", ""));
        assertEquals("", PreferenceStore.create(context, "optimizer_test_store").readString("PREF_KEY_OTHER", ""));
        assertEquals(1, seen.size());
        assertEquals("level", seen.get(0));
    }

    @Test
    public void clearingANamedSingleProcessFileDropsTheValuesPutIntoIt() {
        Preferences prefs = SharedPrefsWrapper.getInstanceForName(context, "optimizer_test_cleared");
        prefs.putString("PREF_KEY_LEVEL", "8");
        prefs.putInt("PREF_KEY_COUNT", 3);

        prefs.clear();

        assertEquals("", prefs.getString("PREF_KEY_LEVEL", ""));
        assertEquals(0, prefs.getInt("PREF_KEY_COUNT", 0));
        assertFalse(prefs.contains("PREF_KEY_LEVEL"));
    }

    @Test
    public void theToggleSettingFollowsTheRemoteDefaultUntilSetAndTellsItsObservers() {
        List<String> seen = new ArrayList<>();
        context.getContentResolver().registerContentObserver(
                AppSettings.buildUri(context, AppSettings.NOTIFICATION_TOGGLE_PATH), false, recorder(seen, "toggle"));

        assertTrue(AppSettings.isNotificationToggleOpened(context));

        AppSettings.setNotificationToggle(context, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(AppSettings.isNotificationToggleOpened(context));
        assertEquals(1, seen.size());
    }
}
