/*
 * Measures the memory used by running apps in parallel and reports start, per-app progress,
 * completion or failure to listeners that each registered with their own Handler. startScan sets
 * the running flag, lists running apps on a new thread and submits one MemoryMeasurer per app to a
 * shared executor; the callback that brings the completed count to the app total sorts the results
 * and reports completion. Every notification is first posted to the scanner's handler, then
 * re-posted to each listener's handler. The running flag is the shared gate: notifyCompleted and
 * notifyFailed both flip it from true to false, so one terminal broadcast goes out per scan, after
 * which release() cancels leftover tasks and drops all listeners.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Build;
import android.os.Handler;
import android.os.RemoteCallbackList;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Scans the memory use of running apps asynchronously and reports to the registered listeners.
 */
@Keep
public class MemoryScanner {

    /**
     * Copy-on-write so cancelScan can iterate while the scanning thread is still adding tasks.
     */
    private final List<ScanTask> scanTasks = new CopyOnWriteArrayList<>();
    private final AtomicBoolean running = new AtomicBoolean(false);
    /**
     * Each entry's cookie is the Handler its listener is called on; release() replaces the whole
     * list, so listeners must register again for the next scan.
     */
    private RemoteCallbackList<AppMemoryProcessListener> listeners = new RemoteCallbackList<>();
    /**
     * Assigned on each startScan and null before the first one, which is why cancelScan checks it.
     */
    private Handler handler;

    public boolean isRunning() {
        return running.get();
    }
    /**
     * Start scan memory progress
     * @param excludeSystem whether the filter is narrowed by {@link HSAppFilter#excludeSystemApps()} before scanning
     * @param appFilter the filter for the scan, null for a default filter
     */
    public void startScan(final boolean excludeSystem, final HSAppFilter appFilter) {
        // A second startScan while a scan is running is silently ignored.
        if (running.compareAndSet(false, true)) {
            handler = DeviceUtils.ensureHandler(null);
            scanTasks.clear();

            Logger2.log("libDevice", "MemoryScan" + "-------getCpuCoreCount:" + ExecutorFactory.getAvailableProcessors() + "----Thread Core Pool Size:"+MemoryServiceImpl.getInstance().getExecutor().getCorePoolSize() + " Process.myPid():"+android.os.Process.myPid());
            // Posted before the worker thread starts; it reaches listeners only if running is
            // still true when the handler runs it.
            notifyStarted();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final AtomicLong totalSize = new AtomicLong(0);
                        // Counts every finished measurement, including null results, so the total
                        // is still reached when some apps yield nothing.
                        final AtomicInteger completed = new AtomicInteger(0);
                        final List<HSAppMemory> cleanInfoList = new ArrayList<>();

                        final HSAppFilter filter = appFilter == null ? new HSAppFilter() : appFilter;
                        // excludeSystemApps() is applied only when excludeSystem is set, and its result is the
                        // filter used.
                        final HSAppFilter appFilterFinal = excludeSystem ? filter.excludeSystemApps() : filter;
                        final List<HSAppMemory> appMemories = AppInfoCollector.getAppRunningInfoList(HSAppMemory.class, appFilterFinal);
                        Logger2.log("libDevice", "MemoryScan" + " getAppRunningInfoList:" + appMemories.size());
                        final int total = appMemories.size();
                        // With no running apps the scan completes at once with an empty list and a
                        // total size of 0.
                        if (total == 0) {
                            notifyCompleted(cleanInfoList, 0);
                            Logger2.log("libDevice", "MemoryScan" + " onSucceeded:" + cleanInfoList.size());
                            return;
                        }
                        for (HSAppMemory appMemory : appMemories) {
                            // Checked between submissions only; tasks already submitted keep
                            // running until cancelScan cancels them.
                            if (!running.get()) {
                                Logger2.log("libDevice", "MemoryScan" + "  onCanceled");
                                return;
                            }
                            MemoryMeasurer task = new MemoryMeasurer(new ScanTask.ScanCallback<HSAppMemory>() {
                                @Override
                                public void onSucceeded(HSAppMemory result) {
                                    // Incremented before the null check: with 3 apps returning A,
                                    // null, B, the count still reaches 3 and completion reports 2
                                    // entries.
                                    completed.incrementAndGet();
                                    if (result != null) {
                                        totalSize.addAndGet(result.getSize());
                                        cleanInfoList.add(result);
                                        // The index passed is the number finished so far, not the
                                        // app's position in the list.
                                        notifyProgress(completed.get(), total, result);
                                        Logger2.log("libDevice", completed.get() + "/" + total + " pkg:" + result.getPackageName() + " size:" + result.getSize());
                                    }
                                    // A failed measurement never increments the count; that scan
                                    // ends through notifyFailed instead.
                                    if (completed.get() == total) {
                                        Collections.sort(cleanInfoList, new Comparator<HSAppMemory>() {
                                            @Override
                                            public int compare(HSAppMemory lhs, HSAppMemory rhs) {
                                                // Arguments are swapped to sort largest first: sizes
                                                // 10, 50, 30 become 50, 30, 10.
                                                return DeviceUtils.compareLong(rhs.getSize(), lhs.getSize());
                                            }
                                        });
                                        Logger2.log("libDevice", "MemoryScan" + " onSucceeded:" + cleanInfoList.size());
                                        notifyCompleted(cleanInfoList, totalSize.get());
                                    }
                                }
                                @Override
                                public void onProgress(Void result) {

                                }
                                @Override
                                public void onStarted() {

                                }
                                @Override
                                public void onFailed(int err, Exception e) {
                                    notifyFailed(err, e.getMessage());
                                }
                            });
                            // The task is recorded after it starts, so cancelScan can reach it.
                            task.executeOnExecutor(MemoryServiceImpl.getInstance().getExecutor(), appMemory);
                            scanTasks.add(task);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                        // Code 4 is passed through unchanged by mapErrorCode.
                        notifyFailed(4, e.getMessage());
                        Logger2.log("libDevice", "MemoryScan" + " Exception:" + e.getMessage());
                        if(Logger2.isDebugging()) {
                            // When Logger2.isDebugging() is true the exception is rethrown on the
                            // scanning thread after listeners were told.
                            throw e;
                        }
                    }
                }
            }).start();

        }

    }

    /**
     * Cancel the scan
     */
    public void cancelScan() {
        if (handler != null) {
            // Reaches listeners as error 1 only if the scan is still running when the post
            // executes; after completion it does nothing.
            notifyFailed(1, "Canceled");
        }
        for (ScanTask task : scanTasks) {
            if (task != null) {
                try {
                    // Passing true also interrupts a measurement already in progress.
                    task.cancel(true);
                } catch (Exception e){
                    Logger2.log("libDevice", "err:" + e.getMessage());
                    if(Logger2.isDebugging()) {
                        throw e;
                    }
                }
            }
        }
        scanTasks.clear();
    }

    public void registerListener(AppMemoryProcessListener listener) {
        registerListener(listener, null);
    }

    public void registerListener(AppMemoryProcessListener listener, Handler handler) {
        if (listener != null) {
            // The listener's Handler is stored as the broadcast cookie; DeviceUtils.ensureHandler
            // supplies one when none is given.
            listeners.register(listener, DeviceUtils.ensureHandler(handler));
        }
    }

    public void unregisterListener(AppMemoryProcessListener listener) {
        if (listener != null) {
            listeners.unregister(listener);
            try {
                // getRegisteredCallbackCount exists only from API 17, so on older devices the scan
                // is not cancelled when the last listener leaves.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && listeners.getRegisteredCallbackCount() == 0) {
                    cancelScan();
                }
            } catch (Exception e){
                e.printStackTrace();
                if(Logger2.isDebugging()) {
                    throw e;
                }
            }
        }
    }

    public void release() {
        cancelScan();
        // kill() makes the old list refuse later registrations, which is why a fresh list is
        // created right after.
        listeners.kill();
        listeners = new RemoteCallbackList<>();
    }

    private void notifyStarted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Once the scan has ended, a late start notification is dropped.
                if (running.get()) {
                    // getBroadcastItem and the cookie are valid only between beginBroadcast and
                    // finishBroadcast, so both are captured inside the loop and the listener call
                    // is only posted.
                    int n = listeners.beginBroadcast();
                    for (int i = 0; i < n; ++i) {
                        final Handler handler = (Handler) listeners.getBroadcastCookie(i);
                        if (handler != null) {
                            final AppMemoryProcessListener listener = listeners.getBroadcastItem(i);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        try {
                                            listener.onStarted();
                                        } catch (Exception e){
                                            Logger2.log("libDevice", "exception:" + e.getMessage());
                                        }
                                    }
                                }
                            });
                        }
                    }
                    listeners.finishBroadcast();
                }
            }
        });
    }

    private void notifyProgress(final int curIndex, final int total, final HSAppMemory runningInfo) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Progress that reaches the handler after completion or failure is dropped; posts
                // made from one thread keep their order, so progress precedes completion.
                if (running.get()) {
                    int n = listeners.beginBroadcast();
                    for (int i = 0; i < n; ++i) {
                        final Handler handler = (Handler) listeners.getBroadcastCookie(i);
                        if (handler != null) {
                            final AppMemoryProcessListener listener = listeners.getBroadcastItem(i);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        try {
                                            listener.onProgress(curIndex, total, runningInfo);
                                        } catch (Exception e){
                                            Logger2.log("libDevice", "exception:" + e.getMessage());
                                        }
                                    }
                                }
                            });
                        }
                    }
                    listeners.finishBroadcast();
                }
            }
        });
    }

    private void notifyCompleted(final List<HSAppMemory> cleanInfoList, final long totalSize) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the first terminal call clears running and broadcasts; a later completion
                // or failure finds it false and delivers nothing.
                if (running.compareAndSet(true, false)) {
                    int n = listeners.beginBroadcast();
                    for (int i = 0; i < n; ++i) {
                        final Handler handler = (Handler) listeners.getBroadcastCookie(i);
                        if (handler != null) {
                            final AppMemoryProcessListener listener = listeners.getBroadcastItem(i);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        try {
                                            listener.onCompleted(cleanInfoList, totalSize);
                                        } catch (Exception e){
                                            Logger2.log("libDevice", "exception:" + e.getMessage());
                                        }
                                    }
                                }
                            });
                        }
                    }
                    listeners.finishBroadcast();
                    // Runs on the scanner's handler after the posts are queued, so listeners still
                    // receive onCompleted even though the list is replaced.
                    release();
                }
            }
        });
        // GC App Scanner Finished, now release some memory
        DeviceUtils.trySystemGC();
    }

    private void notifyFailed(final int err, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running.compareAndSet(true, false)) {
                    // Converted to the listener's error range before the broadcast.
                    final int  keepError = mapErrorCode(err);
                    int n = listeners.beginBroadcast();
                    for (int i = 0; i < n; ++i) {
                        final Handler handler = (Handler) listeners.getBroadcastCookie(i);
                        if (handler != null) {
                            final AppMemoryProcessListener listener = listeners.getBroadcastItem(i);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listener != null) {
                                        try {
                                            listener.onError(keepError, msg);
                                        } catch (Exception e){
                                            Logger2.log("libDevice", "exception:" + e.getMessage());
                                        }
                                    }
                                }
                            });
                        }
                    }
                    listeners.finishBroadcast();
                    // The cancelScan inside release() posts another failure, which is dropped
                    // because running is already false.
                    release();
                }
            }
        });
        // GC App Scanner Finished, now release some memory
        DeviceUtils.trySystemGC();
    }

    /**
     * Maps 1 to 1, 2 to 2, both 3 and 4 to 4, and any other value to 0.
     */
    private int mapErrorCode(int err) {
        int keepLibErr = 0;
        switch (err) {
            case 1:
                keepLibErr = 1;
                break;
            case 2:
                keepLibErr = 2;
                break;
            case 3:
            case 4:
                keepLibErr = 4;
                break;
        }
        return keepLibErr;
    }


}
