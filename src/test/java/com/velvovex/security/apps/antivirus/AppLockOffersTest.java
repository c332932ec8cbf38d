package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.bridazo.test.module.appprotect.privacyrisk.PrivacyRiskView;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The app lock offered where the app meets the user: a new private app, and the promotions. */
@RunWith(RobolectricTestRunner.class)
public class AppLockOffersTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @After
    public void tearDown() {
        WorkProcessApplication.reset();
    }

    @Test
    @Config(application = WorkProcessApplication.class)
    public void aNewlyInstalledPrivateAppIsOfferedTheLock() {
        // Package events and the install offers belong to the ":work" process. The config's
        // privacy-risk list names this app; the lock is set up; the new app's virus scan
        // (real-time protection) is another job.
        String chat = "com.whatsapp";
        SecurityProvider.setRealTimeProtectionOn(app, false);
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PIN);
        AppLockProvider.setUnlockPin("2580");
        PackageInfo info = new PackageInfo();
        info.packageName = chat;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = chat;
        shadowOf(app.getPackageManager()).installPackage(info);

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + chat)));
        shadowOf(Looper.getMainLooper()).idle();

        PrivacyRiskView offer = null;
        for (View view : windows()) {
            offer = view instanceof PrivacyRiskView ? (PrivacyRiskView) view : offer;
        }
        assertNotNull(offer);
        offer.findViewById(R.id.ahr).performClick();
        assertEquals(Arrays.asList(chat), AppLockProvider.getAllLockedAppList());
        assertFalse(windows().contains(offer));
    }

    @Test
    public void theLaunchPromotionOpensTheLockGuide() {
        Activity host = Robolectric.buildActivity(AboutActivity.class).setup().get();
        new AppLockRecommendation().show4((BaseActivity) host);
        Intent promotion = shadowOf(host).getNextStartedActivity();
        Activity content = Robolectric.buildActivity(AppLockContentActivity.class, promotion).setup().get();

        content.findViewById(R.id.i9).performClick();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(AppGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(content.isFinishing());
        // The clicks count against the promotion's limit.
        assertEquals(1, PreferenceStore.create(app, "optimizer_app_lock_content").getInt("APP_LOCK_CLICKED_COUNT", 0));
    }
}
