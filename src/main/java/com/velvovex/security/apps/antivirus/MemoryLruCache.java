package com.velvovex.security.apps.antivirus;

import android.util.LruCache;

/**
 * In-memory least-recently-used cache of at most maxSize units, as counted by sizeOf.
 */
public class MemoryLruCache<K, V> extends LruCache<K, V> {
    public MemoryLruCache(int maxSize) {
        super(maxSize);
    }
}
