/*
 * Persists wallpaper metadata and paging positions as JSON strings in a named settings file. The
 * wallpaper list is one JSON array; saveWallpaper reads it, replaces or prepends one entry and
 * writes it all back, while saveWallpapers overwrites it. Hot-page index is a plain int, and theme
 * page indexes share one JSON object keyed by category. All access goes through WallpaperPrefs,
 * which opens the settings file on each call.
 */
package com.velvovex.security.apps.antivirus;

import android.text.TextUtils;

import com.bridazo.test.module.smartlocker.wallpaper.WallpaperInfo;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperStore {
    /**
     * Holds the whole wallpaper list as one JSON array string.
     */
    private static final String KEY_WALLPAPER_LIST = "PREF_KEY_WALLPAPER_LIST";
    private static final String KEY_CUSTOM_WALLPAPER_ID = "PREF_KEY_CUSTOM_WALLPAPER_ID";
    private static final String KEY_HOT_PAGE_INDEX = "PREF_KEY_HOT_WALLPAPER_PAGE_INDEX";
    private static final String KEY_THEME_PAGE_INDEX = "PREF_KEY_THEME_WALLPAPER_PAGE_INDEX";

    /**
     * Per-entry JSON field names; loading and both save methods must use the same set.
     */
    private static final String KEY_MEDIA_ID = "PREF_KEY_MEDIA_ID";
    private static final String KEY_THUMBNAIL_URL = "PREF_KEY_THUMBNAIL_URL";
    private static final String KEY_HD_URL = "PREF_KEY_HD_URL";
    private static final String KEY_IS_UNLOCKED = "PREF_KEY_IS_UNLOCKED";
    private static final String KEY_IS_HOT_WALLPAPER = "PREF_KEY_IS_HOT_WALLPAPER";
    private static final String KEY_IS_INTERNAL_SAVED = "PREF_KEY_IS_INTERNAL_SAVED";
    private static final String KEY_WATCHED_ADS_COUNT = "PREF_KEY_WATCHED_ADS_COUNT";

    /**
     * Parses the stored array into a new list in stored order. A missing or unparsable array
     * yields an empty list, and any entry missing a field is skipped instead of failing the whole
     * load.
     */
    public static List<WallpaperInfo> loadWallpapers() {
        List<WallpaperInfo> wallpapers = new LinkedList<>();
        String content = WallpaperPrefs.getString(KEY_WALLPAPER_LIST, "");

        try {
            // The default empty string is not valid JSON, so a first run ends up in the outer
            // catch with an empty list.
            JSONArray array = new JSONArray(content);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object;
                WallpaperInfo wallpaperInfo;
                // Per-entry try, so one bad object drops only itself.
                try {
                    object = array.getJSONObject(i);
                    wallpaperInfo = new WallpaperInfo();
                    wallpaperInfo.mediaId = object.getString(KEY_MEDIA_ID);
                    wallpaperInfo.thumbnailUrl = object.getString(KEY_THUMBNAIL_URL);
                    wallpaperInfo.hdUrl = object.getString(KEY_HD_URL);
                    wallpaperInfo.watchedAdsCount = object.getInt(KEY_WATCHED_ADS_COUNT);
                    wallpaperInfo.isUnlocked = object.getBoolean(KEY_IS_UNLOCKED);
                    wallpaperInfo.isHotWallpaper = object.getBoolean(KEY_IS_HOT_WALLPAPER);
                    wallpaperInfo.isInternalSaved = object.getBoolean(KEY_IS_INTERNAL_SAVED);
                    wallpapers.add(wallpaperInfo);
                } catch (JSONException e) {

                }
            }
        } catch (JSONException e) {

        }
        return wallpapers;

    }

    /**
     * Inserts or updates one wallpaper in the stored list: an existing match keeps its position, a
     * new one goes to the front. The whole list is re-serialised on every call.
     */
    public static void saveWallpaper(WallpaperInfo wallpaperInfo) {
        List<WallpaperInfo> wallpaperInfos = loadWallpapers();
        // The match is found with List.indexOf, so it depends on how WallpaperInfo defines equals.
        int index = wallpaperInfos.indexOf(wallpaperInfo);
        if (index >= 0) {
            wallpaperInfos.remove(index);
            wallpaperInfos.add(index, wallpaperInfo);
        } else {
            wallpaperInfos.add(0, wallpaperInfo);
        }
        // Same serialisation as saveWallpapers; the field set must stay in step with
        // loadWallpapers.
        JSONArray array = new JSONArray();
        JSONObject object;
        try {
            for (WallpaperInfo info : wallpaperInfos) {
                object = new JSONObject();
                object.put(KEY_MEDIA_ID, info.mediaId);
                object.put(KEY_THUMBNAIL_URL, info.thumbnailUrl);
                object.put(KEY_HD_URL, info.hdUrl);
                object.put(KEY_IS_UNLOCKED, info.isUnlocked);
                object.put(KEY_WATCHED_ADS_COUNT, info.watchedAdsCount);
                object.put(KEY_IS_HOT_WALLPAPER, info.isHotWallpaper);
                object.put(KEY_IS_INTERNAL_SAVED, info.isInternalSaved);
                array.put(object);
            }
        } catch (JSONException e) {

        }
        WallpaperPrefs.putString(KEY_WALLPAPER_LIST, array.toString());
    }

    /**
     * Replaces the stored list with exactly the given one, in the given order.
     */
    public static void saveWallpapers(List<WallpaperInfo> wallpaperInfos) {
        JSONArray array = new JSONArray();
        JSONObject object;
        try {
            for (WallpaperInfo info : wallpaperInfos) {
                object = new JSONObject();
                object.put(KEY_MEDIA_ID, info.mediaId);
                object.put(KEY_THUMBNAIL_URL, info.thumbnailUrl);
                object.put(KEY_HD_URL, info.hdUrl);
                object.put(KEY_IS_UNLOCKED, info.isUnlocked);
                object.put(KEY_WATCHED_ADS_COUNT, info.watchedAdsCount);
                object.put(KEY_IS_HOT_WALLPAPER, info.isHotWallpaper);
                object.put(KEY_IS_INTERNAL_SAVED, info.isInternalSaved);
                array.put(object);
            }
        } catch (JSONException e) {

        }
        WallpaperPrefs.putString(KEY_WALLPAPER_LIST, array.toString());
    }

    /**
     * Returns an empty string when no custom wallpaper has been set.
     */
    public static String getCustomWallpaperId() {
        return WallpaperPrefs.getString(KEY_CUSTOM_WALLPAPER_ID, "");
    }

    /**
     * A null id is ignored, leaving any stored id in place.
     */
    public static void setCustomWallpaperId(String mediaId) {
        if (mediaId != null) {
            WallpaperPrefs.putString(KEY_CUSTOM_WALLPAPER_ID, mediaId);
        }
    }

    /**
     * Settings access scoped to one preferences name; every call creates the settings object
     * afresh from the application context.
     */
    static class WallpaperPrefs {
        private static final String PREFS_NAME = "optimizer_smart_locker_wallpaper";

        private WallpaperPrefs() {
        }

        private static void putString(String key, String value) {
            SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).putString(key, value);
        }

        private static String getString(String key, String defValue) {
            return SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).getString(key, defValue);
        }

        private static void putInt(String key, int value) {
            SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).putInt(key, value);
        }

        /**
         * Returns 0 for a missing key, which callers treat as "not set".
         */
        private static int getInt(String key) {
            return SettingsManager.create(MainApplication.getAppContext(), PREFS_NAME).getInt(key, 0);
        }
    }

    public static void setHotPageIndex(int pageIndex) {
        WallpaperPrefs.putInt(KEY_HOT_PAGE_INDEX, pageIndex);
    }

    /**
     * A stored 0 or missing value reads as page 1, so storing 0 cannot be told apart from never
     * storing.
     */
    public static int getHotPageIndex() {
        int pageIndex = WallpaperPrefs.getInt(KEY_HOT_PAGE_INDEX);
        return pageIndex == 0 ? 1 : pageIndex;
    }

    /**
     * Updates one category's page inside the shared JSON object and writes the object back. If the
     * stored text cannot be parsed, object stays null and nothing is written.
     */
    public static void setThemePageIndex(String category, int pageIndex) {
        JSONObject object = null;
        try {
            String content = WallpaperPrefs.getString(KEY_THEME_PAGE_INDEX, "");

            if (TextUtils.isEmpty(content)) {
                object = new JSONObject();
            } else {
                object = new JSONObject(content);
            }

            object.put(category, pageIndex);

        } catch (JSONException e) {

        } finally {
            // If put fails after parsing, the parsed object is still written back without the
            // change.
            if (object != null) {
                WallpaperPrefs.putString(KEY_THEME_PAGE_INDEX, object.toString());
            }
        }
    }

    /**
     * Returns the stored page for the category, or 1 when nothing is stored, the category is
     * absent, or parsing fails.
     */
    public static int getThemePageIndex(String category) {
        int page = 1;

        try {
            JSONObject object = new JSONObject(WallpaperPrefs.getString(KEY_THEME_PAGE_INDEX, ""));
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // The key scan stops at the first exact match; TextUtils.equals also matches two
                // nulls.
                if (TextUtils.equals(key, category)) {
                    page = object.getInt(category);
                    break;
                }
            }
        } catch (JSONException e) {
            page = 1;
        }
        return page;
    }

}
