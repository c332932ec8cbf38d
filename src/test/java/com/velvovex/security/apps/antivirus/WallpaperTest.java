package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.main.ScreenControlsTest;
import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubserver.WallpaperServer;

/** The wallpaper screen lists the server's hottest wallpapers; tapping one opens it for cropping. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private WallpaperServer server;

    @Before
    public void setUp() throws Exception {
        server = new WallpaperServer(18631);
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
        RewardAdLoader.stockWatchedAds(0);
    }

    /** Lists the server's hottest wallpapers and taps the one shown: the crop screen's intent. */
    private Intent pickShownWallpaper(SmartLockerWallpaperActivity activity) throws Exception {
        ViewPager banners = (ViewPager) activity.findViewById(R.id.a5h);
        long deadline = System.currentTimeMillis() + 20000;
        while (banners.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, banners.getVisibility());
        // The banner shows the server's image.
        final ImageView image = banners.getChildAt(0).findViewById(R.id.a69);
        await(() -> image.getDrawable() != null);
        clickFirstClickable(banners.getChildAt(0));
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.call());
    }

    @Test
    public void listsTheServersWallpapersAndOpensOneForCropping() throws Exception {
        SmartLockerWallpaperActivity activity = Robolectric.buildActivity(SmartLockerWallpaperActivity.class).setup().get();
        // Pick the shown wallpaper: the crop screen gets it with the server's address.
        Intent next = pickShownWallpaper(activity);
        assertEquals(WallpaperCropActivity.class.getName(), next.getComponent().getClassName());
        WallpaperInfo info = next.getParcelableExtra("EXTRA_WALLPAPER_INFO");
        assertTrue(info.hdUrl, info.hdUrl.startsWith(server.getBaseUrl()));
        assertTrue(info.mediaId, info.isHotWallpaper && "sky forest sunset".contains(info.mediaId));
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void twoWatchedRewardAdsUnlockAHotWallpaperThatIsThenAppliedToTheLockScreen() throws Exception {
        SmartLockerWallpaperActivity list = Robolectric.buildActivity(SmartLockerWallpaperActivity.class).setup().get();
        Intent picked = pickShownWallpaper(list);
        final WallpaperInfo info = picked.getParcelableExtra("EXTRA_WALLPAPER_INFO");
        final WallpaperCropActivity crop = Robolectric.buildActivity(WallpaperCropActivity.class, picked).setup().get();
        await(() -> ((ImageView) crop.findViewById(R.id.jd)).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View apply = crop.findViewById(R.id.jh);
        TextView counter = crop.findViewById(R.id.jj);
        assertEquals("0/2", counter.getText().toString());

        // No ad to watch: the hot wallpaper stays locked.
        apply.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(crop).getNextStartedActivity());

        // Two reward ads watched to the end unlock it; the progress is kept.
        RewardAdLoader.stockWatchedAds(2);
        apply.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("1/2", counter.getText().toString());
        assertEquals(1, WallpaperStore.loadWallpapers().get(0).watchedAdsCount);
        apply.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, counter.getVisibility());
        assertNull(shadowOf(crop).getNextStartedActivity());

        // Unlocked: the crop is kept in the app's list and previewed on the charging screen.
        apply.performClick();
        await(() -> shadowOf(crop).peekNextStartedActivity() != null);
        Intent preview = shadowOf(crop).getNextStartedActivity();
        assertEquals(ChargingScreenActivity.class.getName(), preview.getComponent().getClassName());
        WallpaperInfo saved = WallpaperStore.loadWallpapers().get(0);
        assertEquals(info.mediaId, saved.mediaId);
        assertTrue(saved.isUnlocked && saved.isInternalSaved);
        assertTrue(WallpaperHelper.getWallpaperFile(info.mediaId).length() > 0);

        // On a phone its Apply is in reach; applying it makes it the lock screen's wallpaper.
        final ChargingScreenActivity charging = Robolectric.buildActivity(ChargingScreenActivity.class, preview).setup().get();
        ScreenControlsTest.tap(charging.findViewById(R.id.agk), "Apply");
        await(charging::isFinishing);
        assertEquals(info.mediaId, WallpaperStore.getCustomWallpaperId());
        assertTrue(WallpaperHelper.getWallpaperFile(WallpaperHelper.CURRENT_WALLPAPER_KEY).length() > 0);
        assertEquals(charging.getString(R.string.a8p), ShadowToast.getTextOfLatestToast());
    }

    private static boolean clickFirstClickable(View view) {
        if (view.hasOnClickListeners()) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickFirstClickable(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void theMineTabSavesAndDeletesTheChosenWallpapers() throws Exception {
        for (String id : new String[]{"sky", "forest", "sunset", "night", "sand", "rose"}) {
            WallpaperInfo saved = new WallpaperInfo();
            saved.mediaId = id;
            saved.thumbnailUrl = server.getBaseUrl() + "images/" + id + "_thumb.png";
            saved.hdUrl = server.getBaseUrl() + "images/" + id + ".png";
            saved.isUnlocked = true;
            WallpaperStore.saveWallpaper(saved);
        }
        SmartLockerWallpaperActivity activity = Robolectric.buildActivity(SmartLockerWallpaperActivity.class).setup().get();
        // Save and Delete show only while choosing.
        assertEquals("[ar9, arb]", ScreenControlsTest.shownButtons(activity.getWindow().getDecorView()).toString());
        ScreenControlsTest.tap(activity.findViewById(R.id.arb), "Mine");
        RecyclerView mine = activity.findViewById(R.id.a5a);
        await(() -> mine.getChildCount() > 1);

        // A long press on a saved wallpaper starts choosing; Save keeps the chosen one in the gallery.
        mine.getChildAt(1).findViewById(R.id.jd).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ScreenControlsTest.tap(mine.getChildAt(1).findViewById(R.id.a9r), "Select");
        ScreenControlsTest.tap(activity.findViewById(R.id.arg), "Save");
        await(() -> "1 wallpaper saved".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Chosen again, Delete drops it from the saved wallpapers.
        mine.getChildAt(1).findViewById(R.id.jd).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ScreenControlsTest.tap(mine.getChildAt(1).findViewById(R.id.a9r), "Select");
        ScreenControlsTest.tap(activity.findViewById(R.id.arf), "Delete");
        assertEquals(5, WallpaperStore.loadWallpapers().size());

        // The wallpaper in use, chosen, is kept, and the toast says so.
        WallpaperStore.setCustomWallpaperId(WallpaperStore.loadWallpapers().get(0).mediaId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        mine.getChildAt(1).findViewById(R.id.jd).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ScreenControlsTest.tap(mine.getChildAt(1).findViewById(R.id.a9r), "Select");
        ScreenControlsTest.tap(activity.findViewById(R.id.arf), "Delete");
        assertEquals("The wallpaper in use is not removed", ShadowToast.getTextOfLatestToast());
        assertEquals(5, WallpaperStore.loadWallpapers().size());
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void whileChoosingATapOnASavedWallpaperOpensNoCropScreen() throws Exception {
        WallpaperInfo saved = new WallpaperInfo();
        saved.mediaId = "sky";
        saved.thumbnailUrl = server.getBaseUrl() + "images/sky_thumb.png";
        saved.hdUrl = server.getBaseUrl() + "images/sky.png";
        saved.isUnlocked = true;
        WallpaperStore.saveWallpaper(saved);
        SmartLockerWallpaperActivity activity = Robolectric.buildActivity(SmartLockerWallpaperActivity.class).setup().get();
        ScreenControlsTest.tap(activity.findViewById(R.id.arb), "Mine");
        RecyclerView mine = activity.findViewById(R.id.a5a);
        await(() -> mine.getChildCount() > 1);

        // A long press starts choosing; a tap on the wallpaper then leaves the list open.
        mine.getChildAt(1).findViewById(R.id.jd).performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ScreenControlsTest.tap(mine.getChildAt(1).findViewById(R.id.jd), null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = ScreenControlsTest.PHONE)
    public void withNothingSavedTheMineTabsPlusTileOpensTheWallpapersTab() throws Exception {
        SmartLockerWallpaperActivity activity = Robolectric.buildActivity(SmartLockerWallpaperActivity.class).setup().get();
        ScreenControlsTest.tap(activity.findViewById(R.id.arb), "Mine");
        RecyclerView mine = activity.findViewById(R.id.a5a);
        await(() -> mine.getChildCount() == 1);
        ScreenControlsTest.tap(mine.getChildAt(0).findViewById(R.id.jd), null);
        assertFalse(mine.isShown());
        assertTrue(((Fragment) ReflectionHelpers.getField(activity, "wallpaperFragment")).isVisible());
    }
}
