/*
 * Supplies a blurred copy of the system wallpaper to a callback. The copy is backed by a PNG file
 * in the app cache directory and a preference store that records when, or which, wallpaper was
 * cached. loadWallpaper chooses between a fresh system read and the cache, and hands a cached
 * bitmap straight to the callback on the calling thread. Otherwise it crops the system wallpaper,
 * blurs it on a new thread, posts the result through a Handler created on the caller's thread,
 * then rewrites the cache file and the stored marker. The caller's thread must therefore have a
 * Looper.
 */
package com.velvovex.security.apps.antivirus;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WallpaperCache {

    /**
     * onLoaded runs at most once per load, with a cached bitmap right away or a freshly blurred
     * one later, and not at all when neither source yields a usable bitmap.
     */
    public static interface WallpaperCallback {
        void onLoaded(final Bitmap bitmap);
    }

    private static final String WALLPAPER_PREFS_NAME = "optimizer_wallpaper_utils";

    private static final String LAST_TIME_KEY = "PREF_KEY_LAST_TIME_GET_WALLPAPER";

    /**
     * On API 24 and above, this stores the wallpaper id used to tell whether the wallpaper
     * changed; older releases use LAST_TIME_KEY instead.
     */
    private static final String LAST_ID_KEY = "PREF_KEY_LAST_WALLPAPER_ID";

    /**
     * A single cache file is reused by every call; each save replaces it.
     */
    private static final String CACHE_FILE_NAME = "wp.dd";

    public static void loadWallpaper(final Context context, final WallpaperCallback callback) {
        //壁纸缓存设计：
        //1.用sp保存上一次获取壁纸的时间或壁纸id
        //2.API < 24, 根据上一次获取壁纸的时间决定读取壁纸还是读取缓存；
        //3.API >= 24，通过比较本次id与缓存的id来决定是读取壁纸还是缓存；
        final SettingsManager settingsManager = SettingsManager.create(context, WALLPAPER_PREFS_NAME);
        Bitmap bitmapSrc = null;
        boolean getSystem = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int id = WallpaperManager.getInstance(context).getWallpaperId(WallpaperManager.FLAG_SYSTEM);
                long oldId = settingsManager.getLong(LAST_ID_KEY, -1);
                // A negative id, or one that differs from the id stored at the last save, forces a
                // fresh read. The default of -1 means that when nothing has been saved yet, the
                // stored id never matches a valid one.
                if (id < 0 || oldId != id) {
                    getSystem = true;
                }
            } else {
                final long lastTimeGetWallpaper = settingsManager.getLong(LAST_TIME_KEY, 0);
                // Below API 24 there is no id, so the cache counts as current only while
                // TimeUtils.isRecent accepts the last save time. The default 0 is used when
                // nothing has been saved.
                getSystem = !TimeUtils.isRecent(lastTimeGetWallpaper);
            }
            if (getSystem) {
                bitmapSrc = getSystemWallpaper(context);
                // When the system wallpaper cannot be read, the cached file is delivered as it is
                // rather than blurred again. If there is no cache either, bitmapSrc stays null
                // below.
                if (bitmapSrc == null) {
                    bitmapSrc = loadCachedWallpaper(context);
                    if (bitmapSrc != null) {
                        if (callback != null) {
                            callback.onLoaded(bitmapSrc);
                        }
                        return;
                    }
                }
            } else {
                bitmapSrc = loadCachedWallpaper(context);
                if (bitmapSrc != null) {
                    if (callback != null) {
                        callback.onLoaded(bitmapSrc);
                    }
                    return;
                }
                // The cache is missing or cannot be decoded, so the method falls back to reading
                // and blurring the system wallpaper.
                bitmapSrc = getSystemWallpaper(context);
            }
        } catch (OutOfMemoryError | RuntimeException throwable) {
            //do nothing
        }
        // Reached with null after a caught exception, or when both sources failed. Nothing is
        // delivered; only the default-wallpaper event is logged.
        if (bitmapSrc == null) {
            Analytics.logEvent("DefaultWallpaper_Viewed");
            return;
        }
        // Created on the calling thread, so the blurred result is posted back to that thread.
        final Handler handler = new Handler();
        final Bitmap source = bitmapSrc;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap src = source;
                // Bitmaps that are 10 px or smaller on either side produce no callback and no
                // cache write.
                if (src.getWidth() <= 10 || src.getHeight() <= 10) {
                    return;
                }
                Bitmap blurred = null;
                // If scaleAndBlur throws, nothing is delivered or saved.
                try {
                    blurred = BitmapBlur.scaleAndBlur(src, 10, 5);
                    if (blurred == null) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                final Bitmap finalBitmap = blurred;
                // The callback is posted before the save, so delivery does not wait for PNG
                // compression; the save itself runs on this worker thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLoaded(finalBitmap);
                        }
                    }
                });
                saveWallpaperCache(context, blurred, settingsManager);
            }
        }).start();
    }

    private static void saveWallpaperCache(Context context, final Bitmap blurred, final SettingsManager settingsManager) {
        // The old file is removed and a new one opened. The marker is written only after compress
        // succeeds and the stream is flushed, so a failed save never records the new id or time.
        final File cacheFile = new File(context.getCacheDir(), CACHE_FILE_NAME);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cacheFile);
            // PNG is lossless, so the encoder ignores the quality value.
            if (blurred.compress(Bitmap.CompressFormat.PNG, 50, out)) {
                out.flush();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // On API 24 and above, this records the current system wallpaper id, matching
                    // the check at the start of loadWallpaper.
                    settingsManager.putLong(LAST_ID_KEY, WallpaperManager.getInstance(context).getWallpaperId(WallpaperManager.FLAG_SYSTEM));
                } else {
                    settingsManager.putLong(LAST_TIME_KEY, System.currentTimeMillis());
                }
            }

        } catch (Exception e) {
            //do nothing
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                //do nothing
            }
        }
    }

    @Nullable
    private static Bitmap loadCachedWallpaper(Context context) {
        // Returns null when the file is absent or BitmapFactory cannot decode it, for example a
        // file left incomplete by a failed save.
        File cacheFile = new File(context.getCacheDir(), CACHE_FILE_NAME);
        Bitmap bitmap = null;
        if (cacheFile.exists()) {
            bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
        }
        return bitmap;
    }

    private static Bitmap getSystemWallpaper(Context context) {

        Drawable wallpaper = null;
        try {
            // Exceptions and OutOfMemoryError from the wallpaper read are swallowed here and reach
            // the caller only as null.
            wallpaper = WallpaperManager.getInstance(context).getDrawable();
        } catch (Exception ignore) {
        } catch (OutOfMemoryError ignore) {
        }

        if (wallpaper == null) {
            return null;
        }
        // A drawable of any other type raises ClassCastException, which reaches the
        // RuntimeException catch in loadWallpaper and ends with no callback.
        Bitmap bitmapOrig = ((BitmapDrawable) wallpaper).getBitmap();
        if (bitmapOrig == null) {
            return null;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wManager.getDefaultDisplay().getMetrics(metrics);

        // Crops rather than scales, keeping the top-left region the size of the screen. For
        // example, a 2160x1920 wallpaper on a 1080x1920 screen yields its left 1080x1920, while a
        // wallpaper smaller than the screen is kept whole.
        int width = Math.min(metrics.widthPixels, bitmapOrig.getWidth());
        int height = Math.min(metrics.heightPixels, bitmapOrig.getHeight());
        if (width > 0 && height > 0) {
            return Bitmap.createBitmap(bitmapOrig, 0, 0, width, height);
        } else {
            return null;
        }
    }
}
