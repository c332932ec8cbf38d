package net.vallara.autopilot.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.velvovex.security.apps.antivirus.ProviderHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The cross-process preferences, called through the provider as other processes reach them.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Bundle call(String method, String file, String key, Bundle extras) {
        Bundle bundle = extras == null ? new Bundle() : extras;
        bundle.putString(PreferenceProvider.FILE_NAME_EXTRA, file);
        if (key != null) {
            bundle.putString(PreferenceProvider.KEY_EXTRA, key);
        }
        return ProviderHelper.callWithRetry(app, PreferenceProvider.buildContentUri(app), method, null, bundle);
    }

    private static Bundle value(int value) {
        Bundle bundle = new Bundle();
        bundle.putInt(PreferenceProvider.VALUE_EXTRA, value);
        return bundle;
    }

    @Test
    public void putGetContainsRemoveAndClearKeepEachFileApart() {
        call(PreferenceProvider.PUT_INT_METHOD, "first", "count", value(7));
        Bundle stringValue = new Bundle();
        stringValue.putString(PreferenceProvider.VALUE_EXTRA, "on");
        call(PreferenceProvider.PUT_STRING_METHOD, "first", "mode", stringValue);

        assertEquals(7, call(PreferenceProvider.GET_INT_METHOD, "first", "count", null).getInt(PreferenceProvider.VALUE_EXTRA));
        assertTrue(call(PreferenceProvider.CONTAINS_METHOD, "first", "count", null).getBoolean("count"));
        assertFalse(call(PreferenceProvider.CONTAINS_METHOD, "second", "count", null).getBoolean("count"));

        Bundle withDefault = new Bundle();
        withDefault.putInt(PreferenceProvider.DEFAULT_VALUE_EXTRA, -1);
        assertEquals(-1, call(PreferenceProvider.GET_INT_METHOD, "second", "count", withDefault).getInt(PreferenceProvider.VALUE_EXTRA));

        call(PreferenceProvider.REMOVE_METHOD, "first", "count", null);
        assertFalse(call(PreferenceProvider.CONTAINS_METHOD, "first", "count", null).getBoolean("count"));
        assertTrue(call(PreferenceProvider.CONTAINS_METHOD, "first", "mode", null).getBoolean("mode"));

        call(PreferenceProvider.CLEAR_METHOD, "first", null, null);
        assertFalse(call(PreferenceProvider.CONTAINS_METHOD, "first", "mode", null).getBoolean("mode"));
    }

    @Test
    public void putNotifiesObserversOfThatFileAndKeyOnly() {
        final List<Uri> changes = new ArrayList<>();
        ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        };
        Uri watched = Uri.parse(PreferenceProvider.buildContentUri(app) + "/first/count");
        app.getContentResolver().registerContentObserver(watched, false, observer);

        call(PreferenceProvider.PUT_INT_METHOD, "first", "other", value(1));
        call(PreferenceProvider.PUT_INT_METHOD, "first", "count", value(2));
        org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, changes.size());
        assertEquals(watched, changes.get(0));
    }
}
