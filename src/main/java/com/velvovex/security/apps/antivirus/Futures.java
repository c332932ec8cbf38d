package com.velvovex.security.apps.antivirus;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * Factory for futures.
 */
public final class Futures {

    private Futures() {
    }

    /** A future that is already done with the given value. */
    public static <V> ListenableFuture<V> immediateFuture(final V value) {
        return new ListenableFuture<V>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public V get() {
                return value;
            }

            @Override
            public V get(long timeout, TimeUnit unit) {
                return value;
            }
        };
    }
}
