package com.velvovex.security.apps.antivirus;

import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.bridazo.test.module.junkclean.installedapkfiledeletion.InstalledApkFileDeletionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * After an install, the APK that was installed is found in shared storage and offered for
 * deletion in a window over the screen; Delete removes the file.
 */
@RunWith(RobolectricTestRunner.class)
public class InstalledApkFileCheckerTest {

    @Before
    public void setUp() {
        AppContext.setAppContext(RuntimeEnvironment.getApplication());
        MainApplication.setAppContext(RuntimeEnvironment.getApplication());
        LaunchInfoManager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        WorkProcessApplication.reset();
    }

    @Test
    @Config(application = WorkProcessApplication.class)
    public void theInstalledAppsApkIsShownDeletedOnDeleteThenClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SecurityProvider.setRealTimeProtectionOn(app, false);
        // The build's resource package is an APK of this very app.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/app.apk");
        apk.getParentFile().mkdirs();
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath());
        File other = new File(Environment.getExternalStorageDirectory(), "Download/notes.txt");
        Files.write(other.toPath(), new byte[]{1, 2, 3});

        // Package events belong to the ":work" process.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        waitFor(() -> windowManager.getViews().size() > 0);
        List<View> views = windowManager.getViews();
        InstalledApkFileDeletionView deletionView = (InstalledApkFileDeletionView) views.get(views.size() - 1);

        deletionView.findViewById(R.id.adi).performClick();
        waitFor(() -> !apk.exists());
        assertTrue(other.exists());
        // The delete animation ends with a tap target that closes the window.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        deletionView.findViewById(R.id.ad_).performClick();
        assertFalse(windowManager.getViews().contains(deletionView));
    }

    @Test
    public void noApkOfTheInstalledPackageShowsNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/app.apk");
        apk.getParentFile().mkdirs();
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath());

        final Boolean[] shown = {null};
        new InstalledApkFileChecker().loadContent("com.example.other", isSucceed -> shown[0] = isSucceed);
        waitFor(() -> shown[0] != null);

        assertFalse(shown[0]);
        assertTrue(apk.exists());
        assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().size());
    }
}
