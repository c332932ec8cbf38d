/*
 * Runs app security scans in the security service and fans their events out to listeners, each on
 * its own Handler. startFilteredScan and startListScan share one running flag: each binds the
 * service through a fresh ServiceConnector, passes a ScanCallback stub, and turns progress, found
 * items, completion and errors into posts on listener Handlers. The first completion or error
 * clears running and empties the listener map, so each scan delivers at most one terminal event.
 * cancel reports an error to listeners before a second binding asks the service to stop scanning.
 */
package com.velvovex.security.apps.antivirus;

import com.velvovex.security.apps.antivirus.SecurityScanManager.SecurityScanListener;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.clean.security.SecurityService;
import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class SecurityScanner {
    private final Map<SecurityScanListener, Handler> listeners;
    final AtomicBoolean running;
    /**
     * Holds the stub for the most recent scan; starting a new scan overwrites it.
     */
    ScanCallback callback;

    public SecurityScanner() {
        listeners = new ConcurrentHashMap<>();
        running = new AtomicBoolean(false);
    }

    public boolean isRunning() {
        return running.get();
    }

    public void startFilteredScan(int scanType, final HSAppFilter filter) {
        // Filtered and list scans share the flag, so only one of them runs per instance and a call
        // while running is ignored.
        if (running.compareAndSet(false, true)) {
            final ServiceConnector connector = new ServiceConnector();
            connector.bind(new Intent(MainApplication.getAppContext(), SecurityService.class), new ServiceConnector.ConnectionCallback() {
                @Override
                public void onConnected(IBinder service) {
                    // If running was cleared before the binding completed, for example by cancel,
                    // the connection is released and no scan starts.
                    if (!running.get()) {
                        connector.unbind();
                        return;
                    }

                    try {
                        callback = new ScanCallback.ScanCallbackStub() {
                            // Collects threats for the completion report; per-file errors in a
                            // filtered scan are posted to listeners but not added here.
                            List<HSSecurityInfo> foundInfos = new ArrayList<HSSecurityInfo>();

                            @Override
                            public void onProgress(int progress) throws RemoteException {
                                notifyProgress(progress);
                            }

                            @Override
                            public void onError(int errCode, String path) throws RemoteException {
                                HSSecurityInfo info = new HSSecurityInfo();
                                // A per-file error is reported as a found item of info type 2
                                // carrying the path, with the error code passed where a threat
                                // type would go.
                                info.setInfoType(2).setPath(path);
                                notifyFound(errCode, info);
                            }

                            @Override
                            public void onThreatFound(int threatType, HSSecurityInfo threatInfo) throws RemoteException {
                                foundInfos.add(threatInfo);
                                notifyFound(threatType, threatInfo);
                            }

                            @Override
                            public void onScanFinished() throws RemoteException {
                                // Items are reported in the order the service delivered them,
                                // unsorted.
                                notifyComplete(foundInfos);
                                connector.unbind();
                            }

                            @Override
                            public void onScanError(int errCode, String path) throws RemoteException {
                                notifyError(errCode, path);
                                connector.unbind();
                            }
                        };
                        EngineServiceManager.ServiceStub.asInterface(service).startFilteredScan(scanType, filter, callback);
                    } catch (Exception e) {
                        // Failures while creating the stub or calling the service become error 4
                        // with the exception message.
                        notifyError(4, e.getMessage());
                        connector.unbind();
                    }
                }

                @Override
                public void onDisconnected() {
                    // Error 5 is posted only if no terminal event came first; the unbind happens
                    // either way.
                    notifyError(5, "Service Disconnected");
                    connector.unbind();
                }
            });
        }
    }

    public void startListScan(final List<HSSecurityInfo> infos) {
        if (running.compareAndSet(false, true)) {
            final ServiceConnector connector = new ServiceConnector();
            connector.bind(new Intent(MainApplication.getAppContext(), SecurityService.class), new ServiceConnector.ConnectionCallback() {
                @Override
                public void onConnected(IBinder service) {
                    if (!running.get()) {
                        connector.unbind();
                        return;
                    }

                    try {
                        callback = new ScanCallback.ScanCallbackStub() {
                            List<HSSecurityInfo> foundInfos = new ArrayList<HSSecurityInfo>();

                            @Override
                            public void onProgress(int progress) throws RemoteException {
                                notifyProgress(progress);
                            }

                            @Override
                            public void onError(int errCode, String path) throws RemoteException {
                                HSSecurityInfo info = new HSSecurityInfo();
                                info.setInfoType(2).setPath(path);
                                // In a list scan, per-file errors are kept too, so they appear in
                                // the completion list alongside threats.
                                foundInfos.add(info);
                                notifyFound(errCode, info);
                            }

                            @Override
                            public void onThreatFound(int threatType, HSSecurityInfo threatInfo) throws RemoteException {
                                notifyFound(threatType, threatInfo);
                                foundInfos.add(threatInfo);
                            }

                            @Override
                            public void onScanFinished() throws RemoteException {
                                // Orders the collected items by danger level using
                                // FeatureSwitches.compareLong; Collections.sort is stable, so
                                // items with equal levels keep their arrival order.
                                Collections.sort(foundInfos, new Comparator() {
                                    @Override
                                    public int compare(Object o, Object o1) {
                                        return compareInfos((HSSecurityInfo) o, (HSSecurityInfo) o1);
                                    }

                                    public int compareInfos(HSSecurityInfo info1, HSSecurityInfo info2) {
                                        return FeatureSwitches.compareLong(info1.getDangerLevel(), info2.getDangerLevel());
                                    }
                                });
                                notifyComplete(foundInfos);
                                connector.unbind();
                            }

                            @Override
                            public void onScanError(int errCode, String path) throws RemoteException {
                                notifyError(errCode, path);
                                connector.unbind();
                            }
                        };
                        // The list is passed to the service as given; the service's callbacks then
                        // drive the stub above.
                        EngineServiceManager.ServiceStub.asInterface(service).scanList(infos, callback);
                    } catch (Exception e) {
                        notifyError(4, e.getMessage());
                        connector.unbind();
                    }
                }

                @Override
                public void onDisconnected() {
                    notifyError(5, "Service Disconnected");
                    connector.unbind();
                }
            });
        }
    }

    // Reports the cancellation to listeners, then asks the service to stop scanning
    public void cancel() {
        // Reporting first clears running, so a binding that has not connected yet releases itself
        // instead of starting the scan, and late events from the service are dropped; if nothing
        // was running, no error is posted.
        notifyError(1, "Canceled");
        final ServiceConnector connector = new ServiceConnector();
        connector.bind(new Intent(MainApplication.getAppContext(), SecurityService.class), new ServiceConnector.ConnectionCallback() {
            @Override
            public void onConnected(IBinder service) {
                try {
                    // In the service this cancels whichever AppScanner is running, which also
                    // covers list scans; exceptions are swallowed.
                    EngineServiceManager.ServiceStub.asInterface(service).cancelFilteredScan();
                } catch (Exception e) {
                }
                connector.unbind();
            }

            @Override
            public void onDisconnected() {
                connector.unbind();
            }
        });
    }

    public void addListener(SecurityScanListener listener) {
        addListener(listener, null);
    }

    public void addListener(SecurityScanListener listener, Handler handler) {
        if (listener != null) {
            // A null Handler is resolved by FeatureSwitches.ensureHandler, and adding the same
            // listener again replaces its Handler.
            handler = FeatureSwitches.ensureHandler(handler);
            listeners.put(listener, handler);
        }
    }

    public void removeListener(SecurityScanListener listener) {
        if (listener != null) {
            listeners.remove(listener);
            // Removing the last listener cancels the scan: nothing is posted because the map is
            // empty, but running is still cleared and the stop request is sent.
            if (listeners.isEmpty()) {
                cancel();
            }
        }
    }

    public void reset() {
        // Because the map is cleared first, the cancellation error reaches no listener.
        listeners.clear();
        cancel();
    }

    private void notifyProgress(int progress) {
        // Progress and found items are posted only while running and leave the flag unchanged.
        if (running.get()) {
            for (final SecurityScanListener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onProgress(progress);
                        }
                    });
                }
            }
        }
    }


    private void notifyFound(final int threatType, final HSSecurityInfo threatInfo) {
        if (running.get()) {
            for (final SecurityScanListener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onThreatFound(threatType, threatInfo);
                        }
                    });
                }
            }
        }
    }

    // Only the first terminal event (complete or error) reaches the listeners
    private void notifyComplete(final List<HSSecurityInfo> foundInfos) {
        // compareAndSet lets only one of notifyComplete and notifyError post anything; listeners
        // receive the stub's own list, not a copy.
        if (running.compareAndSet(true, false)) {
            for (final SecurityScanListener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onCompleted(foundInfos);
                            }
                        }
                    });
                }
            }
            // Runnables already posted keep their listener, so clearing here does not stop queued
            // deliveries; listeners must register again for the next scan.
            listeners.clear();
        }
    }

    private void notifyError(final int error, final String description) {
        // Codes 1, 4 and 5 come from this class; any other code is passed through from the
        // service.
        if (running.compareAndSet(true, false)) {
            for (final SecurityScanListener listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onError(error, description);
                            }
                        }
                    });
                }
            }
            listeners.clear();
        }
    }
}
