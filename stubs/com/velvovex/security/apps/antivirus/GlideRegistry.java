// Stand-in for the image-loading library's entry point under the app's name GlideRegistry: request builders per context, a memory cache, clearing a view's load, and the manifest's loader modules applied at start.
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GlideRegistry {

    private static GlideRegistry instance;

    static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final Context context;
    final LruCache<String, Object> memoryCache = new LruCache<>(64);

    private GlideRegistry(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized GlideRegistry getInstance(Context context) {
        if (instance == null) {
            List<GlideModule> modules = readModules(context);
            GlideBuilder builder = new GlideBuilder();
            for (GlideModule module : modules) {
                module.applyOptions(context, builder);
            }
            instance = new GlideRegistry(context);
            for (GlideModule module : modules) {
                module.registerComponents(context, instance);
            }
        }
        return instance;
    }

    /** The modules that the manifest names: application meta-data whose value is "GlideModule". */
    private static List<GlideModule> readModules(Context context) {
        List<GlideModule> modules = new ArrayList<>();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                for (String name : metaData.keySet()) {
                    if ("GlideModule".equals(metaData.get(name))) {
                        modules.add((GlideModule) Class.forName(name).newInstance());
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException("Cannot read the loader modules", e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create a loader module", e);
        }
        return modules;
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
            ViewTarget.setRequest(view, null);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
    }

    public void clearMemory() {
        memoryCache.evictAll();
    }
}
