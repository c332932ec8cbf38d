/*
 * Runs a Runnable once, after a delay, or repeatedly, on an android.os.Handler created for the
 * calling thread's Looper, and can cancel it. Each schedule call replaces the pending wrapper. The
 * wrapper runs only while it is still the current wrapper and the timer is not cancelled, so posts
 * left from an earlier schedule, or made after cancel, do nothing.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;

public class HandlerTimer {
    private Handler handler;
    private Runnable pending;

    private long intervalMs;
    private long delayMs;
    private boolean repeat;
    private boolean cancelled;

    public HandlerTimer() {

    }

    public void cancel() {
        this.cancelled = true;
        if (this.handler != null){
            this.handler.removeCallbacks(pending);
        }
        this.pending = null;
    }

    public void schedule(Runnable task) {
        // new Handler() binds to the calling thread's Looper and throws on a thread that has none.
        start(0, 0, false, new Handler(), task);
    }

    public void scheduleAfter(Runnable task, int ms) {
        start(ms, 0, false, new Handler(), task);
    }

    /**
     * ms is the first delay and intervalMs the gap after each run; for example, (1000, r, 0) runs
     * r at 0, 1000 and 2000 ms until cancel.
     */
    public void scheduleRepeating(int intervalMs, Runnable task, int ms) {
        start(ms, intervalMs, true, new Handler(), task);
    }

    private void start(int startTimeMs, int intervalMs, boolean isRepeatable,
                       Handler handler, final Runnable task) {
        this.intervalMs = intervalMs;
        this.delayMs = startTimeMs;
        this.repeat = isRepeatable;
        this.handler = handler;
        this.cancelled = false;
        this.pending = new Runnable() {

            @Override
            public void run() {
                if (!cancelled && pending == this) {
                    task.run();
                    // Checked again after the task, because task.run may cancel or reschedule this
                    // same timer.
                    if (repeat && pending == this) {
                        HandlerTimer.this.handler.postDelayed(pending, HandlerTimer.this.intervalMs);
                    }
                }
            }
        };
        this.handler.postDelayed(pending, startTimeMs);
    }

    public long getInterval() {
        return intervalMs;
    }

    public long getDelay() {
        return delayMs;
    }

    public boolean isRepeat() {
        return repeat;
    }
}
