package com.velvovex.security.apps.antivirus;

import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.makeFile;
import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.main.ScreenControlsTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The junk content on the lock screen: a tap cleans what the scan found and queues the total-junk
 * content, which opens the junk done page with the cleaned size once the user unlocks.
 */
@RunWith(RobolectricTestRunner.class)
public class JunkUserPresentContentTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        // Both listen on the application they first saw; this test's unlock goes to this one.
        ReflectionHelpers.setStaticField(UserPresentMonitor.class, "instance", null);
        ReflectionHelpers.setStaticField(UserPresentPlacement.class, "instance", null);
        JunkCacheScannerTest.bindJunkService(app);
        JunkSweeper.getInstance().getJunkResult().clear();
        // The junk state is kept process-wide: no earlier clean or showing of the content counts.
        JunkCleanChecker.prefs.remove("PREF_KEY_JUNK_LAST_CLEAN_TIME");
        JunkCleanChecker.prefs.remove("PREF_LAST_SHOW_JUNK_CLEAN_CONTENT_TIME");
        JunkCleanChecker.prefs.putString(JunkCleanChecker.PREF_KEY_IGNORE_CACHE_JUNK, "[]");
        JunkCleanChecker.prefs.putString(JunkCleanChecker.PREF_KEY_IGNORE_AD_JUNK, "[]");
        JunkCleanChecker.markMemoryCleaned();
        // The home's interstitial was just shown, so the home opens the done page, not another.
        ReflectionHelpers.setStaticField(MainInterstitialAdUtil.class, "lastShownTime", System.currentTimeMillis());
        // The remote config turns the lock screen's junk content on.
        ((JSONObject) RemoteConfig.find("Application", "ContentRecommendRule", "Content", "Junk")).put("Enable", true);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(RemoteConfig.class, "config", null);
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void aLockScreenCleanShowsTheJunkDonePageAtUnlock() throws Exception {
        File residual = makeFile("Android/data/com.example.gone/b.dat", 6000);
        JunkContentRule rule = new JunkContentRule();
        final Boolean[] valid = {null};
        rule.loadContent(result -> valid[0] = result);
        assertTrue(valid[0]);

        // The lock screen shows the rule's content; it scans once it has faded in.
        Activity lockScreen = Robolectric.buildActivity(Activity.class).setup().get();
        View content = rule.findPresenter("SmartLock").createContentView(null);
        lockScreen.setContentView(content);
        final ProgressBar cleanButton = content.findViewById(R.id.a1t);
        waitFor(cleanButton::hasOnClickListeners);
        // The bar shows the scan's progress and, on it, the word of its tap; the no-junk shapes stay hidden.
        assertFalse(cleanButton.isIndeterminate());
        TextView word = content.findViewById(R.id.xi);
        assertEquals(app.getString(R.string.gf), word.getText().toString());
        assertFalse(content.findViewById(R.id.a1u).isShown() || content.findViewById(R.id.a1v).isShown());
        ScreenControlsTest.tap(cleanButton, null);
        assertTrue(cleanButton.getProgress() > 0);
        int[] bar = new int[2], on = new int[2];
        cleanButton.getLocationInWindow(bar);
        word.getLocationInWindow(on);
        assertTrue(on[1] >= bar[1] && on[1] + word.getHeight() <= bar[1] + cleanButton.getHeight());
        // Its words are light on the lock screen's dark wallpaper, and the bar's line runs clear of the word.
        for (int id : new int[]{R.id.xi, R.id.a1q, R.id.a1r}) {
            assertTrue(Color.luminance(((TextView) content.findViewById(id)).getCurrentTextColor()) > 0.5f);
        }
        Rect line = ((LayerDrawable) cleanButton.getProgressDrawable()).findDrawableByLayerId(android.R.id.background).getBounds();
        assertTrue(line.height() > 0);
        assertTrue(on[1] >= bar[1] + line.bottom || on[1] + word.getHeight() <= bar[1] + line.top);
        waitFor(() -> !residual.exists());
        assertTrue(JunkCleanChecker.isRecentlyCleaned());

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), home.getComponent().getClassName());
        MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, home).setup().get();
        Intent done = shadowOf(main).getNextStartedActivity();
        assertTrue(DonePageBaseActivity.class.isAssignableFrom(Class.forName(done.getComponent().getClassName())));
        assertEquals("JunkClean", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        assertEquals(app.getString(R.string.ov, new FileSizeFormatter(6000).formatted),
                done.getCharSequenceExtra("EXTRA_KEY_LABEL_SUBTITLE").toString());
    }
}
