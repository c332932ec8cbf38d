package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The external alerts shown over other apps: their button opens the home on the feature they promote. */
@RunWith(RobolectricTestRunner.class)
public class ExternalAlertsTest {

    private Intent confirm(Class<? extends Activity> alert, int buttonId) {
        Intent intent = new Intent().putExtra("EXTRA_PLACEMENT_NAME", "UserPresent");
        Activity activity = Robolectric.buildActivity(alert, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        Intent home = shadowOf(activity).getNextStartedActivity();
        if (home == null) {
            home = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainPageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return home;
    }

    @Test
    public void theClipboardAlertOpensTheHomeOnSecurity() {
        Intent home = confirm(ExternalClipboardAlertActivity.class, R.id.a2j);
        assertEquals("EXTRA_VALUE_SECURITY", home.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("UserPresent_SecurityExternalClipboard", home.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
    }

    @Test
    public void theBoostAlertOpensTheHomeOnMemory() {
        Intent home = confirm(ExternalAlertActivity.class, R.id.ng);
        assertEquals("EXTRA_VALUE_MEMORY", home.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
