package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The config that every process reads through the config provider (RemoteConfigFacade) is the
 * one the app ships and loads. The app's Application does not compile yet,
 * so the test hands the context over as MainApplication does.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigFacadeTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        LaunchInfoManager.init(app);
    }

    @Test
    public void readsTheShippedConfigThroughTheProvider() {
        assertEquals(2, RemoteConfigFacade.getInteger("Application", "ContentRecommendRule", "Content", "Accessibility", "ClickCountLimit"));
        assertEquals(8.0f, RemoteConfigFacade.getFloat("Application", "ContentRecommendRule", "Content", "Accessibility", "TimeIntervalInHour"), 0.001f);
        assertTrue(RemoteConfigFacade.getBoolean("Application", "Modules", "StartScan"));
        assertEquals("Security", RemoteConfigFacade.getString("Application", "MainPage", "MainButton", "Function"));
        assertEquals(Arrays.asList("JunkClean", "MemoryBoost", "CpuCooler", "BatterySaver"),
                RemoteConfigFacade.getList("Application", "MainPage", "FunctionList"));
        Map<String, ?> mainPage = RemoteConfigFacade.getMap("Application", "MainPage");
        assertTrue(mainPage.containsKey("MainButton"));
    }

    @Test
    public void missingPathsGiveTheDefaults() {
        assertFalse(RemoteConfigFacade.exists("Application", "NoSuchModule"));
        assertTrue(RemoteConfigFacade.exists("Application", "Splash", "AnimationSwitch"));
        assertEquals(7, RemoteConfigFacade.optInteger(7, "Application", "NoSuchModule", "Count"));
        assertTrue(RemoteConfigFacade.optBoolean(true, "Application", "NoSuchModule", "Enable"));
        assertEquals("fallback", RemoteConfigFacade.optString("fallback", "Application", "NoSuchModule"));
        assertEquals("", RemoteConfigFacade.getString("Application", "MainPage"));
        assertTrue(RemoteConfigFacade.getList("Application", "NoSuchList").isEmpty());
    }
}
