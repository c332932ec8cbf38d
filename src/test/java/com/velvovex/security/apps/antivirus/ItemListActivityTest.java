package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v7.widget.RecyclerView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest {

    @Before
    public void setUp() throws Exception {
        // The manifest's application does not build yet; the contexts it would set are set here.
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        Field appContext = MainApplication.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theSettingsListShowsTheMenuRows() {
        ItemListActivity activity = Robolectric.buildActivity(ItemListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.sq);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }
}
