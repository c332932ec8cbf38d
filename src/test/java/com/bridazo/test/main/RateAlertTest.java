package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.velvovex.security.apps.antivirus.DialogLauncher;
import com.velvovex.security.apps.antivirus.MainPageActivity;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.RateAlertDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The rate dialog a done page's rules open on the home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = ScreenControlsTest.PHONE)
public class RateAlertTest {

    private static Dialog showOnTheHome() {
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogLauncher.show(home, "Cleaned", "Rate us", "Boost");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shown), shown instanceof RateAlertDialog);
        assertTrue(shown.isShowing());
        return shown;
    }

    @Test
    public void theRateDialogShowsOnTheHomeAndFiveStarsOpenTheStore() {
        Dialog shown = showOnTheHome();

        // Five stars: the store opens once the stars have played.
        ScreenControlsTest.tap(shown.findViewById(R.id.an8), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(shown.isShowing());
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
    }

    @Test
    public void closingTheDialogRightAfterFiveStarsOpensNoStore() {
        Dialog shown = showOnTheHome();
        // Clicked straight away: a tap lets the star animations play through first.
        shown.findViewById(R.id.an8).performClick();
        shown.findViewById(R.id.an2).performClick();
        assertFalse(shown.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The home may open its own screens meanwhile; none of them is the store.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_VIEW, started.getAction());
        }
    }

    @Test
    public void theRateDialogsCloseDismissesIt() {
        Dialog shown = showOnTheHome();
        ScreenControlsTest.tap(shown.findViewById(R.id.an2), "Close");
        assertFalse(shown.isShowing());
    }
}
