package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;

import com.bridazo.test.module.junkclean.model.JunkWrapper;
import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Hidden junk: system caches (what the scan finds below Android 6) are cleaned through the
 * accessibility service. With system junk left unchecked, Clean offers the service's guide;
 * once the service is on, the system junk is checked.
 */
@RunWith(RobolectricTestRunner.class)
public class HiddenJunkDialogTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
        PermissionManager.init();
        JunkSweeper.getInstance().getJunkResult().clear();
    }

    @Test
    public void theGuideTurnsTheServiceOnAndSystemJunkIsChecked() {
        Application app = RuntimeEnvironment.getApplication();
        JunkSweeper.getInstance().getJunkResult().getAppSysCaches().add(new HSAppSysCache(app.getPackageName(), 50000));
        JunkCleanDetailActivity activity = Robolectric.buildActivity(JunkCleanDetailActivity.class).setup().get();
        JunkWrapper system = activity.getJunkWrappers().get(0);
        system.setChecked(false);

        activity.findViewById(R.id.junk_detail_clean).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof HiddenJunkDialog);
        dialog.findViewById(R.id.a_k).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(system.isSelected());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/com.tormerio.device.clean.accessibility.AccessibilityTaskService");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertTrue(system.isSelected());
    }
}
