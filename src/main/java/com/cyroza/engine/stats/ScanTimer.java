package com.cyroza.engine.stats;

/** Times the last single scan of this thread. */
public final class ScanTimer {
    private static final ThreadLocal<long[]> TIMES = new ThreadLocal<long[]>() {
        @Override
        protected long[] initialValue() {
            return new long[2];
        }
    };

    private ScanTimer() {
    }

    public static void start() {
        TIMES.get()[0] = System.currentTimeMillis();
    }

    public static void end() {
        TIMES.get()[1] = System.currentTimeMillis();
    }

    /** Milliseconds between the last start and end. */
    public static long elapsed() {
        long[] t = TIMES.get();
        return t[1] - t[0];
    }
}
