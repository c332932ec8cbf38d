package com.velvovex.security.apps.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    }

    @Test
    public void listsTheServersWallpapersAndOpensOneForCropping() throws Exception {
        SmartLockerWallpaperActivity activity = Robolectric.buildActivity(SmartLockerWallpaperActivity.class).setup().get();
        ViewPager banners = (ViewPager) activity.findViewById(R.id.a5h);
        long deadline = System.currentTimeMillis() + 20000;
        while (banners.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(View.VISIBLE, banners.getVisibility());

        // Pick the shown wallpaper: the crop screen gets it with the server's address.
        View page = banners.getChildAt(0);
        clickFirstClickable(page);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperCropActivity.class.getName(), next.getComponent().getClassName());
        WallpaperInfo info = next.getParcelableExtra("EXTRA_WALLPAPER_INFO");
        assertTrue(info.hdUrl, info.hdUrl.startsWith(server.getBaseUrl()));
        assertTrue(info.mediaId, info.isHotWallpaper && "sky forest sunset".contains(info.mediaId));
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
}
