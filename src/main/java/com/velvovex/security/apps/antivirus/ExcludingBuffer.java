/*
 * Presents a wrapped buffer with chosen indexes hidden: hidden indexes sit in a set, and after
 * every change the ordered list of remaining indexes is rebuilt, so getIndex maps a visible
 * position to an underlying index with one list lookup.
 */
package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.HashSet;

public final class ExcludingBuffer<T> extends AbstractDataBuffer<T> {
    /**
     * Underlying indexes that are not hidden, in ascending order; position p of this buffer maps
     * to entry p here.
     */
    private final ArrayList<Integer> remainingIndices = new ArrayList();
    private final HashSet<Integer> excludedIndices = new HashSet();

    public ExcludingBuffer(DataHolderBuffer<T> wrapped) {
        super(wrapped);
        this.rebuildRemaining();
    }

    /**
     * One pass over the wrapped count; e.g. with 5 items and index 1 hidden the list becomes 0, 2,
     * 3, 4, and getIndex(1) returns 2.
     */
    private final void rebuildRemaining() {
        this.remainingIndices.clear();
        int max = this.buffer.getCount();

        for(int i = 0; i < max; ++i) {
            if (!this.excludedIndices.contains(i)) {
                this.remainingIndices.add(i);
            }
        }

    }

    @Override
    public final int getCount() {
        // Matches the remaining list size only while the wrapped count is unchanged since the last
        // rebuild.
        return this.buffer.getCount() - this.excludedIndices.size();
    }

    @Override
    public final int getIndex(int position) {
        if (position >= 0 && position < this.getCount()) {
            return this.remainingIndices.get(position);
        } else {
            throw new IllegalArgumentException((new StringBuilder(53)).append("Position ").append(position).append(" is out of bounds for this buffer").toString());
        }
    }

    /**
     * Out-of-range indexes are ignored without error, and the set ignores duplicates, so hiding
     * the same index twice subtracts it from getCount only once.
     */
    public final void hideIndex(int index) {
        if (index >= 0 && index < this.buffer.getCount()) {
            this.excludedIndices.add(index);
            this.rebuildRemaining();
        }

    }

    public final void showIndex(int index) {
        this.excludedIndices.remove(index);
        this.rebuildRemaining();
    }

    public final void showAll() {
        this.excludedIndices.clear();
        this.rebuildRemaining();
    }
}
