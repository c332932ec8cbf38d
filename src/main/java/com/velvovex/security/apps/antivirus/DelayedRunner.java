/*
 * Schedules one Runnable at a time on a Handler made on the calling thread, either once after a
 * delay or repeatedly at a fixed interval. Each schedule call replaces the current task, and
 * cancel stops it. Wrapped runnables check that they are still current, so a replaced or cancelled
 * one does nothing if it still fires.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;

public class DelayedRunner {
    private Handler handler;
    private Runnable task;
    private boolean cancelled;
    private boolean repeating;
    private long delay;
    private long interval;

    public void cancel() {
        cancelled = true;
        if (handler != null) {
            handler.removeCallbacks(task);
        }
        task = null;
    }

    public void post(Runnable action) {
        schedule(0, 0, false, new Handler(), action);
    }

    public void postDelayed(Runnable action, int delay) {
        schedule(delay, 0, false, new Handler(), action);
    }

    public void postRepeating(int interval, Runnable  action, int delay) {
        schedule(delay, interval, true, new Handler(), action);
    }

    private void schedule(int delay, int interval, final boolean repeat, Handler handler, final Runnable action) {
        this.interval = interval;
        this.delay = delay;
        this.repeating = repeat;
        this.handler = handler;
        cancelled = false;

        this.task = new Runnable() {
            @Override
            public void run() {
                // Identity check: an earlier wrapper left on the handler by a later schedule call
                // finds task changed and skips its action.
                if (!cancelled && task == this) {
                    action.run();
                    // Rechecked after the action, since the action itself may cancel or reschedule
                    // this runner.
                    if (repeating && !cancelled && task == this) {
                        DelayedRunner.this.handler.postDelayed(this, DelayedRunner.this.interval);
                    }
                }
            }
        };

        handler.postDelayed(task, delay);
    }

    public long getInterval() {
        return interval;
    }

    public long getDelay() {
        return delay;
    }

    public boolean isRepeating() {
        return repeating;
    }

}
