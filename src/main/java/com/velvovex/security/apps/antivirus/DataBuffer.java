package com.velvovex.security.apps.antivirus;

import android.os.Bundle;

import java.util.Iterator;

/**
 * A read-only, indexed collection of entries that holds resources until it is closed.
 */
public interface DataBuffer<T> extends Iterable<T> {
    int getCount();

    T get(int position);

    Bundle getMetadata();

    void close();

    boolean isClosed();

    /** Walks the entries from position 0. */
    default Iterator<T> getIterator() {
        return new BaseBufferIterator<T>(this);
    }

    @Override
    default Iterator<T> iterator() {
        return getIterator();
    }

    /** Closes the buffer. */
    default void release() {
        close();
    }
}
