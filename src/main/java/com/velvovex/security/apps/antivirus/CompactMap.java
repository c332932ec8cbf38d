package com.velvovex.security.apps.antivirus;

import android.support.v4.util.ArrayMap;

/**
 * A map that keeps its entries in arrays, for small maps.
 */
public class CompactMap<K, V> extends ArrayMap<K, V> {
    public CompactMap() {
        super();
    }

    public CompactMap(int capacity) {
        super(capacity);
    }
}
