/*
 * Serves IMemoryService calls on the receiving side from one shared instance, keeping the current
 * scan in a MemoryScanner and the current clean in a MemoryCleanManager. A scan request joins the
 * running scan, or replaces it with a new one when restart is set or none is running. A clean
 * request always cancels any running clean and starts a new one. The class also owns a thread pool
 * that other code reaches through getExecutor.
 */
package com.velvovex.security.apps.antivirus;

import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppFilter;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class MemoryServiceImpl extends IMemoryService.Stub {
    private MemoryScanner scanJob;
    private MemoryCleanManager cleanJob;
    /**
     * The size argument is half the processor count plus one, using integer division: 8 processors
     * give 5, and 1 processor gives 1.
     */
    private final ThreadPoolExecutor executor = ExecutorFactory.createExecutor(ExecutorFactory.getAvailableProcessors() / 2 + 1);

    public static MemoryServiceImpl getInstance() {
        return MemoryServiceImpl.SingletonHolder.INSTANCE;
    }

    static class SingletonHolder {
        private static final MemoryServiceImpl INSTANCE = new MemoryServiceImpl();

        private SingletonHolder() {
        }
    }

    private MemoryServiceImpl() {
    }

    @Override
    public synchronized void startScan(boolean fast, boolean restart, HSAppFilter filter, AppMemoryProcessListener listener) throws RemoteException {
        if(restart) {
            // cancelScan locks the same object, and Java monitors are reentrant, so this nested
            // call does not block.
            cancelScan();
        } else {
            if(this.scanJob != null && this.scanJob.isRunning()) {
                // Without restart, a running scan just gains the listener, and the fast and filter
                // arguments are not applied to it.
                this.scanJob.registerListener(listener);
                return;
            }
        }
        this.scanJob = new MemoryScanner();
        this.scanJob.registerListener(listener);
        this.scanJob.startScan(fast, filter);
    }

    @Override
    public synchronized void cancelScan() {
        if(this.scanJob != null && this.scanJob.isRunning()) {
            this.scanJob.cancelScan();
        }
    }

    @Override
    public void startClean(List<HSAppMemory> apps, AppMemoryProcessListener callback) throws RemoteException {
        // Any running clean is cancelled first, and then the field points at the new job.
        cancelClean();
        this.cleanJob = new MemoryCleanManager();
        this.cleanJob.start(apps, callback);
    }

    @Override
    public void cancelClean() {
        if(this.cleanJob != null && this.cleanJob.isRunning()) {
            this.cleanJob.cancel();
        }
    }

    @Override
    public void registerDeathRecipient(IBinder service) throws RemoteException {
        try {
            IBinder.DeathRecipient recipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    Logger2.log("libDevice", "---------binderDied----------");
                }
            };
            // The recipient only logs when the client's binder dies; linkToDeath throws
            // RemoteException if that process is already gone.
            service.linkToDeath(recipient, 0);
        } catch (Exception e) {
            e.printStackTrace();
            if(Logger2.isDebug()) {
                // The rethrow compiles because the try body can only throw RemoteException or
                // unchecked exceptions; outside debug mode, the failure is only printed.
                throw e;
            }
        }
    }

    public ThreadPoolExecutor getExecutor() {
        return this.executor;
    }
}
