package com.tormerio.device.clean.accessibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.tormerio.devicemonitor.accessibility.HSAccessibilityService;
import com.velvovex.security.apps.antivirus.AccessibilityProcessListener;
import com.velvovex.security.apps.antivirus.AccessibilityTaskInterface;
import com.velvovex.security.apps.antivirus.AppContext;
import com.velvovex.security.apps.antivirus.ManualAccessibilityListener;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AccessibilityTaskServiceTest {

    private Application app;
    private ServiceController<HSAccessibilityService> accessibility;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
    }

    @After
    public void tearDown() {
        if (accessibility != null) {
            accessibility.destroy();
        }
    }

    private HSAccessibilityService connectAccessibility() throws Exception {
        accessibility = Robolectric.buildService(HSAccessibilityService.class).create();
        Method connected = HSAccessibilityService.class.getDeclaredMethod("onServiceConnected");
        connected.setAccessible(true);
        connected.invoke(accessibility.get());
        return accessibility.get();
    }

    private AccessibilityTaskInterface bind() {
        AccessibilityTaskService service = Robolectric.setupService(AccessibilityTaskService.class);
        return AccessibilityTaskInterface.AccessibilityTaskInterfaceStub.asInterface(service.onBind(new Intent()));
    }

    private AccessibilityProcessListener recorder() {
        return new AccessibilityProcessListener.AccessibilityProcessListenerStub() {
            @Override
            public void onSucceeded() {
                events.add("succeeded");
            }

            @Override
            public void onProgress(int done, int total, String currentPackage) {
                events.add("progress " + done + "/" + total + " " + currentPackage);
            }

            @Override
            public void onFinished() {
                events.add("finished");
            }

            @Override
            public void onFailed(int code, String message) {
                events.add("failed " + code);
            }
        };
    }

    private void runSteps() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void cleanOpensEachAppPageAndReportsProgress() throws Exception {
        HSAccessibilityService accessibilityService = connectAccessibility();
        AccessibilityTaskInterface task = bind();

        task.startClean(1, Arrays.asList("com.example.one", "com.example.two"), -1, recorder());
        runSteps();

        assertEquals(Arrays.asList("progress 1/2 com.example.one", "progress 2/2 com.example.two",
                "succeeded", "finished"), events);
        // getNextStartedActivity hands out the most recent start first.
        Intent last = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, last.getAction());
        assertEquals("package:com.example.two", last.getDataString());
        assertEquals("package:com.example.one", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(accessibilityService).getGlobalActionsPerformed().contains(AccessibilityService.GLOBAL_ACTION_BACK));
    }

    @Test
    public void cleanNeedsTheAccessibilityServiceAndAList() throws Exception {
        AccessibilityTaskInterface task = bind();
        task.startClean(1, Arrays.asList("com.example.one"), -1, recorder());
        connectAccessibility();
        task.startClean(1, new ArrayList<String>(), -1, recorder());

        assertEquals(Arrays.asList("failed 5", "failed 3"), events);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cancelEndsARunningClean() throws Exception {
        connectAccessibility();
        AccessibilityTaskInterface task = bind();
        task.startClean(1, Arrays.asList("com.example.one", "com.example.two"), -1, recorder());
        shadowOf(Looper.getMainLooper()).idle();
        task.cancelClean();
        runSteps();

        assertEquals(Arrays.asList("failed 1"), events);
    }

    @Test
    public void forceStopWithoutTheButtonFails() throws Exception {
        connectAccessibility();
        AccessibilityTaskInterface task = bind();
        final List<String> results = new ArrayList<>();
        task.forceStopApp(1, "com.example.one", 0, new ManualAccessibilityListener.ManualAccessibilityListenerStub() {
            @Override
            public void onSucceeded() {
                results.add("succeeded");
            }

            @Override
            public void onFailed(int code, String message) {
                results.add("failed " + code);
            }
        });
        runSteps();

        assertEquals(Arrays.asList("failed 6"), results);
    }
}
