package com.velvovex.security.apps.antivirus;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a buffer from position 0, fetching each entry with get().
 */
public class BaseBufferIterator<T> implements Iterator<T> {
    protected final DataBuffer<T> buffer;
    protected int position = -1;

    public BaseBufferIterator(DataBuffer<T> buffer) {
        this.buffer = buffer;
    }

    @Override
    public boolean hasNext() {
        return position < buffer.getCount() - 1;
    }

    @Override
    public T next() {
        if (!hasNext()) {
            throw new NoSuchElementException("Cannot advance the iterator beyond " + position);
        }
        return buffer.get(++position);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Cannot remove elements from a DataBufferIterator");
    }
}
