package com.velvovex.security.apps.antivirus;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The file scan of the scan guide: media files and installed apps (AppScanner mode 3), reported
 * to the listeners that are attached. Removing a listener only detaches it; the scan goes on.
 */
public final class ScanListeners {
    private static final ScanListeners INSTANCE = new ScanListeners();

    /** Progress of a file scan. */
    public interface ScanListener {
        void onTotalCount(int count);

        void onProgress(int progress, HSSecurityInfo scannedFileInfo);

        void onSucceeded(List<HSSecurityInfo> threats);

        void onFailed(int errorCode, String description);
    }

    private final List<ScanListener> listeners = new ArrayList<>();
    private final List<HSSecurityInfo> threats = new ArrayList<>();
    private AppScanner scanner;

    private ScanListeners() {
    }

    public static ScanListeners getInstance() {
        return INSTANCE;
    }

    /** Attaches the listener and starts a scan unless one is running, which it then joins. */
    public synchronized void startFullScan(ScanListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (scanner != null && scanner.isRunning()) {
            return;
        }
        threats.clear();
        scanner = new AppScanner();
        scanner.startScan(3, null, new HSAppFilter(), new com.velvovex.security.apps.antivirus.ScanListener() {
            @Override
            public void onTotal(int total) {
                for (ScanListener l : snapshot()) {
                    l.onTotalCount(total);
                }
            }

            @Override
            public void onPath(int index, String path) {
            }

            @Override
            public void onInfo(int index, HSSecurityInfo info) {
                synchronized (ScanListeners.this) {
                    if (info.getDangerLevel() != 0) {
                        threats.add(info);
                    }
                }
                for (ScanListener l : snapshot()) {
                    l.onProgress(index, info);
                }
            }

            @Override
            public void onFinished() {
                List<HSSecurityInfo> found;
                synchronized (ScanListeners.this) {
                    found = new ArrayList<>(threats);
                }
                for (ScanListener l : snapshot()) {
                    l.onSucceeded(found);
                }
            }

            @Override
            public void onError(int errCode, String message) {
                for (ScanListener l : snapshot()) {
                    l.onFailed(errCode, message);
                }
            }
        });
    }

    public synchronized void stopSecurityScan(ScanListener listener) {
        listeners.remove(listener);
    }

    private synchronized List<ScanListener> snapshot() {
        return new ArrayList<>(listeners);
    }
}
