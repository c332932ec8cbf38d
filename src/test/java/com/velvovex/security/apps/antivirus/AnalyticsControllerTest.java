package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * App analytics calls cross to the analytics provider, whose AnalyticsController hands them to the
 * Flurry stand-in with the default parameters added, inside the session that the app started.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsControllerTest {

    @Test
    public void eventsReachFlurryWithTheDefaultParameters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);

        AnalyticsDispatcher.startFlurrySession();
        AnalyticsDispatcher.logEvent("Scan_Finished", "Result", "Safe");
        shadowOf(AnalyticsDispatcher.getHandler().getLooper()).idle();

        AnalyticsEventsProvider provider = (AnalyticsEventsProvider) ShadowContentResolver.getProvider(
                Uri.parse("content://" + app.getPackageName() + ".framework_analytics"));
        AnalyticsController controller = ReflectionHelpers.getField(provider, "controller");
        FlurryLogger flurry = ReflectionHelpers.getField(controller, "flurryLogger");
        List<FlurryLogger.LoggedEvent> events = flurry.getLoggedEvents();
        assertEquals(1, events.size());
        assertEquals("Scan_Finished", events.get(0).name);
        assertEquals("Safe", events.get(0).params.get("Result"));
        assertEquals("NormalUser", events.get(0).params.get("UserSegment"));
        assertTrue(events.get(0).inSession);
    }

    @Test
    public void theAppsSessionRunsTheAnalyticsThatKeepItsEvents() {
        Application app = RuntimeEnvironment.getApplication();
        // As in a fresh process: an earlier test's session is not carried over.
        ReflectionHelpers.setStaticField(AutopilotSessionManager.class, "instance", null);
        ActivityController<BaseActivity> activity = Robolectric.buildActivity(BaseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Analytics.logEvent("Tool_Opened", "From", "Home");
        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(AnalyticsDispatcher.getHandler().getLooper()).idle();

        AnalyticsEventsProvider provider = (AnalyticsEventsProvider) ShadowContentResolver.getProvider(
                Uri.parse("content://" + app.getPackageName() + ".framework_analytics"));
        FlurryLogger flurry = ReflectionHelpers.getField(ReflectionHelpers.getField(provider, "controller"), "flurryLogger");
        List<String> names = new ArrayList<>();
        for (FlurryLogger.LoggedEvent event : flurry.getLoggedEvents()) {
            names.add(event.name + (event.params.containsKey("From") ? ":" + event.params.get("From") : ""));
        }
        // The session start opens the analytics session (App_Opened) and its end closes it.
        assertTrue(names.toString(), names.contains("App_Opened") && names.contains("Tool_Opened:Home")
                && names.contains("App_Closed"));
        assertFalse(flurry.isSessionStarted());
    }
}
