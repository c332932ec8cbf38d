/*
 * Holds the current and preview wallpaper bitmaps in memory behind one lazily created instance.
 * Code that sets a bitmap and code that reads it share it without passing it along. The clear
 * methods drop the reference, after which the getters return null until a bitmap is set again.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.Bitmap;

/**
 * Use this class for bitmap caching.
 */
public class WallpaperBitmapCache {

    private static WallpaperBitmapCache sInstance;
    private Bitmap currentWallpaper;
    private Bitmap previewWallpaper;

    public static WallpaperBitmapCache getInstance() {
        if (sInstance == null) {
            sInstance = new WallpaperBitmapCache();
        }
        return sInstance;
    }

    private WallpaperBitmapCache() {
    }

    public void setCurrentWallpaper(Bitmap currentWallpaper) {
        this.currentWallpaper = currentWallpaper;
    }

    public Bitmap getCurrentWallpaper() {
        return currentWallpaper;
    }

    public void clearCurrentWallpaper() {
        currentWallpaper = null;
    }

    public void setPreviewWallpaper(Bitmap previewWallpaper) {
        this.previewWallpaper = previewWallpaper;
    }

    public Bitmap getPreviewWallpaper() {
        return previewWallpaper;
    }

    public void clearPreviewWallpaper() {
        previewWallpaper = null;
    }
}
