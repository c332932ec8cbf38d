// Stand-in for the image-loading library's entry point under the app's name GlideRegistry: request builders per context, a memory cache, and clearing a view's load.
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlideRegistry {

    private static GlideRegistry instance;

    static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final Context context;
    final LruCache<String, Object> memoryCache = new LruCache<>(64);
    /** The request each view waits for; a newer request or clear() replaces it. */
    final Map<View, ImageRequestManager<?, ?, ?, ?>> pending = new WeakHashMap<>();

    private GlideRegistry(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GlideRegistry getInstance(Context context) {
        if (instance == null) {
            instance = new GlideRegistry(context);
        }
        return instance;
    }

    public static ImageRequestManager<Object, Object, android.graphics.drawable.Drawable, android.graphics.drawable.Drawable> with(Context context) {
        return new ImageRequestManager<>(getInstance(context), context);
    }

    public static ImageRequestManager<Object, Object, android.graphics.drawable.Drawable, android.graphics.drawable.Drawable> with(Fragment fragment) {
        return with(fragment.getActivity());
    }

    /** Drops what the view waits for and clears its image. */
    public static void clear(View view) {
        if (instance != null) {
            synchronized (instance.pending) {
                instance.pending.remove(view);
            }
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }
}
