package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The out-of-app prompts shown as notifications: their layouts inflate as a device inflates
 * them, only from the views a notification may hold.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalNotificationLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private TextView shownText(int id) {
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        View content = shown.contentView.apply(app, new FrameLayout(app));
        return content.findViewById(R.id.wq);
    }

    @Test
    public void theOrganizerOffersItselfInANotification() {
        new SpecificPeriodOrganizer().show();
        assertEquals("Organize your notifications", shownText(803021).getText().toString());
    }

    @Test
    public void theJunkPromptShowsTheJunkFound() {
        ExternalJunkFoundContent junk = new ExternalJunkFoundContent();
        // what its check found: notifications are the way, and 2 MB of junk
        ReflectionHelpers.setField(junk, "externalWay", 1);
        ReflectionHelpers.setField(junk, "totalJunkSize", 2L * 1024 * 1024);
        junk.display();
        String text = shownText(803007).getText().toString();
        assertTrue(text, text.contains(new FileSizeFormatter(2L * 1024 * 1024).formatted));
    }
}
