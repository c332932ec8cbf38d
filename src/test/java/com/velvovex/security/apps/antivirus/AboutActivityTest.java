package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Before
    public void setUp() throws Exception {
        // The manifest's application does not build yet; the contexts it would set are set here.
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        Field appContext = MainApplication.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        appContext.set(null, RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theAboutRowsOpenThePolicyAndTheTerms() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        about.findViewById(R.id.f9).performClick();
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), policy.getComponent().getClassName());

        about.findViewById(R.id.f_).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(WebPageSecondActivity.class.getName(), terms.getComponent().getClassName());
    }

    @Test
    public void thePolicyPageShowsTheErrorAndRetries() {
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class).setup().get();
        WebView webView = page.findViewById(R.id.qg);
        View errorView = page.findViewById(R.id.qh);
        String url = page.getString(R.string.a8b);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, errorView.getVisibility());

        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", url);
        assertEquals(View.VISIBLE, errorView.getVisibility());

        webView.loadUrl("about:blank");
        page.findViewById(R.id.qk).performClick();
        assertEquals(View.INVISIBLE, errorView.getVisibility());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
