/*
 * Runs a Runnable once or repeatedly on an Android Handler after a delay, and lets that run be
 * cancelled. Each schedule call wraps the caller's Runnable in a new wrapper stored in task. A
 * wrapper acts only while it is still the current one, so cancel or a later schedule quietly
 * retires earlier posts.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;

public class DelayedTask {
    private boolean cancelled;
    private long interval;
    private long delay;
    private boolean repeat;
    private Runnable task;

    /** The handler used to run the task. */
    private Handler handler;

    /**
     * delay and interval are milliseconds, as postDelayed takes them; with delay 500 and interval
     * 1000 a repeating run fires at about 500, 1500 and 2500 ms.
     */
    private void schedule(long delay, int interval, boolean repeat, Handler handler, final Runnable runnable) {
        this.interval = interval;
        this.delay = delay;
        this.repeat = repeat;
        this.handler = handler;
        cancelled = false;

        task = new Runnable() {
            @Override
            public void run() {
                if (!cancelled && task == this) {
                    runnable.run();
                    if (DelayedTask.this.repeat && DelayedTask.this.task == this) {
                        DelayedTask.this.handler.postDelayed(DelayedTask.this.task, DelayedTask.this.interval);
                    }
                }
            }
        };

        this.handler.postDelayed(task, delay);
    }

    public void cancel() {
        cancelled = true;
        if (this.handler != null) {
            handler.removeCallbacks(task);
        }
        task = null;
    }

    /**
     * This and the other start methods without a Handler argument create a new Handler(), which
     * binds to the calling thread's Looper, so that thread must have one.
     */
    public void startRepeating(int interval, Runnable runnable, long delay) {
        schedule(delay, interval, true, new Handler(), runnable);
    }

    /**
     * Even with zero delay the runnable is posted, so it runs on a later loop turn, not before
     * start returns.
     */
    public void start(Runnable runnable) {
        schedule(0, 0, false, new Handler(), runnable);
    }

    public void startAfter(Runnable runnable, long delay) {
        schedule(delay, 0, false, new Handler(), runnable);
    }

    public void startOn(Runnable runnable, Handler handler, long delay) {
        schedule(delay, 0, false, handler, runnable);
    }

    public long getInterval() {
        return interval;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isRepeat() {
        return repeat;
    }
}
