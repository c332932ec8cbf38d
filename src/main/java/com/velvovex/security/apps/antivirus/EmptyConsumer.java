/*
 * Consumer whose accept ignores its argument, null included, and has no effect.
 */
package com.velvovex.security.apps.antivirus;

/**
 * An empty consumer.
 */
public final class EmptyConsumer<T> implements Consumer<T> {
    public EmptyConsumer() {
    }

    @Override
    public final void accept(final T data) {
    }
}
