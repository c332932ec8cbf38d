package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

/**
 * The junk alert that the junk-found and long-time-no-clean contents open: it tells the junk, and
 * its button opens the home screen at the junk clean.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkDescAlertActivityTest {

    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theAlertTellsTheJunkAndItsButtonOpensTheHomeAtJunk() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JunkDescAlertActivity.class)
                .putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed")
                .putExtra("EXTRA_CONTENT_NAME", "JunkExternalJunkFound")
                .putExtra(JunkDescAlertActivity.EXTRA_KEY_JUNK_DESC_HEAD, "120 MB junk found")
                .putExtra(JunkDescAlertActivity.EXTRA_KEY_JUNK_DESC_SUB, "Clean it");
        JunkDescAlertActivity activity = Robolectric.buildActivity(JunkDescAlertActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("120 MB junk found", ((TextView) alert.findViewById(R.id.wq)).getText().toString());
        assertEquals("Clean it", ((TextView) alert.findViewById(R.id.wr)).getText().toString());

        alert.findViewById(R.id.ng).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_JUNK", home.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(activity.isFinishing());
    }
}
