package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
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

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Screens whose controls were bare views: each shows its words and takes a tap on a phone's screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ScreenControlsTest.PHONE)
public class ScreenControlsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A phone's screen, 1080 x 1920 px (360 x 640 dp at 480 dpi): tests that tap run on it. */
    public static final String PHONE = "w360dp-h640dp-xxhdpi";
    private static final Rect SCREEN = new Rect(0, 0, 1080, 1920);

    /**
     * Checks that the control lies on the phone's screen with its word (assertOnScreen), then taps
     * its middle as a finger does, from the window's root: the tap must reach the control, not a
     * view lying over it.
     */
    public static void tap(View control, String word) {
        Rect box = assertOnScreen(control, word);
        View root = control.getRootView();

        final View.AccessibilityDelegate delegate = control.getAccessibilityDelegate();
        final boolean[] clicked = {false};
        control.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                clicked[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
                (delegate != null ? delegate : new View.AccessibilityDelegate()).sendAccessibilityEvent(host, eventType);
            }
        });
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.exactCenterX(), box.exactCenterY(), 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, box.exactCenterX(), box.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
        control.setAccessibilityDelegate(delegate);
        assertTrue("the tap did not reach the control", clicked[0]);
    }

    /**
     * Lays the control's window out on the phone's screen (a full-screen window fills it, any other
     * takes what it needs of it) and checks that the control lies on the screen with its word.
     */
    public static Rect assertOnScreen(View control, String word) {
        // The window's views are attached first, as they are before a finger can reach them.
        shadowOf(Looper.getMainLooper()).idle();
        View root = control.getRootView();
        assertEquals(SCREEN.width(), root.getResources().getDisplayMetrics().widthPixels);
        root.measure(phoneSpec(root.getLayoutParams().width, SCREEN.width()),
                phoneSpec(root.getLayoutParams().height, SCREEN.height()));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        int[] at = new int[2];
        control.getLocationInWindow(at);
        Rect box = new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight());
        assertTrue(box + " is not on the screen", control.isShown() && !box.isEmpty() && SCREEN.contains(box));
        if (word != null) {
            assertEquals(word, ((TextView) control).getText().toString());
        }
        return box;
    }

    private static int phoneSpec(int size, int screen) {
        return View.MeasureSpec.makeMeasureSpec(screen, size == ViewGroup.LayoutParams.MATCH_PARENT
                ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST);
    }

    /** The buttons the window shows, by id name: a button that nothing wires must not show. */
    public static Set<String> shownButtons(View view) {
        Set<String> names = new TreeSet<>();
        if (view instanceof Button && view.isShown()) {
            names.add(view.getResources().getResourceEntryName(view.getId()));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            names.addAll(shownButtons(((ViewGroup) view).getChildAt(i)));
        }
        return names;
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
        assertEquals(new HashSet<>(Arrays.asList("aif", "vp")), shownButtons(guide.getWindow().getDecorView()));
        tap(guide.findViewById(R.id.vp), "Turn on");
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS,
                shadowOf(guide).getNextStartedActivity().getAction());
    }

    @Test
    public void theToggleCloseAlertTurnsTheToggleOff() {
        AppSettings.setNotificationToggle(app, true);
        new NotificationToggleCloseAlertDynamicContent().onUserPresent();
        Robolectric.buildActivity(ToggleAlertActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.aeg), "Turn off");
        assertFalse(AppSettings.isNotificationToggleOpened(app));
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
