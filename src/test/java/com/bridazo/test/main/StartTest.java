package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovex.security.apps.antivirus.GdprConsentManager;
import com.velvovex.security.apps.antivirus.LanguageProvider;
import com.velvovex.security.apps.antivirus.MainPageActivity;
import com.velvovex.security.apps.antivirus.OptimizerApplication;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.RemoteConfig;
import com.velvovex.security.apps.antivirus.ScanResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The app's start as the manifest gives it: its Application, the launcher, then the home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theApplicationLoadsItsConfigAndFollowsTheLanguageSetting() {
        OptimizerApplication app = (OptimizerApplication) RuntimeEnvironment.getApplication();
        assertSame(app, OptimizerApplication.getInstance());
        assertEquals("not_configured", RemoteConfig.getString("level-unknown", "UserLevel"));

        LanguageProvider.saveLanguage("fr", "FR");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(new Locale("fr", "FR"), app.updateGdprConsent());
    }

    @Test
    public void aFirstStartShowsTheSplashScanWhoseStartOpensTheHomeForGood() {
        EnterAppActivity splash = Robolectric.buildActivity(EnterAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(splash.isFinishing());
        assertEquals("100%", ((TextView) splash.findViewById(R.id.ut)).getText().toString());

        splash.findViewById(R.id.v5).performClick();
        // the home, with the first-run scan's result over it
        assertEquals(ScanResultActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainPageActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        EnterAppActivity later = Robolectric.buildActivity(EnterAppActivity.class).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(MainPageActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void aGermanUserIsAskedForConsentAtStart() {
        EnterAppActivity splash = Robolectric.buildActivity(EnterAppActivity.class).setup().get();
        splash.findViewById(R.id.v5).performClick();
        Robolectric.buildActivity(MainPageActivity.class, shadowOf(splash).getNextStartedActivity()).setup();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        alert.findViewById(R.id.button_continue).performClick();
        assertEquals(GdprConsentManager.ConsentState.ACCEPTED, GdprConsentManager.getConsentState());
        assertFalse(alert.isShowing());
    }

    @Test
    public void theHomeShowsTheConfiguredToolsAndOpensTheOneAJumpNames() {
        Intent jump = new Intent(RuntimeEnvironment.getApplication(), MainPageActivity.class)
                .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
        MainPageActivity home = Robolectric.buildActivity(MainPageActivity.class, jump).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> texts = new ArrayList<>();
        collectTexts(home.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Security"));
        assertTrue(texts.toString(), texts.contains("Junk Clean"));

        // The home's interstitial may open beside the tool.
        List<String> opened = new ArrayList<>();
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        assertTrue(opened.toString(), opened.toString().contains("JunkClean"));
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
