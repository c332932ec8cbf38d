package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** Setting the app lock's password: a pattern (101) or a PIN (102), entered twice. */
@RunWith(RobolectricTestRunner.class)
public class AppLockPasswordSetActivityTest {

    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        MainApplication.setAppContext(RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
    }

    static void drawPattern(LockPatternView view, int... dots) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = 50 + 100 * (dots[i] % 3);
            float y = 50 + 100 * (dots[i] / 3);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static void typePin(PINKeyboardView keyboard, String pin) {
        for (char c : pin.toCharArray()) {
            findKey((ViewGroup) keyboard, String.valueOf(c)).performClick();
        }
    }

    static Button findKey(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
            if (child instanceof ViewGroup) {
                Button found = findKey((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void storesAPatternDrawnTwiceAlike() {
        ActivityController<AppLockPasswordSetActivity> controller = Robolectric.buildActivity(AppLockPasswordSetActivity.class).setup();
        Activity activity = controller.get();
        LockPatternView pattern = activity.findViewById(R.id.od);

        drawPattern(pattern, 0, 1, 2, 5);
        assertFalse(AppLockProvider.isPasswordAlreadySet());
        drawPattern(pattern, 0, 1, 2, 5);

        assertEquals(101, AppLockProvider.getLockStyle());
        assertFalse(AppLockProvider.getUnlockGesture().isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheSuccessScreenKeepsTheOkResultOfTheStoredPattern() {
        Activity activity = Robolectric.buildActivity(AppLockPasswordSetActivity.class).setup().get();
        LockPatternView pattern = activity.findViewById(R.id.od);
        drawPattern(pattern, 0, 1, 2, 5);
        drawPattern(pattern, 0, 1, 2, 5);

        // The user presses Back while the success screen shows.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(AppLockProvider.isPasswordAlreadySet());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void storesAPinAfterSwitchingToPinMode() {
        Activity activity = Robolectric.buildActivity(AppLockPasswordSetActivity.class).setup().get();
        activity.findViewById(R.id.o9).performClick();
        PINKeyboardView keyboard = activity.findViewById(R.id.of);

        typePin(keyboard, "2580");
        typePin(keyboard, "2580");

        assertEquals(102, AppLockProvider.getLockStyle());
        assertEquals("2580", AppLockProvider.getUnlockPin());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void twoMismatchedConfirmationsStartOverAndShortPatternsAreRefused() {
        Activity activity = Robolectric.buildActivity(AppLockPasswordSetActivity.class).setup().get();
        LockPatternView pattern = activity.findViewById(R.id.od);

        drawPattern(pattern, 0, 1, 2);
        drawPattern(pattern, 0, 1, 2);
        assertFalse(AppLockProvider.isPasswordAlreadySet());

        drawPattern(pattern, 0, 1, 2, 5);
        drawPattern(pattern, 6, 7, 8, 5);
        drawPattern(pattern, 6, 7, 8, 5);
        // Back at the first step: this is a new first pattern, and the next one confirms it.
        drawPattern(pattern, 6, 7, 8, 5);
        assertFalse(AppLockProvider.isPasswordAlreadySet());
        drawPattern(pattern, 6, 7, 8, 5);
        assertTrue(AppLockProvider.isPasswordAlreadySet());
    }
}
