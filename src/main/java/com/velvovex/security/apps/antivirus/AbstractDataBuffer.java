package com.velvovex.security.apps.antivirus;

import android.os.Bundle;

/**
 * A view over another buffer: position i here is position getIndex(i) of the wrapped buffer.
 */
public abstract class AbstractDataBuffer<T> implements DataBuffer<T> {
    protected final DataBuffer<T> buffer;

    protected AbstractDataBuffer(DataBuffer<T> buffer) {
        this.buffer = buffer;
    }

    public abstract int getIndex(int position);

    @Override
    public T get(int position) {
        return buffer.get(getIndex(position));
    }

    @Override
    public Bundle getMetadata() {
        return buffer.getMetadata();
    }

    @Override
    public void close() {
        buffer.close();
    }

    @Override
    public boolean isClosed() {
        return buffer.isClosed();
    }
}
