/*
 * Holds one shared pool with a single worker and an unbounded queue, so queued description fetches
 * run one after another in submission order.
 */
package com.cyroza.engine.scan.description;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class ExecutorHolder {
    static final ExecutorService EXECUTOR = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory());
}
