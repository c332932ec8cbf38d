package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

/**
 * Where the custom UI of an ad comes from: one path for every screen, or one each for small,
 * normal and large screens.
 */
public class UiAssets {
    private final String defaultPath;
    private final String smallPath;
    private final String normalPath;
    private final String largePath;

    public UiAssets(String defaultPath) {
        this.defaultPath = defaultPath;
        this.smallPath = null;
        this.normalPath = null;
        this.largePath = null;
    }

    public UiAssets(String smallPath, String normalPath, String largePath) {
        this.defaultPath = null;
        this.smallPath = smallPath;
        this.normalPath = normalPath;
        this.largePath = largePath;
    }

    /**
     * The path for this screen; a size without its own path falls back to normal.
     */
    public String getPath(Context context) {
        if (!TextUtils.isEmpty(defaultPath)) {
            return defaultPath;
        }
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (size <= Configuration.SCREENLAYOUT_SIZE_SMALL && !TextUtils.isEmpty(smallPath)) {
            return smallPath;
        }
        if (size >= Configuration.SCREENLAYOUT_SIZE_LARGE && !TextUtils.isEmpty(largePath)) {
            return largePath;
        }
        return normalPath;
    }
}
