/*
 * Exposes a random selection of a wrapped buffer's elements in random order: the constructor
 * shuffles every index and keeps the first numIndexes, and getIndex maps positions through that
 * list.
 */
package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RandomSubsetBuffer<T> extends AbstractDataBuffer<T> {
    private final List<Integer> shuffledIndexes;
    private final int numIndexes;

    public RandomSubsetBuffer(DataBuffer<T> wrapped, int numIndexes) {
        super(wrapped);
        this.numIndexes = numIndexes;
        int max = this.numIndexes;
        int bufferMax = this.buffer.getCount();
        // Asking for more items than exist fails; an equal count gives a random ordering of the
        // whole buffer.
        if (max > bufferMax) {
            throw new IllegalArgumentException("numIndexes must be smaller or equal to max");
        } else {
            ArrayList indexes = new ArrayList(bufferMax);

            for(int i = 0; i < bufferMax; ++i) {
                indexes.add(i);
            }

            Collections.shuffle(indexes);
            // subList returns a view backed by the full shuffled list, so only its first max
            // entries are visible.
            this.shuffledIndexes = indexes.subList(0, max);
        }
    }

    @Override
    public final int getCount() {
        // Also caps the count at the wrapped buffer's current size, in case that size has dropped
        // since construction.
        return Math.min(this.numIndexes, this.buffer.getCount());
    }

    @Override
    public final int getIndex(int position) {
        if (position >= 0 && position < this.getCount()) {
            return this.shuffledIndexes.get(position);
        } else {
            throw new IllegalArgumentException((new StringBuilder(53)).append("Position ").append(position).append(" is out of bounds for this buffer").toString());
        }
    }
}
