package com.velvovex.security.apps.antivirus;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.accessibility.AccessibilityEvent;

import com.tormerio.device.monitor.topapp.TopAppProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton that reports foreground app changes and monitor state changes. Each
 * listener is called on its own handler.
 */
public class TopAppMonitor {
    /**
     * The monitor is active and top apps could be acquired.
     */
    public static final int STATE_ACTIVE = 0x102;
    /**
     * The monitor is active through the accessibility service and top apps could be acquired.
     */
    public static final int STATE_ACTIVE_EXTRA = 0x103;
    /**
     * The monitor is inactive and top apps will be unavailable. This happens when the required
     * permissions are not granted.
     */
    public static final int STATE_INACTIVE = 0x101;

    /**
     * No event.
     */
    public static final int EVENT_NONE = 0;
    /**
     * Indicates the top app changed.
     */
    public static final int EVENT_APP_CHANGED = 1;
    /**
     * Indicates the monitor state changed.
     */
    public static final int EVENT_STATE_CHANGED = 2;

    /**
     * The first style of the top app monitor.
     */
    public static final int EVENT_STYLE_FIRST = 3;
    /**
     * The second style of the top app monitor.
     */
    public static final int EVENT_STYLE_SECOND = 4;
    public static final String TOP_APP_NAME = "topApp";
    public static final String ACTION_MONITOR_STARTED = "com.tormerio.device.monitor.TOP_APP_MONITOR_STARTED";
    public static final String ACTION_MONITOR_STOPPED = "com.tormerio.device.monitor.TOP_APP_MONITOR_STOPPED";

    /**
     * Volatile because the permission and accessibility callbacks write these while other threads
     * read them.
     */
    private volatile boolean accessibilityAvailable = false;
    private volatile boolean usageAccessGranted = false;

    /**
     * Keeps the content observer registered once, and only while at least one listener exists.
     */
    private final AtomicBoolean observing = new AtomicBoolean(false);
    /**
     * Together these flags suppress repeated state events. An event is posted only when a
     * compareAndSet flips one of them; in the active branches || skips the second flag once the
     * first has flipped, while the inactive branch resets both.
     */
    private final AtomicBoolean notifiedActive = new AtomicBoolean(false);
    private final AtomicBoolean notifiedInactive = new AtomicBoolean(false);
    private final Map<Listener, Handler> listeners = new ConcurrentHashMap<>();
    /**
     * A content observer used to watch top app changes and notify registered listeners.
     */
    private final ContentObserver contentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Before API 16 only this overload is called and no Uri is available, so the top app
            // is queried directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // compat
                notifyTopAppChanged(getCurrentTopApp());
            }
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            // super forwards to onChange(boolean), whose SDK check keeps it silent here, so each
            // change notifies only once.
            super.onChange(selfChange, uri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // #onChange(boolean) and #onChange(boolean, Uri) are both called starting from
                // Android 4.1.
                String topApp = ProviderLookup.getExtra(uri, ProviderKeys.KEY_TOP_APP_CHANGE_EXTRA);
                notifyTopAppChanged(topApp);
            }
        }
    };

    /**
     * Seeds both flags and registers listeners for the singleton's lifetime; the shown code never
     * removes them.
     */
    private TopAppMonitor() {
        accessibilityAvailable = AccessibilityServiceManager.getInstance().isAccessibilityAvailable();

        // addListener registers the listener and also returns a fresh permission check, which
        // becomes the initial value.
        usageAccessGranted = UsageAccessMonitor.getInstance().addListener(new UsageAccessMonitor.PermissionListener() {
            @Override
            public void onPermissionChanged(boolean isGranted) {
                usageAccessGranted = isGranted;
                notifyStateChanged();
            }
        });

        AccessibilityServiceManager.getInstance().addListener(new AccessibilityServiceManager.AccessibilityListener() {
            @Override
            public void onReady() {
                accessibilityAvailable = true;
                notifyStateChanged();
            }

            @Override
            public void onAccessibilityEvent(AccessibilityEvent event) {
                // Ignored.
            }

            @Override
            public void onError(int errorCode, String errorDescription) {
                accessibilityAvailable = false;
                notifyStateChanged();
            }
        });
    }

    public static TopAppMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * See {@link #addListener(Listener listener, Handler handler)}.
     */
    public synchronized void addListener(final Listener listener) {
        addListener(listener, null);
    }

    /**
     * A null listener is ignored. Adding the same listener again replaces its handler.
     */
    public synchronized void addListener(final Listener listener, Handler handler) {
        if (listener == null) {
            return;
        }

        // The handler is allowed to be null.
        listeners.put(listener, DeviceUtils.ensureHandler(handler));

        // The current top app is looked up on a new thread and then posted to the listener's
        // handler.
        if (isMonitoringEnabled()) {
            // Notify the new listener of the current top app right away.

            new Thread(new Runnable() {
                @Override
                public void run() {
                    String currentTopApp = getCurrentTopApp();
                    // The handler is read again here, so a listener removed before this thread
                    // runs gets no callback.
                    final Handler h = listeners.get(listener);
                    if (h != null) {
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onTopAppChanged(currentTopApp);
                            }
                        });
                    }
                }
            }).start();
        }

        // Only the first listener registers the observer; later calls find observing already true.
        if (observing.compareAndSet(false, true)) {
            MainApplication.getAppContext().getContentResolver().registerContentObserver(
                    ProviderLookup.getUri(TopAppProvider.class, ProviderKeys.KEY_TOP_APP_CHANGE_URI_PATH),
                    true, contentObserver);
        }
    }

    public synchronized void removeListener(Listener listener) {
        if (listener == null) {
            return;
        }

        listeners.remove(listener);

        // The observer is unregistered only when the last listener leaves.
        if (listeners.isEmpty() && observing.compareAndSet(true, false)) {
            MainApplication.getAppContext().getContentResolver().unregisterContentObserver(contentObserver);
        }
    }

    /**
     * The tag identifies this request; removeTopApp with the same tag stops it.
     */
    public synchronized void recordTopApp(long interval, String tag) {
        TopAppProvider.startMonitor(interval, tag);
    }

    public synchronized void setTopApp(String tag) {
        TopAppProvider.startMonitor(-1L, tag);
    }

    public synchronized void removeTopApp(String tag) {
        TopAppProvider.stopMonitor(tag);
    }

    public boolean isAccessibilityAvailable() {
        return accessibilityAvailable;
    }

    /**
     * Returns "" if the provider throws. When loggingEnabled is set, the exception propagates
     * instead.
     */
    public String getCurrentTopApp() {
        String currentTopApp = "";

        try {
            currentTopApp = TopAppProvider.getTopApp();
        } catch (Exception e) {
            if (MainApplication.loggingEnabled) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

        return currentTopApp;
    }

    /**
     * At API 21 (LOLLIPOP) and below this is always true. Above it, usage access or accessibility
     * is required.
     */
    public boolean isMonitoringEnabled() {
        return accessibilityAvailable ||
                Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && usageAccessGranted ||
                Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Accessibility takes priority (STATE_ACTIVE_EXTRA), then usage access (STATE_ACTIVE), else
     * STATE_INACTIVE.
     */
    private void notifyStateChanged() {
        if (accessibilityAvailable) {
            // Prefer the accessibility service. Mark monitor as active
            if (notifiedActive.compareAndSet(false, true)) {
                notifyEvent(STATE_ACTIVE_EXTRA);
            }
        } else if (isMonitoringEnabled()) {
            // Fall back to usage access.
            if (notifiedActive.compareAndSet(true, false) ||
                    notifiedInactive.compareAndSet(false, true)) {
                notifyEvent(STATE_ACTIVE);
            }
        } else {
            // Mark monitor as inactive
            if (notifiedActive.compareAndSet(true, false) |
                    notifiedInactive.compareAndSet(true, false)) {
                notifyEvent(STATE_INACTIVE);
            }
        }
    }

    private void notifyTopAppChanged(final String topApp) {
        // Changes are dropped while no observer is registered, that is, while there are no
        // listeners.
        if (!observing.get()) return;

        for (final Listener listener : listeners.keySet()) {
            Handler handler = listeners.get(listener);
            if (handler == null) {
                continue;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onTopAppChanged(topApp);
                    }
                }
            });
        }
    }

    private void notifyEvent(final int event) {
        for (final Listener listener : listeners.keySet()) {
            Handler handler = listeners.get(listener);
            if (handler == null) {
                continue;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onEvent(event);
                    }
                }
            });
        }
    }
    /**
     * see {@link TopAppMonitor#STATE_ACTIVE}, {@link TopAppMonitor#STATE_ACTIVE_EXTRA} and
     * {@link TopAppMonitor#STATE_INACTIVE}
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MonitorState {}
    /**
     * see {@link TopAppMonitor#EVENT_NONE}, {@link TopAppMonitor#EVENT_APP_CHANGED} and
     * {@link TopAppMonitor#EVENT_STATE_CHANGED}
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MonitorEvent {}
    /**
     * The lazy holder for {@link TopAppMonitor}'s singleton.
     */
    static class InstanceHolder {
        /**
         * Created on the first getInstance call; class initialization makes this thread-safe
         * without locking.
         */
        private static final TopAppMonitor INSTANCE = new TopAppMonitor();

        private InstanceHolder() {
            // Forbidden to instantiate externally.
        }
    }

    public interface Listener {
        /**
         * Called when the top app is changed.
         *
         * @param topApp the current top app
         */
        void onTopAppChanged(String topApp);

        /**
         * Called when top app monitor's event occurs.
         *
         * @param event See {@link TopAppMonitor#STATE_ACTIVE}, {@link TopAppMonitor#STATE_ACTIVE_EXTRA}
         *              and {@link TopAppMonitor#STATE_INACTIVE}.
         */
        void onEvent(int event);
    }
}
