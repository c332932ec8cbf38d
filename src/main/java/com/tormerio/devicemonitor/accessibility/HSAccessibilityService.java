package com.tormerio.devicemonitor.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.os.RemoteException;
import android.util.SparseArray;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.velvovex.security.apps.antivirus.AccEventListener;

import java.util.List;

/**
 * The app's accessibility service. While the user has it switched on, it hands window events to
 * the registered listeners and lets the app press buttons on other screens.
 */
public class HSAccessibilityService extends AccessibilityService {

    private static volatile HSAccessibilityService instance;

    private static final SparseArray<AccEventListener> listeners = new SparseArray<>();

    private static int nextListenerId = 1;

    public static HSAccessibilityService getInstance() {
        return instance;
    }

    /** True while the service is connected. */
    public static boolean isAvailable() {
        return instance != null;
    }

    /** Returns the id that unregisterListener takes. */
    public static synchronized int registerListener(AccEventListener listener) {
        int id = nextListenerId++;
        listeners.put(id, listener);
        return id;
    }

    public static synchronized void unregisterListener(int id) {
        listeners.remove(id);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        SparseArray<AccEventListener> copy;
        synchronized (HSAccessibilityService.class) {
            copy = listeners.clone();
        }
        for (int i = 0; i < copy.size(); i++) {
            try {
                copy.valueAt(i).onAccessibilityEvent(event);
            } catch (RemoteException e) {
                unregisterListener(copy.keyAt(i));
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    /**
     * Clicks the first enabled node in the active window whose text matches one of the labels,
     * or its nearest clickable parent. Returns false when nothing matched.
     */
    public boolean clickNodeByText(String... labels) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return false;
        }
        for (String label : labels) {
            List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(label);
            if (nodes == null) {
                continue;
            }
            for (AccessibilityNodeInfo node : nodes) {
                AccessibilityNodeInfo target = node;
                while (target != null && !target.isClickable()) {
                    target = target.getParent();
                }
                if (target != null && target.isEnabled()) {
                    return target.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                }
            }
        }
        return false;
    }
}
