package com.bridazo.test.module.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.tormerio.device.clean.security.SecurityService;
import com.velvovex.security.apps.antivirus.ScanResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The device scan, under the manifest's application. */
@RunWith(RobolectricTestRunner.class)
public class SecurityScanActivityTest {

    @Test
    public void theDeviceScanRunsItsChecksAndOpensTheResult() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        SecurityService service = Robolectric.setupService(SecurityService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SecurityService.class),
                service.onBind(new Intent(app, SecurityService.class)));
        SecurityScanActivity activity = Robolectric.buildActivity(SecurityScanActivity.class).setup().get();
        Intent result = null;
        for (long end = System.currentTimeMillis() + 10000; result == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
            Thread.sleep(20);
            result = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ScanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(ScanResultActivity.TYPE_ANTIVIRUS, result.getIntExtra(ScanResultActivity.EXTRA_VIRUS_TYPE_KEY, -1));
        assertTrue(activity.isFinishing());
    }
}
