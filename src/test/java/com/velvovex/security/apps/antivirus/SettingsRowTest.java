package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A settings row opens its setting where a finger taps it: on its title. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowTest {

    @Test
    public void tappingTheLanguageTitleOpensTheLanguages() {
        ItemListActivity settings = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = settings.findViewById(R.id.sq);
        TextView title = null;
        for (int i = 0; i < list.getChildCount() && title == null; i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.age);
            if (text != null && settings.getString(R.string.a1r).contentEquals(text.getText())) {
                title = text;
            }
        }
        assertNotNull(title);

        int[] at = new int[2];
        title.getLocationInWindow(at);
        float x = at[0] + title.getWidth() / 2f;
        float y = at[1] + title.getHeight() / 2f;
        View window = settings.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(settings.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(LanguageSettingActivity.class.getName(), opened.getComponent().getClassName());
    }
}
