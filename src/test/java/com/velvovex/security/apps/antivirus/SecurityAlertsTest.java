package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The security alert and recommend pages lead to the main page's security tab. */
@RunWith(RobolectricTestRunner.class)
public class SecurityAlertsTest {

    @Test
    public void theExternalAlertOpensTheSecurityTab() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExternalSecurityAlertActivity.class)
                .putExtra("EXTRA_PLACEMENT_NAME", "UserPresentDelayed");
        ExternalSecurityAlertActivity activity = Robolectric.buildActivity(ExternalSecurityAlertActivity.class, intent).setup().get();
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.m_).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", jump.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("UserPresentDelayed_SecurityExternalSecurity", jump.getStringExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRecommendPageOpensTheSecurityTab() {
        SecurityRecommendActivity activity = Robolectric.buildActivity(SecurityRecommendActivity.class).setup().get();
        activity.findViewById(R.id.m_).performClick();
        Intent jump = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), jump.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", jump.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(activity.isFinishing());
    }
}
