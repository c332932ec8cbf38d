package com.velvovex.security.apps.antivirus;

import android.support.v4.util.Pools;

/**
 * Pools that hand out reusable objects.
 */
public final class ObjectPools {

    private ObjectPools() {
    }

    public interface Pool<T> extends Pools.Pool<T> {
    }

    /** Keeps at most maxPoolSize released objects. */
    public static class FixedSizePool<T> extends Pools.SimplePool<T> implements Pool<T> {
        public FixedSizePool(int maxPoolSize) {
            super(maxPoolSize);
        }
    }
}
