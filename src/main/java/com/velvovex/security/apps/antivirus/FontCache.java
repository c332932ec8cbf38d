package com.velvovex.security.apps.antivirus;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the app's assets, each loaded once.
 */
public final class FontCache {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private FontCache() {
    }

    /**
     * Null when the asset cannot be loaded.
     */
    public static synchronized Typeface getTypeface(String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(AppContext.getAppContext().getAssets(), assetPath);
            } catch (RuntimeException e) {
                return null;
            }
            CACHE.put(assetPath, typeface);
        }
        return typeface;
    }
}
