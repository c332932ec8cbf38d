package net.vallara.canary;

import android.app.Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches released ad objects for leaks: install() names the ad SDK build, and each destroyed
 * ad view or adapter is handed to refWatcher, which holds it only weakly.
 */
public class Canary {

    public static final RefWatcher refWatcher = new RefWatcher();
    private static String version;
    private static long buildTime;

    public static void install(Application application, String sdkVersion, long buildTimeMillis) {
        version = sdkVersion;
        buildTime = buildTimeMillis;
    }

    public static class RefWatcher {
        private final List<WeakReference<Object>> watched = new ArrayList<>();

        public synchronized void watch(Object released) {
            watched.add(new WeakReference<>(released));
        }
    }
}
