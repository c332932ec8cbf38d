/*
 * Lazily creates one shared ThreadPoolExecutor; callers get it through getInstance().getExecutor()
 * and submit work to it directly.
 */
package com.velvovex.security.apps.antivirus;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    // 默认为单例
    private static ThreadPoolManager manager = null;

    // 定义一个默认的线程池
    private ThreadPoolExecutor executor;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (null == manager)
            manager = new ThreadPoolManager();
        return manager;
    }

    private ThreadPoolManager() {
        // Five core threads, ten at most, and a 10 s keep-alive for threads above the core. The
        // queue is unbounded, so once five threads are busy new tasks wait in the queue and the
        // pool does not grow past five.
        executor = new ThreadPoolExecutor(5, 10, 10, TimeUnit.SECONDS
                , new LinkedBlockingQueue<Runnable>());
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }

}
