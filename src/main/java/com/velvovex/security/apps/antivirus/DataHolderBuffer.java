package com.velvovex.security.apps.antivirus;

import android.os.Bundle;

import com.google.android.gms.common.data.DataHolder;

/**
 * A buffer whose entries are the rows of a DataHolder; subclasses turn a row into an entry.
 */
public abstract class DataHolderBuffer<T> implements DataBuffer<T> {
    protected final DataHolder holder;

    protected DataHolderBuffer(DataHolder holder) {
        this.holder = holder;
    }

    @Override
    public int getCount() {
        return holder == null ? 0 : holder.getCount();
    }

    @Override
    public Bundle getMetadata() {
        return holder == null ? null : holder.getMetadata();
    }

    @Override
    public void close() {
        if (holder != null) {
            holder.close();
        }
    }

    @Override
    public boolean isClosed() {
        return holder == null || holder.isClosed();
    }
}
