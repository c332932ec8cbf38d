package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import net.vallara.ads.interstitialad.NativeInterstitial.AcbNativeInterstitialActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The home's interstitial, switched on in the shipped config, as the ad network's proxy serves it. */
@RunWith(RobolectricTestRunner.class)
public class MainInterstitialAdTest {

    @Before
    public void setUp() {
        // Process-wide: no earlier test's interstitial starts this one's interval.
        ReflectionHelpers.setStaticField(MainInterstitialAdUtil.class, "lastShownTime", 0L);
    }

    @Test
    public void theHomeShowsAnInterstitialThatTheUserClosesThenWaitsItsInterval() throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<MainPageActivity> home = Robolectric.buildActivity(MainPageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Intent shown = app.getNextStartedActivity();
        assertEquals(AcbNativeInterstitialActivity.class.getName(), shown.getComponent().getClassName());
        AcbNativeInterstitialActivity ad = Robolectric.buildActivity(AcbNativeInterstitialActivity.class, shown).setup().get();
        ad.findViewById(R.id.close_btn).performClick();
        assertTrue(ad.isFinishing());

        // Back on the home within the configured interval: no second interstitial.
        home.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getNextStartedActivity());
    }
}
