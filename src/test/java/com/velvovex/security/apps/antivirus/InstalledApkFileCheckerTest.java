package com.velvovex.security.apps.antivirus;

import static com.velvovex.security.apps.antivirus.JunkCacheScannerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.bridazo.test.module.junkclean.installedapkfiledeletion.InstalledApkFileDeletionView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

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

    @Test
    public void theInstalledAppsApkIsShownAndDeletedOnDelete() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The build's resource package is an APK of this very app.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/app.apk");
        apk.getParentFile().mkdirs();
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath());
        File other = new File(Environment.getExternalStorageDirectory(), "Download/notes.txt");
        Files.write(other.toPath(), new byte[]{1, 2, 3});

        final Boolean[] shown = {null};
        new InstalledApkFileChecker().loadContent(app.getPackageName(), isSucceed -> shown[0] = isSucceed);
        waitFor(() -> shown[0] != null);

        assertTrue(shown[0]);
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windowManager.getViews();
        InstalledApkFileDeletionView deletionView = (InstalledApkFileDeletionView) views.get(views.size() - 1);

        deletionView.findViewById(R.id.adi).performClick();
        waitFor(() -> !apk.exists());
        assertTrue(other.exists());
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
