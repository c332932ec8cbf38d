/*
 * Collects static helpers for the lock screen wallpaper feature: server URLs and switches read
 * from remote config, and export of a bitmap to a public gallery folder. It also saves, locates
 * and deletes copies in the app's private wallpaper directory. The private-file methods all build
 * the same path, wallpaperName plus .jpg under WALLPAPER_DIR, so a file written by saveWallpaper
 * is the one getWallpaperFile returns and deleteWallpaper removes.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class WallpaperHelper {

    public static final String CURRENT_WALLPAPER_KEY = "CURRENT_WALLPAPER_ID";
    public static final String PREVIEW_WALLPAPER_KEY = "PREVIEW_WALLPAPER_ID";
    private static final String WALLPAPER_DIR = "wallpaper";
    private static final String GALLERY_FOLDER = "MAX Wallpaper";

    /**
     * The config value is used as a prefix, so it must end in a slash for these paths to join
     * correctly.
     */
    public static String getHottestUrl() {
        return getServerUrl() + "wallpapers/tags/hottest";
    }

    public static String getCategoriesUrl() {
        return getServerUrl() + "wallpapers/categories/";
    }

    // The wallpaper server's address, which the config can point at another server.
    private static String getServerUrl() {
        return RemoteConfig.getString("https://api.wallpaper-service.example/",
                "Application", "Modules", "SmartLock", "LockScreenPaper", "ServerUrl");
    }

    public static boolean isLockScreenPaperOn() {
        return ScanServiceBase.getConfigBoolean(false,
                new String[]{"Application", "Modules", "SmartLock", "LockScreenPaper", "SwitchOn"});
    }

    /**
     * The first arguments, 1 here and 2 below, are the defaults passed to the config read.
     */
    public static int getNormalAdsCount() {
        return ScanServiceBase.getConfigInt(1,
                new String[]{"Application", "Modules", "SmartLock", "LockScreenPaper", "NormalWallpaperShowAdsCount"});
    }

    public static int getHotAdsCount() {
        return ScanServiceBase.getConfigInt(2,
                new String[]{"Application", "Modules", "SmartLock", "LockScreenPaper", "HotWallpaperShowAdsCount"});
    }

    /**
     * Returns true only when the JPEG was written and the media scan broadcast was sent. A null
     * bitmap, a folder that cannot be created, a failed compress or an IOException all give false.
     */
    public static boolean saveToGallery(Bitmap bitmap) {
        boolean saved = false;
        if (bitmap != null) {
            File dstFile;
            // The folder sits at the root of external storage, and mkdir creates only this last
            // level.
            File dstFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + GALLERY_FOLDER);
            if (!dstFolder.exists() && !dstFolder.mkdir()) {
                return saved;
            }
            dstFile = new File(dstFolder, System.currentTimeMillis() + ".jpg");
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(dstFile);
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                    out.flush();
                    out.close();
                    Uri uri = Uri.fromFile(dstFile);
                    // The scan broadcast asks the media scanner to index the new file so that
                    // gallery apps can list it.
                    MainApplication.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    saved = true;
                } else {
                    out.close();
                }
            } catch (IOException e) {
                // ignore
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return saved;
    }

    /**
     * Writes nothing for an empty name, or when the store already lists this name as a saved
     * internal wallpaper. Failures are swallowed, and nothing reports success.
     */
    public static void saveWallpaper(Bitmap bitmap, String wallpaperName) {
        if (TextUtils.isEmpty(wallpaperName)) {
            return;
        }
        List<WallpaperInfo> wallpapers = WallpaperStore.loadWallpapers();
        for (WallpaperInfo wallpaper : wallpapers) {
            if (TextUtils.equals(wallpaper.mediaId, wallpaperName) && wallpaper.isInternalSaved) {
                return;
            }
        }

        // getDir creates the private directory if it does not exist yet.
        File path = MainApplication.getAppContext().getDir(WALLPAPER_DIR, Context.MODE_PRIVATE);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(path, wallpaperName + ".jpg"));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {

        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Only builds the path, and the file may not exist. An empty name gives null.
     */
    public static File getWallpaperFile(String wallpaperName) {
        if (TextUtils.isEmpty(wallpaperName)) {
            return null;
        }
        File path = MainApplication.getAppContext().getDir(WALLPAPER_DIR, Context.MODE_PRIVATE);
        return new File(path, wallpaperName + ".jpg");
    }

    public static void deleteWallpaper(String wallpaperName) {
        if (TextUtils.isEmpty(wallpaperName)) {
            return;
        }
        File path = MainApplication.getAppContext().getDir(WALLPAPER_DIR, Context.MODE_PRIVATE);
        File dstFile = new File(path, wallpaperName + ".jpg");
        // The boolean result of delete is ignored, so a missing file is not treated as an error.
        dstFile.delete();
    }

}
