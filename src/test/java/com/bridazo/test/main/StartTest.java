package com.bridazo.test.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvovex.security.apps.antivirus.LanguageProvider;
import com.velvovex.security.apps.antivirus.MainPageActivity;
import com.velvovex.security.apps.antivirus.OptimizerApplication;
import com.velvovex.security.apps.antivirus.RemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public void withTheSplashAnimationOffTheLauncherOpensTheHome() {
        EnterAppActivity launcher = Robolectric.buildActivity(EnterAppActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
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

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertNotNull(opened);
        assertTrue(opened.getComponent().getClassName(), opened.getComponent().getClassName().contains("JunkClean"));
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
