package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.bridazo.test.main.ScreenControlsTest;
import com.bridazo.test.module.appprotect.disguise.DisguiseAppView;
import com.bridazo.test.module.appprotect.lockscreen.LockAppView;
import com.bridazo.test.module.appprotect.lockscreen.LockPageAboveDialogView;
import com.bridazo.test.module.appprotect.lockscreen.PresentationPanelArea;
import com.bridazo.test.module.appprotect.view.AppLockFullValueView;
import com.tormerio.device.accessibility.service.HSAccPartnerService;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

/**
 * A locked app that comes to the top is covered by the lock view; its PIN takes the view away, the
 * first unlock after its hint. On a phone the page's content lies above the lock area and takes
 * its own taps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockControllerTest {
    private static final String LOCKED = "com.example.mail";

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.setAppContext(app);
        MainApplication.setAppContext(app);
        LaunchInfoManager.init(app);
        ShadowSettings.setCanDrawOverlays(true);
        // No accessibility service runs: the top app comes from the usage monitor.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, HSAccPartnerService.class));
        PackageInfo info = new PackageInfo();
        info.packageName = LOCKED;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = LOCKED;
        info.applicationInfo.name = "Mail";
        shadowOf(app.getPackageManager()).installPackage(info);
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PIN);
        AppLockProvider.setUnlockPin("1357");
        AppLockProvider.addLockedApp(LOCKED);
        AppLockProvider.setFirstUnlock(false);
        resetTopAppTracking();
        ReflectionHelpers.setStaticField(AppLockProcessor.class, "instance", null);
        AppLockController.init();
    }

    /**
     * The process-wide top-app objects start afresh for this test's application: the monitor's
     * observer and listeners, and the usage poller (usage access, no accessibility service) that
     * earlier tests left paused.
     */
    static void resetTopAppTracking() throws InterruptedException {
        TopAppMonitor monitor = TopAppMonitor.getInstance();
        ((AtomicBoolean) ReflectionHelpers.getField(monitor, "observing")).set(false);
        ((Map<?, ?>) ReflectionHelpers.getField(monitor, "listeners")).clear();
        TopAppManager manager = TopAppManager.getInstance();
        ((AtomicBoolean) ReflectionHelpers.getField(manager, "monitoring")).set(false);
        // A poll an earlier test left running on the poller's thread ends first: else the top app
        // it read is stored after the reset below, and this test's same top app is no change.
        CountDownLatch polled = new CountDownLatch(1);
        ((Handler) ReflectionHelpers.getField(manager, "handler")).post(polled::countDown);
        assertTrue(polled.await(10, TimeUnit.SECONDS));
        ReflectionHelpers.setField(manager, "isAccessibilityAvailable", false);
        ReflectionHelpers.setField(manager, "isUsageAccessGranted", true);
        ReflectionHelpers.setField(manager, "lastTopPkgName", "");
    }

    @After
    public void tearDown() {
        // The usage poller stops here instead of polling on into later tests.
        ((AtomicBoolean) ReflectionHelpers.getField(TopAppManager.getInstance(), "monitoring")).set(false);
        WorkProcessApplication.reset();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static List<View> windows() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /** The overlay window of the given class, or null. */
    static <T extends View> T window(Class<T> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    private static LockAppView lockView() {
        return window(LockAppView.class);
    }

    /** The lock starts, as the work process starts it. */
    private static void startTheLock() throws InterruptedException {
        Set<Thread> running = Thread.getAllStackTraces().keySet();
        AppNotificationPolicy.initAppLockController();
        shadowOf(Looper.getMainLooper()).idle();
        // The lock's listener is first told the top app as it is now, read on a thread of its own:
        // that read is handed on before the locked app comes up, else it could land after the
        // change and hide the lock again.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!running.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The lock runs and the usage poller sees the locked app come to the front: its lock view. */
    private static LockAppView lockTheAppOnTop() throws Exception {
        startTheLock();
        UsageStatsManager usage = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(LOCKED, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        waitFor(() -> lockView() != null);
        return lockView();
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void aLockedAppOnTopIsCoveredUntilItsPinIsTyped() throws Exception {
        LockAppView lockView = lockTheAppOnTop();
        assertEquals(1, windows().size());

        // On a phone the PIN pad lies in the lock area at the page's bottom.
        for (String key : new String[] {"1", "3", "5", "7"}) {
            ScreenControlsTest.tap(AppLockPasswordSetActivityTest.findKey(lockView.findViewById(R.id.o4), key), key);
        }
        waitFor(() -> lockView() == null);
    }

    @Test
    @Config(application = WorkProcessApplication.class, qualifiers = ScreenControlsTest.PHONE)
    public void theFirstUnlockShowsItsHintWhoseOkUnlocks() throws Exception {
        // a new user's first unlock (relock type 1, after the screen turns off)
        AppLockProvider.setFirstUnlock(true);
        LockAppView lockView = lockTheAppOnTop();
        AppLockPasswordSetActivityTest.typePin(lockView.findViewById(R.id.o4), "1357");
        waitFor(() -> window(LockPageAboveDialogView.class) != null);
        LockPageAboveDialogView hint = window(LockPageAboveDialogView.class);
        assertEquals("Unlocked", ((TextView) hint.findViewById(R.id.a4l)).getText().toString());
        assertEquals(lockView, lockView());
        ScreenControlsTest.tap(hint.findViewById(R.id.a4n), "OK");
        waitFor(() -> windows().isEmpty());
    }

    @Test
    @Config(application = WorkProcessApplication.class, qualifiers = ScreenControlsTest.PHONE)
    public void anAppOpenedAgainSoonAfterItsUnlockOffersToRelockAtScreenOff() throws Exception {
        AppLockProvider.setRelockType(2);
        LockAppView lockView = lockTheAppOnTop();
        AppLockPasswordSetActivityTest.typePin(lockView.findViewById(R.id.o4), "1357");
        waitFor(() -> lockView() == null);

        // the user leaves the app and opens it again
        UsageStatsManager usage = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent("com.example.home", System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        waitFor(() -> "com.example.home".equals(TopAppMonitor.getInstance().getCurrentTopApp()));
        shadowOf(usage).addEvent(LOCKED, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        waitFor(() -> window(LockPageAboveDialogView.class) != null);
        LockPageAboveDialogView hint = window(LockPageAboveDialogView.class);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.jv),
                ((TextView) hint.findViewById(R.id.a4m)).getText().toString());
        ScreenControlsTest.tap(hint.findViewById(R.id.a4o), "Cancel");
        waitFor(() -> window(LockPageAboveDialogView.class) == null);
    }

    @Test
    @Config(application = WorkProcessApplication.class, qualifiers = ScreenControlsTest.PHONE)
    public void unlockingAnAppWhoseNameHoldsALockedAppsNameLeavesThatAppLocked() throws Exception {
        // relock type 1: an unlocked app opens freely until the screen turns off
        AppLockProvider.setRelockType(1);
        String other = LOCKED + "box";
        PackageInfo info = new PackageInfo();
        info.packageName = other;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = other;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        AppLockProvider.addLockedApp(other);
        startTheLock();
        UsageStatsManager usage = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(other, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        waitFor(() -> lockView() != null);
        AppLockPasswordSetActivityTest.typePin(lockView().findViewById(R.id.o4), "1357");
        waitFor(() -> lockView() == null);

        // the user goes home and opens the other locked app
        shadowOf(usage).addEvent("com.example.home", System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        waitFor(() -> "com.example.home".equals(TopAppMonitor.getInstance().getCurrentTopApp()));
        shadowOf(usage).addEvent(LOCKED, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        waitFor(() -> lockView() != null);
    }

    @Test
    public void withoutOverlayTheLockScreenDisguisesTheAppAfterThePin() throws Exception {
        // Without the overlay permission the lock is an activity; the user has disguised an app
        // before, so disguising this one shows the cover at once.
        ShadowSettings.setCanDrawOverlays(false);
        ReflectionHelpers.setStaticField(AppLockProcessor.class, "instance", null);
        AppLockProvider.addDisguisedApp("com.example.gallery");
        startTheLock();
        UsageStatsManager usage = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(LOCKED, System.currentTimeMillis(), UsageEvents.Event.ACTIVITY_RESUMED);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(AppLockActivity2.class.getName(), started[0].getComponent().getClassName());
        AppLockActivity2 lock = Robolectric.buildActivity(AppLockActivity2.class, started[0]).setup().get();
        OverflowMenu menu = ReflectionHelpers.getField(lock, "toolbarMenu");
        View identify = lock.findViewById(R.id.o5);

        menu.getMenu().performIdentifierAction(R.id.asv, 0);
        assertEquals(View.VISIBLE, identify.getVisibility());
        AppLockPasswordSetActivityTest.typePin(identify.findViewById(R.id.o4), "1357");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, identify.getVisibility());
        assertTrue(AppLockProvider.isAppDisguised(LOCKED));
        View cover = lock.findViewById(R.id.o6);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertTrue(((TextView) cover.findViewById(R.id.aam)).getText().toString().contains("Mail"));
    }

    @Test
    @Config(application = WorkProcessApplication.class, qualifiers = ScreenControlsTest.PHONE)
    public void onAPhoneThePatternLeavesThePagesContentItsTaps() throws Exception {
        AppLockProvider.setLockStyle(AppLockProvider.LOCK_STYLE_PATTERN);
        LockAppView lockView = lockTheAppOnTop();
        PresentationPanelArea page = lockView.findViewById(R.id.o0);
        List<View> contents = ReflectionHelpers.getField(page, "adViews");
        waitFor(() -> !contents.isEmpty());
        // the user swipes from the app's page to the content, which lies above the pattern
        ((ViewPager) page.getChildAt(0)).setCurrentItem(1, false);
        ScreenControlsTest.tap(contents.get(0).findViewById(R.id.af4), null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hx), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(application = WorkProcessApplication.class)
    public void theLockPageShowsItsContentThenTheFullScreenAd() throws Exception {
        LockAppView lockView = lockTheAppOnTop();
        // The page shows a content, while the full-screen ad it asked for loads.
        List<?> contents = ReflectionHelpers.getField(lockView.findViewById(R.id.o0), "adViews");
        waitFor(() -> !contents.isEmpty());
        waitFor(() -> !ReflectionHelpers.<List<?>>getField(AppLockPlacement.getInstance(), "globalFullNativeAds").isEmpty());
        AppLockPasswordSetActivityTest.typePin(lockView.findViewById(R.id.o4), "1357");
        waitFor(() -> lockView() == null);

        // The next time the app is locked, the ad covers the page.
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitFor(() -> lockView() != null);
        ViewGroup ad = lockView().findViewById(R.id.nr);
        waitFor(() -> ad.getChildCount() > 0);
        // The full-screen card (i7) carries the ad stand-in's placeholder.
        assertTrue(ad.findViewById(R.id.acx).getParent() instanceof AppLockFullValueView);
        assertEquals("Sponsored", ((TextView) ad.findViewById(R.id.ef)).getText().toString());
    }

    @Test
    @Config(application = WorkProcessApplication.class, qualifiers = ScreenControlsTest.PHONE)
    public void aDisguiseSetUpAfterTheFirstLockShowsOnTheNextLock() throws Exception {
        LockAppView lockView = lockTheAppOnTop();
        AppLockPasswordSetActivityTest.typePin(lockView.findViewById(R.id.o4), "1357");
        waitFor(() -> lockView() == null);

        // The set-up the lock list offers after the first lock: its guide, then the app to disguise.
        DisguiseSetupActivity setup = Robolectric.buildActivity(DisguiseSetupActivity.class).setup().get();
        ScreenControlsTest.tap(setup.findViewById(R.id.aar), setup.getString(R.string.applock_disguise_step_one));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ScreenControlsTest.tap(setup.findViewById(R.id.aau), setup.getString(R.string.applock_disguise_step_two));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ScreenControlsTest.tap(setup.findViewById(R.id.applock_disguise_guide), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        DisguiseLockSettingsActivity settings = Robolectric.buildActivity(DisguiseLockSettingsActivity.class,
                shadowOf(setup).getNextStartedActivity()).setup().get();
        ListView apps = (ListView) ((ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        apps.performItemClick(null, 0, 0);

        // The next lock of that app, in the same run, wears the disguise.
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        waitFor(() -> lockView() != null);
        waitFor(() -> windows().stream().anyMatch(view -> view instanceof DisguiseAppView));
    }
}
