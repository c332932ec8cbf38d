package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.main.ScreenControlsTest;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The boost card a lock-screen content opens once its job is done. */
@RunWith(RobolectricTestRunner.class)
public class BoostAlertActivityTest {

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void theCardAfterTheBoostIsClosedByItsCloseOnAPhone() {
        Application app = RuntimeEnvironment.getApplication();
        // As the lock screen's browsing-history content opens it once the history is cleared.
        Intent intent = new Intent(app, BoostAlertActivity.class)
                .putExtra(BoostAlertActivity.EXTRA_KEY_TYPE_FROM, "SmartLock_BrowsingHistory")
                .putExtra(BoostAlertActivity.EXTRA_BOOST_TITLE_KEY, app.getString(R.string.wa))
                .putExtra(BoostAlertActivity.EXTRA_BOOST_MESSAGE_KEY, app.getString(R.string.eg));
        BoostAlertActivity alert = Robolectric.buildActivity(BoostAlertActivity.class, intent).setup().get();
        // The card comes after the boost's 3 s spin and its check mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Collections.singleton("q5"), ScreenControlsTest.shownButtons(alert.getWindow().getDecorView()));
        ScreenControlsTest.tap(alert.findViewById(R.id.q5), "Close");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(alert.isFinishing());
    }
}
