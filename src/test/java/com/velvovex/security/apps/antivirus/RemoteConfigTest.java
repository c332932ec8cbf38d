package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// OptimizerApplication cannot start yet (it does not compile), so the config is loaded as it
// loads it, from the shipped asset.
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Before
    public void loadShippedConfig() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        RemoteConfig.loadConfig(RuntimeEnvironment.getApplication(), "autopilot.json", "user-1");
    }

    @Test
    public void nestedKeysOfTheShippedConfigOverrideTheCallersDefaults() {
        assertTrue(RemoteConfig.getBoolean(false, "Application", "Splash", "AnimationSwitch"));
        assertEquals("not_configured", RemoteConfig.getString("level-unknown", "UserLevel"));
        assertEquals(23, RemoteConfig.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "AppLock", "EndTimePoint"));
        assertEquals(8.0f, RemoteConfig.getFloat(0f, "Application", "ContentRecommendRule", "Content", "AppLock", "TimeIntervalInHour"), 0f);
        List<String> functions = RemoteConfig.getList("Application", "MainPage", "FunctionList");
        assertTrue(functions.contains("BatterySaver"));
    }

    @Test
    public void missingPathsAndValuesOfAnotherTypeGiveTheDefault() {
        assertTrue(RemoteConfig.getBoolean(true, "Application", "NoSuchModule", "Enable"));
        // "Splash" is an object, not a number; "AnimationSwitch" holds a value, not an object.
        assertEquals(7, RemoteConfig.getInt(7, "Application", "Splash"));
        assertEquals("fallback", RemoteConfig.getString("fallback", "Application", "Splash", "AnimationSwitch", "More"));
        assertEquals("", RemoteConfig.getString(new String[]{"NoSuchRoot", "Key"}));
        assertTrue(RemoteConfig.getList("Application", "NoSuchList").isEmpty());
        Map<String, Object> map = RemoteConfig.getMap("Application", "NoSuchMap");
        assertTrue(map.isEmpty());
    }

    @Test
    public void topicValuesAreReadFromTheTopicsVariations() {
        assertEquals(2.0, RemoteTopicConfig.getDouble("topic-1523342615701-158", "alert_limit", 9.0), 0.0);
        assertFalse(RemoteConfig.getBoolean("topic-1523342615701-158", "alert_switch", true));
        assertEquals("given", RemoteTopicConfig.getString("topic-unknown", "body", "given"));
    }

    @Test
    public void aMissingConfigFileLeavesEveryDefault() {
        RemoteConfig.loadConfig(RuntimeEnvironment.getApplication(), "no-such-config.json", "user-1");
        assertTrue(RemoteConfig.getBoolean(true, "Application", "Splash", "AnimationSwitch"));
        assertEquals("level-unknown", RemoteConfig.getString("level-unknown", "UserLevel"));
    }
}
