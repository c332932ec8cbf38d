/*
 * Kills apps in-process from a worker thread that launches one AppMemoryCleanTask per app on a
 * shared executor, then reports start, per-app progress and one final outcome to a single listener
 * through its handler. The apps are the caller's list or, when that is empty, the running apps
 * found by AppInfoCollector. running marks an active run and runs numbers each start, so a worker
 * stops launching tasks once cancel clears running or a newer start bumps the number.
 * notifyCompleted and notifyFailed both clear running with compareAndSet, so a run delivers
 * completion or failure, never both.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.support.annotation.Keep;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppFilter;
import com.velvovex.security.apps.antivirus.ScanTask.ScanCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Cleans app memory in-process by running one AppMemoryCleanTask per app and reporting to a listener on a handler.
 */
@Keep
public class MemoryCleanManager {
    /**
     * Copy-on-write so cancel can iterate while the worker thread is still adding tasks, without
     * ConcurrentModificationException.
     */
    private final List<ScanTask> tasks = new CopyOnWriteArrayList<>();
    /**
     * Holds the latest caller list; each run works on its own copy taken in start.
     */
    private final List<HSAppMemory> memories = new ArrayList<HSAppMemory>();
    private final AtomicBoolean running = new AtomicBoolean(false);
    private final AtomicInteger runs = new AtomicInteger(0);

    /**
     * Set by start and reset to null by the final completion or failure callback when no newer run
     * has begun.
     */
    private AppMemoryProcessListener listener;
    private Handler handler;
    public boolean isRunning() {
        return running.get();
    }

    public void start(List<HSAppMemory> memories, @NonNull final AppMemoryProcessListener listener) {
        start(memories, listener, null);
    }

    public void start(final List<HSAppMemory> memories, @NonNull final AppMemoryProcessListener listener, final Handler handler) {

        // A start while a run is active is ignored entirely, including its list, listener and
        // handler.
        if (running.compareAndSet(false, true)) {
            this.listener = listener;
            this.handler = FeatureSwitches.ensureHandler(handler);
            this.memories.clear();
            if (memories != null && memories.size() > 0) {
                this.memories.addAll(memories);
            }
            // Snapshot for the worker, so a later start clearing memories cannot change the list
            // this run iterates.
            final List<HSAppMemory> runMemories = new ArrayList<HSAppMemory>(this.memories);
            final int runId = runs.incrementAndGet();

            // Tasks from an earlier run are dropped here and can no longer be reached by cancel.
            tasks.clear();
            notifyStarted();
            Logger.log("libDevice","MemoryClean-----------");

            final Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // An empty or null list means every running app collected with a default
                    // filter; the collection happens on the worker thread.
                    if (runMemories.isEmpty()) {
                        runMemories.addAll(AppInfoCollector.getAppRunningInfoList(
                                HSAppMemory.class, new HSAppFilter()));
                    }
                    final int count = runMemories.size();
                    try {
                        // Nothing to clean: completes at once with the empty list and a total of
                        // 0.
                        if (count == 0) {
                            notifyCompleted(runMemories, 0L);
                            Logger.log("libDevice","MemoryClean onCompleted");
                            return;
                        }
                        final AtomicLong totalSize = new AtomicLong(0L);
                        final AtomicInteger completed = new AtomicInteger(0);

                        final List<HSAppMemory> results = new ArrayList<HSAppMemory>();
                        for (HSAppMemory memory : runMemories) {
                            // Checked before each launch: after cancel or a newer start no further
                            // tasks are launched, while tasks already launched keep going.
                            if (!running.get() || runs.get() != runId) {
                                Logger.log("libDevice","MemoryClean onCanceled");
                                return;
                            }
                            final AppMemoryCleanTask task = new AppMemoryCleanTask(new ScanCallback<HSAppMemory>() {
                                @Override
                                public void onStarted() {
                                }

                                @Override
                                public void onProgress(Void progressValue) {
                                }

                                @Override
                                public void onSucceeded(HSAppMemory appMemory) {
                                    // Counted even for a null result so completion still fires
                                    // once completed reaches count; if three tasks succeed and one
                                    // returns null, progress is reported twice and completion
                                    // carries 2 results.
                                    completed.incrementAndGet();
                                    if (appMemory != null) {
                                        // Running total of getSize values, for example 100 then
                                        // 250 gives 350.
                                        totalSize.addAndGet(appMemory.getSize());
                                        results.add(appMemory);
                                        notifyProgress(completed.get(), count, appMemory);
                                        Logger.log("libDevice",completed.get() + "/" + count + " pkg:" + appMemory.getPackageName() + " size:" + totalSize.get());
                                    }
                                    if (completed.get() == count) {
                                        Logger.log("libDevice","MemoryClean onSucceeded:" + results.size());
                                        notifyCompleted(results, totalSize.get());
                                    }
                                }

                                @Override
                                public void onFailed(int errorCode, Exception e) {
                                    // Ends the run as a failure; later successes that reach count
                                    // find running already false, so no completion follows.
                                    notifyFailed(errorCode, e.getMessage());
                                    Logger.log("libDevice","MemoryClean onFailed:" + errorCode + " err:" + e.getMessage());
                                }
                            });
                            // Each task gets a one-element HSAppMemory[], the array type
                            // AppMemoryCleanTask casts to.
                            task.executeOnExecutor(ThreadPoolManager.getInstance().getExecutor(), new HSAppMemory[]{memory});
                            // Added only after submission, so a task launched but not yet added is
                            // missed by a concurrent cancel.
                            tasks.add(task);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Reported only while this is still the current run; internal code 4 stays
                        // 4 after mapping.
                        if (runs.get() == runId) {
                            notifyFailed(4, e.getMessage());
                        }
                        Logger.log("libDevice","MemoryClean Exception:" + e.getMessage());
                        if (Logger.isDebugMode()) {
                            throw e;
                        }
                    }
                }
            });
            thread.start();
        }
    }

    public void cancel() {
        // Reports Canceled as code 1 only if a run is active; clearing running also stops the
        // worker's launch loop at its next check.
        notifyFailed(1, "Canceled");
        for (ScanTask task : tasks) {
            if (task != null) {
                try {
                    task.cancel(true);
                } catch (Exception e) {
                    Logger.log("libDevice","err:" + e.getMessage());
                    if (Logger.isDebugMode()) {
                        throw e;
                    }
                }
            }
        }
        tasks.clear();
    }

    private void notifyStarted() {
        // Events are dropped once running is false; listener exceptions are caught and logged so
        // they do not escape into the handler's thread.
        if (running.get()) {
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onStarted();
                        } catch (Exception e) {
                            Logger.log("libDevice","exception:" + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    private void notifyProgress(final int current, final int total, final HSAppMemory appMemory) {
        if (running.get()) {
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onProgress(current, total, appMemory);
                        } catch (Exception e) {
                            Logger.log("libDevice","exception:" + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    private void notifyCompleted(final List<HSAppMemory> results, final long totalSize) {
        // compareAndSet lets only the first of completion or failure in a run post to the
        // listener.
        if (running.compareAndSet(true, false)) {
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onCompleted(results, totalSize);
                            // Listener and handler are released only when the callback returns
                            // normally and no new run has started.
                            if (!running.get()) {
                                listener = null;
                                handler = null;
                            }
                        } catch (Exception e) {
                            Logger.log("libDevice","exception:" + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    private void notifyFailed(int code, final String message) {
        final int publicCode = toPublicErrorCode(code);
        // Same single-outcome rule and listener release as notifyCompleted, with the code
        // translated first.
        if (running.compareAndSet(true, false)) {
            handler.post(new Runnable() {
                public void run() {
                    if (listener != null) {
                        try {
                            listener.onError(publicCode, message);
                            if (!running.get()) {
                                listener = null;
                                handler = null;
                            }
                        } catch (Exception e) {
                            Logger.log("libDevice","exception:" + e.getMessage());
                        }
                    }
                }
            });
        }
    }

    /**
     * Maps internal codes to listener codes: 1 and 2 pass through, 3 and 4 both become 4, anything
     * else, such as 5, becomes 0.
     */
    private int toPublicErrorCode(int code) {
        switch (code) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
            case 4:
                return 4;
            default:
                return 0;
        }
    }
}
