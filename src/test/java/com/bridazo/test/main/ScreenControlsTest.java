package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridazo.test.module.notificationtoggle.NotificationToggleCloseAlertDynamicContent;
import com.velvovex.security.apps.antivirus.AppLockProvider;
import com.velvovex.security.apps.antivirus.AppSettings;
import com.velvovex.security.apps.antivirus.FeedbackDialog;
import com.velvovex.security.apps.antivirus.GdprConsentManager;
import com.velvovex.security.apps.antivirus.MainPageActivity;
import com.velvovex.security.apps.antivirus.NotificationOrganizerGuideActivity;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.RelockSettingsActivity;
import com.velvovex.security.apps.antivirus.SecurityRecommendActivity;
import com.velvovex.security.apps.antivirus.ToggleAlertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Screens whose controls were bare views: each shows its words and takes a tap. */
@RunWith(RobolectricTestRunner.class)
public class ScreenControlsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Checks that the control has a height of its own and its word, then taps it. */
    private static void tap(View control, String word) {
        int free = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        control.getRootView().measure(free, free);
        assertTrue(control.getMeasuredHeight() > 0);
        if (word != null) {
            assertEquals(word, ((TextView) control).getText().toString());
        }
        assertTrue(control.performClick());
    }

    @Test
    public void theHomesSecondStartAsksForFeedbackAndGreatOpensTheStore() {
        Robolectric.buildActivity(MainPageActivity.class).setup().destroy();
        Robolectric.buildActivity(MainPageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog feedback = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(feedback), feedback instanceof FeedbackDialog);

        tap(feedback.findViewById(R.id.a3x), "Great");
        assertFalse(feedback.isShowing());
        assertEquals("market", shadowOf(app).getNextStartedActivity().getData().getScheme());
    }

    @Test
    public void theSecurityRecommendationOpensTheHomesSecurity() {
        Activity page = Robolectric.buildActivity(SecurityRecommendActivity.class).setup().get();
        tap(page.findViewById(R.id.m_), "Scan now");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_SECURITY", next.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void theOrganizerGuideAsksForNotificationAccess() {
        Activity guide = Robolectric.buildActivity(NotificationOrganizerGuideActivity.class).setup().get();
        tap(guide.findViewById(R.id.vp), "Turn on");
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(guide).getNextStartedActivity().getAction());
    }

    @Test
    public void theToggleCloseAlertTurnsTheToggleOff() {
        AppSettings.setNotificationToggle(app, true);
        new NotificationToggleCloseAlertDynamicContent().onUserPresent2();
        Robolectric.buildActivity(ToggleAlertActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.aeg), "Turn off");
        assertFalse(AppSettings.isNotificationToggleOpened2(app));
    }

    @Test
    public void theRelockRowsPickWhenTheLockComesBack() {
        Activity settings = Robolectric.buildActivity(RelockSettingsActivity.class).setup().get();
        RadioButton appClosed = settings.findViewById(R.id.ft);
        assertEquals("Relock after leaving the app", appClosed.getText().toString());
        tap(settings.findViewById(R.id.fs), null);
        assertTrue(appClosed.isChecked());
        assertFalse(((RadioButton) settings.findViewById(R.id.fr)).isChecked());
        assertEquals(2, AppLockProvider.getRelockType());
    }

    @Test
    public void theGdprAlertsAgreeGrantsConsent() {
        Activity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        final boolean[] accepted = {false};
        GdprConsentManager.showConsentAlert(home, GdprConsentManager.AlertStyle.AGREE_STYLE, "",
                new GdprConsentManager.ConsentCallback() {
                    @Override
                    public void onAccept() {
                        accepted[0] = true;
                    }

                    @Override
                    public void onDecline() {
                    }
                });
        Dialog alert = ShadowDialog.getLatestDialog();
        tap(alert.findViewById(R.id.button_continue), "Agree");
        assertTrue(accepted[0]);
        assertFalse(alert.isShowing());
    }
}
