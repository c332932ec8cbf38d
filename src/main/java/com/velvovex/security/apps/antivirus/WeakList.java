/*
 * Keeps a list of distinct objects through weak references, so being listed does not keep an
 * object alive. Mutators and iterator synchronize on the list. add and addFirst purge cleared
 * references first and skip an object already present by identity. remove clears matching
 * references and then purges, and iteration walks a snapshot copy.
 */
package com.velvovex.security.apps.antivirus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Works like a List but store weak reference of inserted object.
 */
@Deprecated
public class WeakList<T> implements Iterable<T> {

    /**
     * May hold cleared references between purges; contains and toString skip them.
     */
    private LinkedList<WeakReference<T>> items = new LinkedList<WeakReference<T>>();

    public synchronized void add(T item) {
        // Purging first drops cleared entries before the duplicate check scans the list.
        purge();
        // Compares by identity (==), not equals, so two equal but distinct objects are both kept.
        if (!contains(item)) {
            items.add(new WeakReference<T>(item));
        }
    }

    // Clear items when reference is null.
    private synchronized void purge() {
        // Walking backwards keeps the remaining indices valid as entries are removed.
        for (int i = items.size() - 1; i >= 0; --i) {
            WeakReference<T> ref = items.get(i);
            if (ref == null || ref.get() == null) {
                items.remove(ref);
            }
        }
    }

    public synchronized void remove(T item) {
        int N = items.size();
        for (int i = 0; i < N; i++) {
            WeakReference<T> ref = items.get(i);
            if (ref != null && ref.get() == item) {
                // Clearing instead of removing inside the loop keeps N and the indices stable;
                // purge removes the cleared entries afterwards.
                ref.clear();
            }
        }
        purge();
    }

    // Return WeakIterator over a copy of the list
    @Override
    public synchronized Iterator<T> iterator() {
        // The snapshot lets callers iterate while others add or remove, but an object can be
        // collected after the copy, so next may return null.
        return new WeakIterator(new ArrayList<WeakReference<T>>(items));
    }

    public synchronized void addFirst(T item) {
        purge();
        if (!contains(item)) {
            items.addFirst(new WeakReference<T>(item));
        }
    }

    // Weak Iterator

    // Simply use delegation
    class WeakIterator implements Iterator<T> {

        private Iterator<WeakReference<T>> delegate;

        public WeakIterator(ArrayList<WeakReference<T>> list) {
            delegate = list.iterator();
        }

        // Proxy the delegate

        @Override
        public boolean hasNext() {
            return delegate.hasNext();
        }

        @Override
        public T next() {
            T ret = delegate.next().get();
            return ret;
        }

        @Override
        public void remove() {
            // Removal through the iterator is refused; use remove.
            throw new RuntimeException("do not support remove() function");
        }
    }

    private boolean contains(T item) {
        int N = items.size();
        for (int i = 0; i < N; i++) {
            WeakReference<T> ref = items.get(i);
            if (ref != null && ref.get() == item) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String toString() {
        String ret = "";
        int N = items.size();
        for (int i = 0; i < N; i++) {
            WeakReference<T> ref = items.get(i);
            if (ref != null && ref.get() != null) {
                ret += "\n " + i + ": " + ref.get();
            }
        }
        return ret;
    }
}
