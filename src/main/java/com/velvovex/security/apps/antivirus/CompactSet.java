package com.velvovex.security.apps.antivirus;

import android.support.v4.util.ArraySet;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * A set kept in sorted arrays, small in memory for few elements.
 */
public class CompactSet<E> extends AbstractSet<E> {

    private final ArraySet<E> elements;

    public CompactSet() {
        elements = new ArraySet<>();
    }

    public CompactSet(int capacity) {
        elements = new ArraySet<>(capacity);
    }

    @Override
    public boolean add(E e) {
        return elements.add(e);
    }

    @Override
    public boolean contains(Object o) {
        return elements.contains(o);
    }

    @Override
    public boolean remove(Object o) {
        return elements.remove(o);
    }

    @Override
    public Iterator<E> iterator() {
        return elements.iterator();
    }

    @Override
    public int size() {
        return elements.size();
    }
}
