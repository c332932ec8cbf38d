package com.velvovex.security.apps.antivirus;

import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.makeFile;
import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.junkclean.residualjunk.ResidualJunkView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;
import java.util.List;

/**
 * After an app is uninstalled, what it left in shared storage is offered in a window; Clean
 * removes it and the window shows its result.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidualJunkContentTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        ReflectionHelpers.setStaticField(MainApplication.class, "appContext", app);
        LaunchInfoManager.init(app);
        JunkCacheScannerTest.bindJunkService(app);
        ReflectionHelpers.setStaticField(ResidualJunkView.class, "isShowing", false);
        ReflectionHelpers.setStaticField(AutopilotSessionManager.class, "instance", null);
    }

    @Test
    public void theUninstalledAppsLeftoversAreCleanedAndTheResultShown() throws Exception {
        File left = makeFile("Android/data/com.example.gone/files/db.dat", 8192);
        File otherApp = makeFile("Android/data/com.example.other/files/keep.dat", 100);

        final Boolean[] shown = {null};
        new ResidualJunkContent().loadContent("com.example.gone", isSucceed -> shown[0] = isSucceed);
        waitFor(() -> shown[0] != null);
        assertTrue(shown[0]);

        Application app = RuntimeEnvironment.getApplication();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ResidualJunkView junkView = (ResidualJunkView) views.get(views.size() - 1);
        String title = ((TextView) junkView.findViewById(R.id.ai1)).getText().toString();
        assertTrue(title, title.matches(".+ left 8[.0-9]*KB of junk"));

        junkView.findViewById(R.id.ai7).performClick();
        waitFor(() -> !left.getParentFile().getParentFile().exists());
        assertTrue(otherApp.exists());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, junkView.findViewById(R.id.ai2).getVisibility());
        assertFalse(((TextView) junkView.findViewById(R.id.ai3)).getText().toString().isEmpty());
    }

    @Test
    public void anAppThatLeftNothingIsSaidToHaveLeftNoJunk() throws Exception {
        // The remote config turns the no-junk alert on; its interval since the last one has passed.
        ((org.json.JSONObject) RemoteConfig.find("Application", "Modules", "ResidualAlert")).put("NoJunkWhetherShow", true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        try {
            final Boolean[] shown = {null};
            new ResidualJunkContent().loadContent("com.example.clean", isSucceed -> shown[0] = isSucceed);
            waitFor(() -> shown[0] != null);
            assertTrue(shown[0]);
            List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
            assertEquals("com.example.clean left no junk behind",
                    ((TextView) views.get(views.size() - 1).findViewById(R.id.aib)).getText().toString());
        } finally {
            ReflectionHelpers.setStaticField(RemoteConfig.class, "config", null);
        }
    }
}
