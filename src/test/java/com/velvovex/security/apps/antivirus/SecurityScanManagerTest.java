package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.clean.security.SecurityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecurityScanManagerTest {

    /** The manifest's application does not build yet; the contexts it would set are set here. */
    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        SecurityService service = Robolectric.setupService(SecurityService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SecurityService.class),
                service.onBind(new Intent(app, SecurityService.class)));
    }

    @Test
    public void theDeviceScanRunsThroughTheServiceAndEndsBehindTheLicenceCheck() {
        final List<String> events = new ArrayList<>();
        SecurityScanManager.getInstance().startQuickScan(new SecurityScanManager.SecurityScanListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onThreatFound(int progress, HSSecurityInfo info) {
                events.add("threat " + info.getPackageName());
            }

            @Override
            public void onCompleted(List<HSSecurityInfo> threats) {
                events.add("completed " + threats.size());
            }

            @Override
            public void onError(int errCode, String errMsg) {
                events.add("error " + errCode);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        // The engine's licence check refuses the installed app's scan: the engine reports a crash,
        // which ends the scan as error 4.
        assertEquals("[error 4]", events.toString());
    }

    @Test
    public void aFileHashKeepsTheLeadingZeroOfItsDigest() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("file 5\n".getBytes("UTF-8"));
        }
        assertEquals("0998a09014c94a7bdb6bb894495ed335", EngineUtils.computeMd5(file));
    }
}
