/*
 * Orders boxed Integer positions by comparing the source elements they point to in the owning
 * SortedBuffer, so that buffer can sort an index array instead of the elements themselves.
 */
package com.velvovex.security.apps.antivirus;

import java.util.Comparator;

final class IndexComparator implements Comparator {
    private final SortedBuffer owner;
    private final Comparator comparator;

    IndexComparator(SortedBuffer owner, Comparator comparator) {
        this.owner = owner;
        this.comparator = comparator;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        return this.comparator.compare(this.owner.source.get((Integer)o1), this.owner.source.get((Integer)o2));
    }
}
