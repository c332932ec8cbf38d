/*
 * Caches typefaces loaded from assets in one static map keyed by asset path, so each path is
 * loaded once and later calls return the same Typeface instance. Both lookups share the map,
 * whichever one loaded the entry.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

public class TypefaceHelper {

    private static Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    public static Typeface getTypeface(String filePath) {
        Typeface typeface = typefaces.get(filePath);

        if (typeface == null) {
            typeface = Typeface.createFromAsset(MainApplication.getAppContext().getAssets(), filePath);

            typefaces.put(filePath, typeface);
        }

        return typeface;

    }

    /**
     * The given context is used only for the first load of a path; later calls return the cached
     * entry whatever context they pass.
     */
    public static Typeface getTypeface(Context context,String filePath) {
        Typeface typeface = typefaces.get(filePath);

        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), filePath);

            typefaces.put(filePath, typeface);
        }

        return typeface;

    }

}
