package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerServiceTest;
import com.tormerio.device.accessibility.service.HSAccPartnerService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** The lock guide: pick the apps, set a pattern, skip the email; the lock is then set up. */
@RunWith(RobolectricTestRunner.class)
public class AppGuideActivityTest {
    private static final String CHAT_APP = "com.example.chat";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        install(CHAT_APP);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        NotificationOrganizerServiceTest.installLaunchableApp(app, packageName);
    }

    @Test
    public void theShippedSuggestionsArePickedWhenTheDrawerOpensTheGuide() throws Exception {
        // The drawer names no apps: the shipped config's suggestions that are installed are
        // picked, the others are not.
        install("com.whatsapp");
        Activity guide = Robolectric.buildActivity(AppGuideActivity.class,
                new Intent(app, AppGuideActivity.class).putExtra("INTENT_EXTRA_APPLOCK_GUIDE_SOURCE_TYPE", "Resident entry"))
                .setup().get();
        waitForApps(guide);

        guide.findViewById(R.id.lo).performClick();
        assertEquals(HomeActivity2.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList("com.whatsapp"), new ArrayList<>(AppLockGuideState.getInstance().getSelectedPackages()));
    }

    /** The guide lists the apps off the main thread; the progress bar goes once they show. */
    private static void waitForApps(Activity guide) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (guide.findViewById(R.id.lq).getVisibility() == View.VISIBLE) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void pickedAppsArePickedUpWithThePatternAndTheLockListOpens() throws Exception {
        Intent toList = lockThroughTheGuide();
        assertEquals(AppLockActivity.class.getName(), toList.getComponent().getClassName());
        assertTrue(toList.getBooleanExtra("INTENT_EXTRA_IS_FIRST_LAUNCH_AFTER_GUIDE", false));
        assertEquals(101, AppLockProvider.getLockStyle());
        assertTrue(AppLockProvider.isPasswordAlreadySet());
        assertEquals(Arrays.asList(CHAT_APP), AppLockProvider.getAllLockedAppList());
        assertEquals(-1, AppLockProvider.getForgetPasswordVerifyType());
    }

    @Test
    public void theLockListAfterTheFirstLockOffersTheDisguiseSetUp() throws Exception {
        // The list starts the lock controller, whose top-app monitor binds the accessibility
        // partner service; an earlier test's controller is dropped.
        ReflectionHelpers.setStaticField(AppLockController.class, "instance", null);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, HSAccPartnerService.class),
                Robolectric.setupService(HSAccPartnerService.class).onBind(null));
        AppLockActivity list = Robolectric.buildActivity(AppLockActivity.class, lockThroughTheGuide()).setup().get();
        // The hint plays over the list, then shows its action.
        View action = list.findViewById(R.id.fh);
        AppLockControllerTest.waitFor(() -> action.getVisibility() == View.VISIBLE);
        action.performClick();
        assertEquals(DisguiseSetupActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks the chat app, sets a pattern and skips the email: the intent of the lock list that follows. */
    private Intent lockThroughTheGuide() throws Exception {
        Intent start = new Intent(app, AppGuideActivity.class)
                .putStringArrayListExtra("INTENT_EXTRA_SUGGEST_LOCK_APP_LIST", new ArrayList<>(Arrays.asList(CHAT_APP)))
                .putExtra("INTENT_EXTRA_ENTRANCE", "Test");
        Activity guide = Robolectric.buildActivity(AppGuideActivity.class, start).setup().get();
        waitForApps(guide);

        guide.findViewById(R.id.lo).performClick();
        Intent toPassword = shadowOf(guide).getNextStartedActivity();
        assertEquals(HomeActivity2.class.getName(), toPassword.getComponent().getClassName());

        Activity passwordStep = Robolectric.buildActivity(HomeActivity2.class, toPassword).setup().get();
        Intent setIntent = shadowOf(passwordStep).getNextStartedActivityForResult().intent;
        Activity setter = Robolectric.buildActivity(AppLockPasswordSetActivity.class, setIntent).setup().get();
        LockPatternView pattern = setter.findViewById(R.id.od);
        AppLockPasswordSetActivityTest.drawPattern(pattern, 0, 4, 8, 5);
        AppLockPasswordSetActivityTest.drawPattern(pattern, 0, 4, 8, 5);
        shadowOf(passwordStep).receiveResult(setIntent, shadowOf(setter).getResultCode(), shadowOf(setter).getResultIntent());

        Intent toEmail = shadowOf(passwordStep).getNextStartedActivity();
        assertEquals(EmailGuideActivity.class.getName(), toEmail.getComponent().getClassName());
        Activity email = Robolectric.buildActivity(EmailGuideActivity.class, toEmail).setup().get();
        email.findViewById(R.id.lw).performClick();

        return shadowOf(email).getNextStartedActivity();
    }
}
