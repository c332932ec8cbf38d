/*
 * Keeps at most one shown request and one waiting request, each holding its callback weakly, and
 * dismisses the shown one when a timeout posted to the main looper fires. show restarts the timer
 * for the current callback; otherwise it queues the new callback and asks the current one to
 * dismiss. The queued request becomes current only when nothing is shown, when the current
 * callback was collected, or after cancel. showNext does not start a timer; only show for the
 * current callback, refresh and resume schedule one. All state changes happen under lock.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

class TimedDismissQueue {
    private Request current;
    private Request pending;
    final private Object lock = new Object();

    private static final int SHORT_TIMEOUT_MS = 1500;
    private static final int DEFAULT_TIMEOUT_MS = 2750;

    static final int MSG_TIMEOUT = 0;

    private static TimedDismissQueue instance;

    /**
     * Timeout messages carry their Request as obj, so removeCallbacksAndMessages(request) cancels
     * exactly that request's timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            boolean handled = true;
            switch (message.what) {
                case MSG_TIMEOUT:
                    TimedDismissQueue.this.onTimeout((Request)message.obj);
                    break;
                default:
                    handled = false;
            }
            return handled;
        }
    });

    static TimedDismissQueue getInstance() {
        if (instance == null) {
            instance = new TimedDismissQueue();
        }
        return instance;
    }

    private TimedDismissQueue() {
    }

    public void show(int duration, Callback callback) {
        synchronized (lock) {
            // Showing the callback that is already current only applies the new duration and
            // restarts its timer.
            if (isCurrent(callback)) {
                current.duration = duration;
                handler.removeCallbacksAndMessages(current);
                scheduleTimeout(current);
            } else {
                if (isPending(callback)) {
                    pending.duration = duration;
                } else {
                    pending = new Request(duration, callback);
                }
                // event 4: the current request is replaced by the pending one
                if (current == null || !dispatchDismiss(current, 4)) {
                    // This is reached when nothing is shown or the current callback was collected,
                    // so the pending request is promoted at once. If a dismissal was dispatched,
                    // pending waits until cancel.
                    current = null;
                    showNext();
                }
            }
        }
    }

    public void dismissWith(Callback callback, int event) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                // Dismissing does not clear current; the owner still has to call cancel to free
                // the slot.
                dispatchDismiss(current, event);
            } else if (isPending(callback)) {
                dispatchDismiss(pending, event);
            }
        }
    }

    public void cancel(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                // Only the current request can be cancelled; a pending callback stays queued.
                current = null;
                if (pending != null) {
                    showNext();
                }
            }
        }
    }

    public void refresh(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback)) {
                scheduleTimeout(current);
            }
        }
    }

    public void pause(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && !current.paused) {
                current.paused = true;
                // The timer is dropped rather than frozen, so resume starts a full new delay. For
                // example, a 2750 ms request paused after 2000 ms waits another 2750 ms.
                handler.removeCallbacksAndMessages(current);
            }
        }
    }

    public void resume(Callback callback) {
        synchronized (lock) {
            if (isCurrent(callback) && current.paused) {
                current.paused = false;
                scheduleTimeout(current);
            }
        }
    }

    public boolean isShowing(Callback callback) {
        synchronized (lock) {
            return isCurrent(callback);
        }
    }

    public boolean isQueued(Callback callback) {
        synchronized (lock) {
            return isCurrent(callback) || isPending(callback);
        }
    }

    private void showNext() {
        if (pending != null) {
            current = pending;
            pending = null;
            // If the promoted callback was collected, current is cleared and nothing is shown;
            // pending is already null, so the queue ends up empty.
            Callback callback = current.callback.get();
            if (callback != null) {
                callback.onShown();
            } else {
                current = null;
            }
        }
    }

    private boolean dispatchDismiss(Request request, int event) {
        Callback callback = request.callback.get();
        if (callback != null) {
            // Its timers are removed before notifying, so a later timeout cannot dismiss the same
            // request twice.
            handler.removeCallbacksAndMessages(request);
            callback.onDismissed(event);
            return true;
        } else {
            return false;
        }
    }

    private boolean isCurrent(Callback callback) {
        return current != null && current.matches(callback);
    }

    private boolean isPending(Callback callback) {
        return pending != null && pending.matches(callback);
    }

    /**
     * Duration encoding: -2 never times out, -1 uses 1500 ms, and positive values are exact
     * milliseconds. Zero or any other negative falls back to 2750 ms; for example, duration 0
     * gives a 2750 ms delay.
     */
    private void scheduleTimeout(Request request) {
        // a duration of -2 never times out
        if (request.duration == -2) {
            return;
        }
        int delay = DEFAULT_TIMEOUT_MS;
        if (request.duration > 0) {
            delay = request.duration;
        } else if (request.duration == -1) {
            // -1 selects the short timeout
            delay = SHORT_TIMEOUT_MS;
        }
        handler.removeCallbacksAndMessages(request);
        handler.sendMessageDelayed(Message.obtain(handler, MSG_TIMEOUT, request), delay);
    }

    void onTimeout(Request request) {
        synchronized (lock) {
            // A timeout for a request that is no longer current or pending is stale and ignored.
            if (current == request || pending == request) {
                // event 2: dismissed by timeout
                dispatchDismiss(request, 2);
            }
        }
    }

    static interface Callback {
        void onShown();
        void onDismissed(int event);
    }

    static class Request {
        /**
         * Held weakly so the queue never keeps a callback alive; a collected callback makes the
         * request unmatchable and undeliverable.
         */
        final WeakReference<Callback> callback;
        int duration;
        boolean paused;

        Request(int duration, Callback callback) {
            this.callback = new WeakReference<Callback>(callback);
            this.duration = duration;
        }

        boolean matches(Callback other) {
            // Identity comparison; a null argument or a collected referent never matches.
            return other != null && this.callback.get() == other;
        }
    }
}
