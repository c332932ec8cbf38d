/*
 * Runs doInBackground on an executor and reports start, progress, success or failure to a Listener
 * through a Handler. isRunning marks one run in flight: executeOnExecutor sets it, and
 * postOnSucceeded and postOnFailed clear it by compare-and-set, so a run delivers at most one
 * final callback. Quiet cancellation only sets a flag, which the FutureTask checks when the
 * executor starts it. cancel needs a prior execute, which creates the FutureTask.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Binder;
import android.os.Handler;
import android.os.Process;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * AsyncTask的移植版本
 */
public abstract class ScanTask<Params, Progress, Result> {

    /**
     * One pool, built from CpuUtils on class load, is the default executor for every instance.
     */
    private static final ThreadPoolExecutor GLOBAL_THREAD_POOL_EXECUTOR = CpuUtils.createDefaultExecutor();

    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    private final AtomicBoolean isCancelledQuietly = new AtomicBoolean(false);

    private volatile Executor processorDefaultExecutor = GLOBAL_THREAD_POOL_EXECUTOR;
    private Handler callBackHandler;
    private Listener<Progress, Result> processorListener;

    private FutureTask<Result> internalFutureTask;

    private ScanTask() {
    }

    public ScanTask(@NonNull Listener<Progress, Result> listener) {
        this(null, listener);
    }

    public ScanTask(Handler handler, @NonNull Listener<Progress, Result> listener) {
        processorListener = listener;
        callBackHandler = FeatureSwitches.ensureHandler(handler);
    }

    public final boolean isRunning() {
        return isRunning.get();
    }

    @SafeVarargs
    public final ScanTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(processorDefaultExecutor, params);
    }

    @SafeVarargs
    public final ScanTask<Params, Progress, Result> executeOnExecutor(Executor executor, Params... params) {
        // A second execute during a run only posts FAIL_IS_RUNNING. It posts directly rather than
        // through postOnFailed, so isRunning stays set and the current run continues.
        if (!isRunning.compareAndSet(false, true)) {
            final Exception busy = new IllegalStateException("Cannot execute: the task is already running.");
            callBackHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != processorListener) {
                        processorListener.onFailed(FAIL_IS_RUNNING, busy);
                    }
                }
            });
            return this;
        }

        // Clears a quiet cancel left over from an earlier run so that it cannot skip this run.
        isCancelledQuietly.set(false);
        postOnStarted();

        Worker<Params, Result> worker = new Worker<Params, Result>() {
            @Override
            public Result call() throws Exception {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                Result result = doInBackground(params);
                Binder.flushPendingCommands();
                // The worker reports success itself. done() then posts the same result again, but
                // isRunning is already false, so that post is dropped.
                postOnSucceeded(result);
                return result;
            }
        };
        worker.params = params;

        internalFutureTask = new FutureTask<Result>(worker) {
            @Override
            public void run() {
                // A quiet cancel made before the executor starts the task skips doInBackground,
                // cancels the future and clears isRunning with no callback.
                if (!isCancelledQuietly.get()) {
                    super.run();
                } else {
                    cancel(false);
                    isRunning.set(false);
                }
            }

            @Override
            protected void done() {
                // get() throws when doInBackground threw or the future was cancelled, giving
                // FAIL_EXCEPTION. After cancel() has already posted FAIL_CANCEL, this post is
                // dropped.
                if (!isCancelledQuietly.get()) {
                    try {
                        Result result = get();
                        postOnSucceeded(result);
                    } catch (Exception e) {
                        postOnFailed(FAIL_EXCEPTION, e);
                    }
                }
            }
        };

        try {
            executor.execute(internalFutureTask);
        } catch (Exception e) {
            if (e instanceof RejectedExecutionException) {
                postOnFailed(ScanTask.FAIL_REJECTED_EXECUTION, e);
            } else {
                postOnFailed(ScanTask.FAIL_EXCEPTION, e);
            }
        }

        return this;
    }

    /**
     * Posts FAIL_CANCEL before cancelling the future, so the listener sees the cancel code rather
     * than the exception that done() would report.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        postOnFailed(FAIL_CANCEL, new Exception("Cancelled"));
        return internalFutureTask.cancel(mayInterruptIfRunning);
    }

    /**
     * Has no effect on a task that the executor has already started.
     */
    public boolean cancelQuietly() {
        isCancelledQuietly.set(true);
        return true;
    }

    @Keep2
    protected abstract Result doInBackground(Params... params);

    @Keep2
    @SafeVarargs
    protected final void postOnProgressUpdated(final Progress... values) {
        // Progress is dropped when no run is in flight or no values are given; otherwise only the
        // first value reaches the listener.
        if (!isRunning.get() || values == null || values.length == 0) {
            return;
        }

        callBackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != processorListener) {
                    processorListener.onProgress(values[0]);
                }
            }
        });
    }

    @Keep2
    private void postOnStarted() {
        if (!isRunning.get()) {
            return;
        }

        callBackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != processorListener) {
                    processorListener.onStarted();
                }
            }
        });
    }

    @Keep2
    private void postOnSucceeded(final Result result) {
        if (!isRunning.compareAndSet(true, false)) {
            return;
        }

        callBackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != processorListener) {
                    processorListener.onSucceeded(result);
                }
            }
        });
    }

    @Keep2
    private void postOnFailed(final int code, final Exception exception) {
        if (!isRunning.compareAndSet(true, false)) {
            return;
        }

        callBackHandler.post(new Runnable() {
            @Override
            public void run() {
                if (null != processorListener) {
                    processorListener.onFailed(code, exception);
                }
            }
        });
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface FailureCode {
    }

    public static final int FAIL_UNKNOWN = 0;

    public static final int FAIL_CANCEL = 1;

    public static final int FAIL_IS_RUNNING = 2;

    public static final int FAIL_REJECTED_EXECUTION = 3;

    public static final int FAIL_EXCEPTION = 4;

    abstract static class Worker<Params, Result> implements Callable<Result> {
        Params[] params;

        private Worker() {
        }
    }

    /** A listener of a task that reports no progress values, as the memory tasks name it. */
    public interface ScanCallback<Result> extends Listener<Void, Result> {
    }

    /**
     * Every method runs on the task's callback handler, never on the worker thread.
     */
    public interface Listener<Progress, Result> {
        void onStarted();

        void onSucceeded(Result result);

        void onFailed(int code, Exception exception);

        void onProgress(Progress progress);
    }
}
