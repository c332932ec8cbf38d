package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import net.vallara.userverify.server.EmailVerifyServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Forgot password: a code mailed to the recovery address opens the password set page. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
    private static final String EMAIL = "owner@example.com";

    private EmailVerifyServer server;

    @Before
    public void setUp() throws Exception {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        MainApplication.setAppContext(RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
        // The port that the config's ForgotPassword*Url names.
        server = new EmailVerifyServer(18641);
        AppLockProvider.setForgetPasswordUserEmail(EMAIL);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aMailedCodeOpensThePasswordSetPageAndAWrongOneDoesNot() throws Exception {
        final Activity activity = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();

        activity.findViewById(R.id.ks).performClick();
        waitFor(() -> server.readMail(EMAIL) != null && ShadowToast.getLatestToast() != null);
        String code = server.readMail(EMAIL);
        assertNotNull(code);
        assertEquals(activity.getString(R.string.lc), ShadowToast.getTextOfLatestToast());

        EditText codeField = activity.findViewById(R.id.kt);
        codeField.setText("000000".equals(code) ? "111111" : "000000");
        activity.findViewById(R.id.ku).performClick();
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        codeField.setText(code);
        activity.findViewById(R.id.ku).performClick();
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppLockPasswordSetActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
