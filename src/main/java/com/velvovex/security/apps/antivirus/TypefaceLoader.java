package com.velvovex.security.apps.antivirus;

import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts from the app's assets, each once. A font that can't be loaded gives null, so the
 * view keeps its default.
 */
public class TypefaceLoader {

    private static final Map<String, Typeface> CACHE = new HashMap<>();

    public static synchronized Typeface getTypeface(String assetPath) {
        if (!CACHE.containsKey(assetPath)) {
            Typeface typeface = null;
            try {
                typeface = Typeface.createFromAsset(MainApplication.getAppContext().getAssets(), assetPath);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            CACHE.put(assetPath, typeface);
        }
        return CACHE.get(assetPath);
    }
}
