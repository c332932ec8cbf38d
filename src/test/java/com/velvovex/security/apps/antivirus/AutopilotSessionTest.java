package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import net.vallara.autopilot.server.AutopilotServer;
import net.vallara.autopilot.session.SessionProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The autopilot as the app starts it (topics from the shipped config, event recording) and as
 * sessions drive it: the app's session broadcasts reach SessionProvider, whose session start makes
 * the autopilot fetch its config from the server that the shipped config's console_url names (a
 * loopback stand-in here), and recorded events are stored, then submitted to that server. The
 * session relays also stamp the end of a session that cleaned, for the cooler.
 */
@RunWith(RobolectricTestRunner.class)
public class AutopilotSessionTest {
    private AutopilotServer server;
    private Application app;
    private Boolean debuggable;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A debug build, whose autopilot takes its server from the shipped config's console_url;
        // the flag is cached per process, so an earlier test may have read it already.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        debuggable = ReflectionHelpers.getStaticField(AndroidUtils.class, "debuggableCache");
        ReflectionHelpers.setStaticField(AndroidUtils.class, "debuggableCache", Boolean.TRUE);
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        JSONObject topics = new JSONObject().put("topic-1523342603650-157", new JSONObject()
                .put("topic_id", "topic-1523342603650-157").put("case_id", "7"))
                .put("topic-1523342656474-160", new JSONObject().put("topic_id", "topic-1523342656474-160")
                        .put("variations", new JSONObject().put("switch", false)));
        server = new AutopilotServer(topics, 18650);
        // The session end of an earlier test logs its app close on the autopilot's thread, which
        // reads the session singleton: let it run before that singleton is dropped.
        drainConfigThread();
        // As in a fresh process: the autopilot and session singletons of an earlier test (or of
        // another test class) are dropped, so they start on this test's application.
        ReflectionHelpers.setField(AutopilotConfigManager.getInstance(), "context", null);
        ReflectionHelpers.setStaticField(AutopilotSessionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(EventInitializer.class, "started", false);
        RemoteConfig.loadConfig(app, "autopilot.json", "user");
        RemoteConfig.setGdprConsentGranted(app, true);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        app.getContentResolver().call(SessionProvider.getContentUri(app), SessionProvider.manualSessionEndMethod, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        // That app close reads the consent through the preference provider: it runs now, for if it
        // ran as the next test starts, the provider it made would have no context all that test.
        drainConfigThread();
        ReflectionHelpers.setStaticField(AndroidUtils.class, "debuggableCache", debuggable);
        // The fetched topics stay with this test: the next start reads its own store.
        ReflectionHelpers.setField(AutopilotConfigManager.getInstance(), "context", null);
    }

    private boolean sessionStarted() {
        Bundle result = app.getContentResolver().call(SessionProvider.getContentUri(app),
                SessionProvider.isSessionStartMethod, null, null);
        return result.getBoolean(SessionProvider.isSessionStartExtra);
    }

    /** Lets the autopilot's thread run what is posted to it so far. */
    private static void drainConfigThread() throws Exception {
        Handler handler = AutopilotConfigManager.getInstance().configHandler;
        if (handler != null && handler.getLooper().getThread().isAlive()) {
            final boolean[] handled = {false};
            handler.post(() -> handled[0] = true);
            waitFor(() -> handled[0]);
        }
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Delayed work (the uploader's flush waits 200 ms) runs on the test's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }

    private JSONObject submittedEvent(String name) throws Exception {
        return submittedEvent(name, null);
    }

    /**
     * An event of this test's session: an earlier test's uploader may still submit its own events
     * to the server on this port.
     */
    private JSONObject submittedEvent(String name, String sessionId) throws Exception {
        for (JSONObject body : server.getSubmitted()) {
            JSONArray events = body.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                if (name.equals(events.getJSONObject(i).getString("name"))
                        && (sessionId == null || sessionId.equals(events.getJSONObject(i).optString("session_id")))) {
                    return events.getJSONObject(i);
                }
            }
        }
        return null;
    }

    @Test
    public void sessionStartFetchesTheConfigAndSessionEndCloses() throws Exception {
        // The app's own session calls: an activity's start and stop go through SessionUtils to
        // SessionProvider, whose session broadcasts reach the autopilot and the session relays.
        BrowsingHistoryCounter.setHasScannedAppInSession(app, true);
        BrowsingHistoryCounter.setHasScannedApkInSession(app, true);
        ActivityController<BaseActivity> activity = Robolectric.buildActivity(BaseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sessionStarted());
        // SessionEndReceiver clears the security module's per-session flags at the start.
        assertFalse(BrowsingHistoryCounter.hasScannedAppInSession(app));
        assertFalse(BrowsingHistoryCounter.hasScannedApkInSession(app));
        // The server sees the request before the app has its answer, and a session end before then
        // stops the fetch and drops that answer, which leaves the user not yet initialized and so
        // keeps both events in the store: the session ends only once the fetch is done.
        waitFor(() -> server.getRequestPaths().contains("POST /api/v2/test/get")
                && AutopilotConfigManager.getInstance().isConfigFetched());
        String sessionId = AutopilotSessionManager.getInstance(app).getSessionId();

        CoolerManager.setHasCleanedInSession(true);
        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sessionStarted());
        assertTrue(CoolerManager.getLastCleanedSessionEndTime() > 0);
        // Both ends of the session are submitted under its id.
        waitFor(() -> submittedEvent("main_app_open", sessionId) != null
                && submittedEvent("main_app_close", sessionId) != null);
    }

    @Test
    public void aFetchedTopicValueChangesWhatTheAppDoesFromTheNextSession() throws Exception {
        // The shipped config turns the charging report on; the server turns it off.
        assertTrue(ChargingReportConfig.isSwitchOn());
        ActivityController<BaseActivity> activity = Robolectric.buildActivity(BaseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> AutopilotConfigManager.getInstance().isConfigFetched());
        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ChargingReportConfig.isSwitchOn());
    }

    @Test
    public void aQuickReturnToTheAppKeepsItsNewSession() throws Exception {
        // The session broadcasts of the stop and of the next start are delivered after both:
        // the new session stays started, and nothing feeds them back into another round.
        ActivityController<BaseActivity> first = Robolectric.buildActivity(BaseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        first.pause().stop();
        Robolectric.buildActivity(BaseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sessionStarted());
    }

    @Test
    public void recordedEventIsSubmittedThenDroppedFromTheStore() throws Exception {
        Robolectric.buildActivity(BaseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        EventStats.record("mainpage_viewed");

        waitFor(() -> submittedEvent("mainpage_viewed") != null);
        assertTrue(submittedEvent("mainpage_viewed").getJSONObject("data").has("cases"));
        JSONObject body = server.getSubmitted().get(0);
        assertEquals(app.getPackageName(), body.getJSONObject("audience").getString("bundle_id"));
        EventDbHelper store = new EventDbHelper(app);
        waitFor(() -> store.getPendingEvents(new ArrayList<>()).isEmpty());
    }

    @Test
    public void anEventHeldBackWhileConsentIsWithdrawnIsSubmittedOnceConsentIsGrantedAgain() throws Exception {
        Robolectric.buildActivity(BaseActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Handler uploader = ReflectionHelpers.getField(ReflectionHelpers.getField(EventTracker.getInstance(), "uploader"), "handler");
        EventStats.record("held_event");
        // Stored, with the test's clock held so that its flush, 200 ms later, has not run yet.
        runPosted(AutopilotConfigManager.getInstance().configHandler);
        runPosted(uploader);
        RemoteConfig.setGdprConsentGranted(app, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        runPosted(uploader);

        RemoteConfig.setGdprConsentGranted(app, true);
        EventStats.record("next_event");
        waitFor(() -> submittedEvent("held_event") != null);
    }

    /** Waits until the thread has run what is posted to it so far, without moving the clock. */
    private static void runPosted(Handler handler) throws Exception {
        final boolean[] handled = {false};
        handler.post(() -> handled[0] = true);
        long end = System.currentTimeMillis() + 15000;
        while (!handled[0]) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private String storedEvents() {
        EventDbHelper store = new EventDbHelper(app);
        StringBuilder names = new StringBuilder();
        for (EventRecord record : store.getPendingEvents(new ArrayList<>())) {
            names.append(record.eventJson);
        }
        for (EventRecord record : store.getEventsNeedingFix(new ArrayList<>())) {
            names.append(record.eventJson);
        }
        return names.toString();
    }

    @Test
    public void refusedConsentRecordsNothing() throws Exception {
        RemoteConfig.setGdprConsentGranted(app, false);
        EventStats.record("refused_event");
        drainConfigThread();
        RemoteConfig.setGdprConsentGranted(app, true);
        EventStats.record("granted_event");

        // Events are stored in order, so once the second is in, the first would be too.
        waitFor(() -> storedEvents().contains("granted_event"));
        assertFalse(storedEvents().contains("refused_event"));
    }
}
