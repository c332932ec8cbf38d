/*
 * Tracks whether app ops allows usage-stats access for this package. On Lollipop and later, the
 * constructor reads the mode once and then watches it through AppOpsManager, posting each change
 * to registered listeners on their handlers. Below Lollipop, it always reports false and registers
 * no listeners. A lazy holder creates the single instance.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Process;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is used to detect if the permission android.permission.PACKAGE_USAGE_STATS is granted.
 */
public class UsageAccessMonitor {
    /**
     * Each listener is paired with the handler its callbacks are posted to.
     */
    private final Map<PermissionListener, Handler> listeners = new ConcurrentHashMap<>();
    /**
     * Volatile because the op-change callback writes it outside the object's lock.
     */
    private volatile boolean granted = false;
    private AppOpsManager appOpsManager;

    private UsageAccessMonitor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appOpsManager = (AppOpsManager) MainApplication.getAppContext().getSystemService(Context.APP_OPS_SERVICE);
            granted = checkUsageAccess();
            watchUsageAccess();
        }
    }

    public static UsageAccessMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Below Lollipop, the answer is false whatever the field holds.
     */
    public synchronized boolean isGranted() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        } else {
            return granted;
        }
    }

    public synchronized boolean addListener(PermissionListener listener) {
        return addListener(listener, null);
    }

    /**
     * Registering also re-reads the mode and caches it. That refresh does not notify other
     * listeners, and the returned value lets the caller start with the current state.
     */
    public synchronized boolean addListener(PermissionListener listener, Handler handler) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        if (listener != null) {
            listeners.put(listener, DeviceUtils.ensureHandler(handler));
        }
        granted = checkUsageAccess();
        return granted;
    }

    public synchronized void removeListener(PermissionListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean checkUsageAccess() {
        // Only MODE_ALLOWED counts as granted, so a default or ignored mode yields false.
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                @SuppressWarnings("TargetApi") int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        Process.myUid(), MainApplication.getAppContext().getPackageName());
                Logger2.log("libDevice", "mode:" + mode);
                granted = (mode == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                // With logging enabled the failure propagates. Otherwise it is printed and the
                // check reports false.
                if (MainApplication.loggingEnabled) {
                    throw e;
                }
                e.printStackTrace();
            }
        }
        return granted;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void watchUsageAccess() {
        // The callback re-reads the mode and compares it with the cached value, so listeners hear
        // only real transitions and never a repeat of the same state.
        appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                MainApplication.getAppContext().getPackageName(), new AppOpsManager.OnOpChangedListener() {
                    @Override
                    public void onOpChanged(String op, String packageName) {
                        int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                Process.myUid(), MainApplication.getAppContext().getPackageName());
                        boolean currentGranted = (mode == AppOpsManager.MODE_ALLOWED);
                        if (currentGranted != granted) {
                            granted = currentGranted;
                            Logger2.log("libDevice", "isUsageAccessGranted:" + granted);
                            notifyPermissionChanged(granted);
                        }
                    }
                });
    }

    /**
     * Each callback is posted to its listener's handler. A listener without a handler is skipped.
     */
    private void notifyPermissionChanged(final boolean isGranted) {
        for (final PermissionListener listener : listeners.keySet()) {
            Handler handler = listeners.get(listener);
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPermissionChanged(isGranted);
                        }
                    }
                });
            }
        }
    }

    public interface PermissionListener {

        void onPermissionChanged(boolean isGranted);
    }

    /**
     * INSTANCE is built on the first getInstance call, and class initialization ensures only one
     * is ever created.
     */
    static class InstanceHolder {
        private static final UsageAccessMonitor INSTANCE = new UsageAccessMonitor();

        private InstanceHolder() {
        }
    }
}
