package com.bridazo.test.module.smartlocker.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.velvovex.security.apps.antivirus.WallpaperStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A wallpaper reaches the crop screen through its intent; its server address and unlock state
 * must come along.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperInfoTest {

    @Test
    public void parcelKeepsServerAddressesAndUnlockState() {
        WallpaperInfo info = new WallpaperInfo();
        info.name = "sky";
        info.mediaId = "sky";
        info.hdUrl = "http://127.0.0.1:18631/images/sky.png";
        info.thumbnailUrl = "http://127.0.0.1:18631/images/sky_thumb.png";
        info.popularity = 2100;
        info.watchedAdsCount = 1;
        info.isHotWallpaper = true;
        info.isUnlocked = true;

        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        WallpaperInfo copy = WallpaperInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(info, copy);
        assertEquals("sky", copy.mediaId);
        assertEquals(info.hdUrl, copy.hdUrl);
        assertEquals(info.thumbnailUrl, copy.thumbnailUrl);
        assertEquals(2100, copy.popularity);
        assertEquals(1, copy.watchedAdsCount);
        assertTrue(copy.isHotWallpaper);
        assertTrue(copy.isUnlocked);
    }

    @Test
    public void unlockingOneOnlineWallpaperLeavesTheOthersLocked() {
        WallpaperInfo sky = online("sky");
        sky.watchedAdsCount = 2;
        sky.isUnlocked = true;
        WallpaperStore.saveWallpaper(sky);
        WallpaperStore.saveWallpaper(online("forest"));

        List<WallpaperInfo> stored = WallpaperStore.loadWallpapers();
        assertEquals(2, stored.size());
        // Newest first; a banner takes the state of the stored entry equal to it.
        assertFalse(stored.get(0).equals(sky));
        assertFalse(stored.get(0).isUnlocked);
        assertTrue(stored.get(1).equals(sky) && stored.get(1).isUnlocked);
    }

    private static WallpaperInfo online(String mediaId) {
        WallpaperInfo info = new WallpaperInfo();
        info.mediaId = mediaId;
        info.hdUrl = "http://127.0.0.1:18631/images/" + mediaId + ".png";
        info.thumbnailUrl = "http://127.0.0.1:18631/images/" + mediaId + "_thumb.png";
        info.isHotWallpaper = true;
        return info;
    }
}
