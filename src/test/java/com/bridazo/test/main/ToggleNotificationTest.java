package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tormerio.device.permanent.PermanentService;
import com.velvovex.security.apps.antivirus.AppSettings;
import com.velvovex.security.apps.antivirus.MainPageActivity;
import com.velvovex.security.apps.antivirus.NotificationToggleManager;
import com.velvovex.security.apps.antivirus.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The toggle notification the app's permanent service shows, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class ToggleNotificationTest {

    @Test
    public void thePermanentServiceShowsTheToggleWhoseBoostButtonOpensTheHomesMemoryTool() throws Exception {
        PermanentService service = Robolectric.buildService(PermanentService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();

        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown);
        assertEquals(NotificationToggleManager.getInstance().getNotificationId(), shadowOf(service).getLastForegroundNotificationId());

        // Robolectric's clock starts near 0, which the toggle's double-click guard takes for a repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View toggle = shown.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        toggle.findViewById(R.id.alg).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MainPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_MEMORY", opened.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
    }
}
