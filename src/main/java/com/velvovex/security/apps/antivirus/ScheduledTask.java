package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;

/**
 * A task run once after a delay, or again and again at a fixed interval, on the main thread until
 * it is canceled.
 */
public class ScheduledTask {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final Runnable task;
    private final long intervalMs;
    private boolean canceled;

    private final Runnable runner = new Runnable() {
        @Override
        public void run() {
            if (canceled) {
                return;
            }
            if (intervalMs > 0) {
                HANDLER.postDelayed(this, intervalMs);
            }
            task.run();
        }
    };

    private ScheduledTask(Runnable task, long intervalMs) {
        this.task = task;
        this.intervalMs = intervalMs;
    }

    public static ScheduledTask schedule(Runnable task, long delayMs) {
        ScheduledTask scheduled = new ScheduledTask(task, 0);
        HANDLER.postDelayed(scheduled.runner, delayMs);
        return scheduled;
    }

    public static ScheduledTask scheduleRepeating(long delayMs, Runnable task, long intervalMs) {
        ScheduledTask scheduled = new ScheduledTask(task, intervalMs);
        HANDLER.postDelayed(scheduled.runner, delayMs);
        return scheduled;
    }

    public void cancel() {
        canceled = true;
        HANDLER.removeCallbacks(runner);
    }
}
