package com.velvovex.security.apps.antivirus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityEvent;

import com.tormerio.device.accessibility.service.AccessibilityProvider;
import com.tormerio.device.accessibility.service.HSAccPartnerService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's accessibility service as any process sees it: whether it runs, and its events. While
 * a listener is added, the manager stays bound to HSAccPartnerService and passes each event on,
 * on the main thread. Listeners hear onReady once the service is seen running, and onError when
 * the partner service can't be reached.
 */
public class AccessibilityServiceManager {

    public interface AccessibilityListener {
        void onReady();

        void onAccessibilityEvent(AccessibilityEvent event);

        void onError(int errorCode, String errorDescription);
    }

    public static final int ERROR_BIND_FAILED = 1;
    public static final int ERROR_REMOTE = 2;

    private static AccessibilityServiceManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AccessibilityListener> listeners = new CopyOnWriteArrayList<>();
    private AccService service;
    private int eventListenerId = -1;
    private boolean bound;
    private boolean ready;

    private final AccEventListener.Stub eventListener = new AccEventListener.Stub() {
        @Override
        public void onAccessibilityEvent(final AccessibilityEvent event) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // An event proves that the service runs, even before the bind reported it.
                    notifyReady();
                    for (AccessibilityListener listener : listeners) {
                        listener.onAccessibilityEvent(event);
                    }
                }
            });
        }
    };

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = AccService.Stub.asInterface(binder);
            try {
                eventListenerId = service.registerListener(eventListener);
                if (service.isAvailable()) {
                    notifyReady();
                }
            } catch (RemoteException e) {
                notifyError(ERROR_REMOTE, e.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            eventListenerId = -1;
            ready = false;
        }
    };

    public static synchronized AccessibilityServiceManager getInstance() {
        if (instance == null) {
            instance = new AccessibilityServiceManager();
        }
        return instance;
    }

    /**
     * Asks the accessibility provider, which answers for the process the service runs in.
     */
    public boolean isAccessibilityAvailable() {
        Context context = AppContext.getAppContext();
        try {
            Bundle result = context.getContentResolver().call(
                    Uri.parse("content://" + context.getPackageName() + "." + AccessibilityProvider.class.getName()),
                    AccessibilityProvider.ACCESSIBILITY_AVAILABLE_KEY, null, null);
            return result != null && result.getBoolean(AccessibilityProvider.ACCESSIBILITY_AVAILABLE_KEY, false);
        } catch (Exception e) {
            return false;
        }
    }

    public void addListener(AccessibilityListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (!bound) {
            Context context = AppContext.getAppContext();
            bound = context.bindService(new Intent(context, HSAccPartnerService.class), connection, Context.BIND_AUTO_CREATE);
            if (!bound) {
                notifyError(ERROR_BIND_FAILED, "HSAccPartnerService can't be bound");
            }
        } else if (ready) {
            listener.onReady();
        }
    }

    public void removeListener(AccessibilityListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && bound) {
            if (service != null && eventListenerId != -1) {
                try {
                    service.unregisterListener(eventListenerId);
                } catch (RemoteException ignored) {
                }
            }
            AppContext.getAppContext().unbindService(connection);
            bound = false;
            service = null;
            eventListenerId = -1;
            ready = false;
        }
    }

    private void notifyReady() {
        if (ready) {
            return;
        }
        ready = true;
        for (AccessibilityListener listener : listeners) {
            listener.onReady();
        }
    }

    private void notifyError(int code, String message) {
        for (AccessibilityListener listener : listeners) {
            listener.onError(code, message);
        }
    }
}
