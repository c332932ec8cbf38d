package com.velvovex.security.apps.antivirus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A JSON array.
 */
public class cri extends crl implements Iterable<crl> {
    private final List<crl> elements = new ArrayList<>();

    /** Appends a value; null stands for JsonNull. */
    public void a(crl value) {
        elements.add(value == null ? JsonNull.INSTANCE : value);
    }

    public void add(String value) {
        a(value == null ? JsonNull.INSTANCE : new crr(value));
    }

    /** The value at index. */
    public crl b(int index) {
        return elements.get(index);
    }

    /** The element count. */
    public int b() {
        return elements.size();
    }

    public int size() {
        return b();
    }

    /** Holds an equal value. */
    public boolean c(crl value) {
        return elements.contains(value);
    }

    @Override
    public Iterator<crl> iterator() {
        return elements.iterator();
    }

    @Override
    void write(StringBuilder out) {
        out.append('[');
        for (int i = 0; i < elements.size(); i++) {
            if (i > 0) {
                out.append(',');
            }
            elements.get(i).write(out);
        }
        out.append(']');
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof cri && ((cri) o).elements.equals(elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }
}
