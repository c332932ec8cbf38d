/*
 * Presents a source buffer in comparator order without copying elements: the constructor sorts an
 * array of boxed positions through IndexComparator, and get looks each position up in that array.
 * The order and count are fixed at construction, taken from the source at that moment.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

public final class SortedBuffer<T> implements DataBuffer<T> {
    /**
     * Package-visible so IndexComparator can fetch elements during the sort.
     */
    final DataBuffer<T> source;
    private final Integer[] sortedIndexes;

    public SortedBuffer(DataBuffer<T> source, Comparator<T> comparator) {
        this.source = source;
        this.sortedIndexes = new Integer[source.getCount()];

        for(int i = 0; i < this.sortedIndexes.length; ++i) {
            this.sortedIndexes[i] = i;
        }

        // Each comparison fetches two elements from the source, so the source must be readable for
        // the whole sort.
        Arrays.sort(this.sortedIndexes, new IndexComparator(this, comparator));
    }

    @Override
    public final int getCount() {
        return this.sortedIndexes.length;
    }

    @Override
    public final T get(int position) {
        return this.source.get(this.sortedIndexes[position]);
    }

    @Override
    public final Bundle getMetadata() {
        return this.source.getMetadata();
    }

    @Override
    public final void close() {
        this.source.release();
    }

    @Override
    public final boolean isClosed() {
        return this.source.isClosed();
    }

    @Override
    public final Iterator<T> getIterator() {
        return this.iterator();
    }

    @Override
    public final Iterator<T> iterator() {
        return new BaseBufferIterator<T>(this);
    }

    @Override
    public final void release() {
        this.source.release();
    }
}
