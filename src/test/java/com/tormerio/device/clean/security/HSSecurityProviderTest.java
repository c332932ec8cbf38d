package com.tormerio.device.clean.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Bundle;

import com.cyroza.engine.AVLEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HSSecurityProviderTest {

    @Test
    public void answersTheEngineInfoCalls() {
        assertEquals(0, AVLEngine.init(RuntimeEnvironment.getApplication()));
        HSSecurityProvider provider = Robolectric.setupContentProvider(HSSecurityProvider.class);

        Bundle version = provider.call(HSSecurityProvider.KEY_ENGINE_VERSION, null, null);
        assertEquals(AVLEngine.GetEngineVersion(), version.getString(HSSecurityProvider.KEY_ENGINE_VERSION));
        Bundle mode = provider.call(HSSecurityProvider.KEY_ABILITY_MODE, null, null);
        assertEquals(AVLEngine.getAbilityMode(), mode.getInt(HSSecurityProvider.KEY_ABILITY_MODE));

        Bundle infoBundle = provider.call(HSSecurityProvider.KEY_ENGINE_INFO, null, null);
        HSSecurityEngineInfo info = infoBundle.getParcelable(HSSecurityProvider.KEY_ENGINE_INFO);
        assertNotNull(info);
        assertEquals(AVLEngine.GetEngineVersion(), info.getEngineVersion());
        assertEquals(AVLEngine.GetVirusDatabaseVersion(), info.getVirusDatabaseVersion());
    }
}
