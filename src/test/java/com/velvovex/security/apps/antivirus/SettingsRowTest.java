package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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

/** A settings row takes its tap where a finger taps it: on its title. */
@RunWith(RobolectricTestRunner.class)
public class SettingsRowTest {

    /**
     * Scrolls the settings list to the row titled title in the section headed section and taps the
     * title as a finger does.
     */
    private static void tapTitle(ItemListActivity settings, int section, int title) {
        RecyclerView list = settings.findViewById(R.id.sq);
        TextView found = null;
        boolean inSection = false;
        for (int position = 0; found == null && position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            TextView heading = row.findViewById(R.id.agg);
            if (heading != null && heading.length() > 0) {
                inSection = settings.getString(section).contentEquals(heading.getText());
            }
            TextView text = row.findViewById(R.id.age);
            if (inSection && text != null && settings.getString(title).contentEquals(text.getText())) {
                found = text;
            }
        }
        assertNotNull(found);
        int[] at = new int[2];
        found.getLocationInWindow(at);
        float x = at[0] + found.getWidth() / 2f;
        float y = at[1] + found.getHeight() / 2f;
        View window = settings.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tappingTheLanguageTitleOpensTheLanguages() {
        ItemListActivity settings = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        tapTitle(settings, R.string.zc, R.string.a1r);

        Intent opened = shadowOf(settings.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(LanguageSettingActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void tappingASwitchRowsTitleTurnsItsSetting() {
        ItemListActivity settings = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        boolean before = SecurityProvider.isProtectionEnabled(settings);
        tapTitle(settings, R.string.a0q, R.string.a0r);
        assertNotEquals(before, SecurityProvider.isProtectionEnabled(settings));
    }

    @Test
    public void theJunkSectionsIgnoreListFromTheDrawersSettingsOpensTheIgnoredJunk() {
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        Intent opened = MainPageTest.openFromDrawer(home, R.string.a22);
        assertEquals(ItemListActivity.class.getName(), opened.getComponent().getClassName());
        ItemListActivity settings = Robolectric.buildActivity(ItemListActivity.class, opened).setup().get();
        tapTitle(settings, R.string.ga, R.string.nx);

        assertEquals(JunkCleanActivity2.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
