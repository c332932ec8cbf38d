package com.velvovex.security.apps.antivirus;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;

import com.tormerio.devicemonitor.accessibility.HSAccessibilityService;

import java.util.ArrayList;
import java.util.List;

/**
 * Does the work of AccessibilityTaskService through HSAccessibilityService, which presses the
 * buttons of the system's app details page. A clean run opens that page for each package and
 * presses "Clear cache". A force stop presses "Force stop" and its confirmation on the page the
 * caller opened (AppForceStopper opens it through LaunchpadActivity). Error codes: 1 canceled, 2 already running,
 * 3 empty list, 5 accessibility service off.
 */
public class AccessibilityTaskManager {

    /** What AccessibilityCleaner hands its results to. */
    public interface TaskCallback {
        void onSuccess();

        void onProgress(int processed, int total, String currentPath);

        void onFinish();

        void onError(int code, String message);
    }

    /** Time the details page gets to open before its buttons are pressed. */
    static final long STEP_DELAY_MS = 1500;

    private static final String[] CLEAR_CACHE_LABELS = {"Clear cache", "CLEAR CACHE"};
    private static final String[] STORAGE_LABELS = {"Storage", "Storage & cache"};
    private static final String[] FORCE_STOP_LABELS = {"Force stop", "FORCE STOP"};
    private static final String[] CONFIRM_LABELS = {"OK"};

    private static final AccessibilityTaskManager INSTANCE = new AccessibilityTaskManager();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private AccessibilityProcessListener cleanListener;
    private List<String> cleanList;
    private int cleanIndex;

    private ManualAccessibilityListener forceStopListener;

    public static AccessibilityTaskManager getInstance() {
        return INSTANCE;
    }

    public synchronized void startClean(int mode, List<String> toCleanList, int retryCount, AccessibilityProcessListener listener) throws RemoteException {
        if (cleanListener != null) {
            listener.onFailed(2, "already running:" + mode);
            return;
        }
        if (!HSAccessibilityService.isAvailable()) {
            listener.onFailed(5, "accessibility service not available");
            return;
        }
        if (mode != 3 && (toCleanList == null || toCleanList.isEmpty())) {
            listener.onFailed(3, "toCleanList is empty");
            return;
        }
        cleanListener = listener;
        cleanList = toCleanList == null ? new ArrayList<String>() : new ArrayList<>(toCleanList);
        cleanIndex = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                cleanNext();
            }
        });
    }

    private synchronized void cleanNext() {
        final AccessibilityProcessListener listener = cleanListener;
        if (listener == null) {
            return;
        }
        try {
            if (cleanIndex >= cleanList.size()) {
                cleanListener = null;
                listener.onSucceeded();
                listener.onFinished();
                return;
            }
            final String packageName = cleanList.get(cleanIndex);
            openAppDetails(packageName);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    HSAccessibilityService service = HSAccessibilityService.getInstance();
                    if (service != null) {
                        service.clickNodeByText(STORAGE_LABELS);
                        service.clickNodeByText(CLEAR_CACHE_LABELS);
                        service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                    }
                    synchronized (AccessibilityTaskManager.this) {
                        if (cleanListener != listener) {
                            return;
                        }
                        cleanIndex++;
                        try {
                            listener.onProgress(cleanIndex, cleanList.size(), packageName);
                        } catch (RemoteException e) {
                            cleanListener = null;
                            return;
                        }
                    }
                    cleanNext();
                }
            }, STEP_DELAY_MS);
        } catch (RemoteException e) {
            cleanListener = null;
        }
    }

    public synchronized void cancelClean() {
        AccessibilityProcessListener listener = cleanListener;
        cleanListener = null;
        if (listener != null) {
            try {
                listener.onFailed(1, "Canceled");
            } catch (RemoteException ignored) {
            }
        }
    }

    public synchronized void forceStopApp(int mode, int callerPid, final String packageName, final ManualAccessibilityListener listener) throws RemoteException {
        if (forceStopListener != null) {
            listener.onFailed(2, "already running:" + mode);
            return;
        }
        if (!HSAccessibilityService.isAvailable()) {
            listener.onFailed(5, "accessibility service not available");
            return;
        }
        forceStopListener = listener;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HSAccessibilityService service = HSAccessibilityService.getInstance();
                boolean stopped = service != null && service.clickNodeByText(FORCE_STOP_LABELS);
                if (stopped) {
                    service.clickNodeByText(CONFIRM_LABELS);
                }
                if (service != null) {
                    service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
                }
                synchronized (AccessibilityTaskManager.this) {
                    if (forceStopListener != listener) {
                        return;
                    }
                    forceStopListener = null;
                }
                try {
                    if (stopped) {
                        listener.onSucceeded();
                    } else {
                        listener.onFailed(6, "force stop button not found:" + packageName);
                    }
                } catch (RemoteException ignored) {
                }
            }
        }, STEP_DELAY_MS);
    }

    public synchronized void cancelForceStop() {
        ManualAccessibilityListener listener = forceStopListener;
        forceStopListener = null;
        if (listener != null) {
            try {
                listener.onFailed(1, "Canceled");
            } catch (RemoteException ignored) {
            }
        }
    }

    private static void openAppDetails(String packageName) {
        Context context = AppContext.getAppContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(intent);
    }
}
