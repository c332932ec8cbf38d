/*
 * Builds thread pools sized from the CPU count. The count comes from per-CPU sysfs directory
 * entries, with a Runtime fallback. All pools share one static thread factory, whose counter
 * numbers workers across every pool.
 */
package com.velvovex.security.apps.antivirus;

import java.io.File;
import java.io.FileFilter;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class CpuUtils {
    public static ThreadPoolExecutor createDefaultExecutor() {
        return createExecutor(getAvailableProcessors());
    }

    public static ThreadPoolExecutor createExecutor(int poolSize) {
        int availableProcessors = getAvailableProcessors();
        // A poolSize of zero or less falls back to the CPU count, so 8 gives core 5 and maximum 8,
        // and 1 gives core 1 and maximum 1.
        int fixedThreadPoolSize = poolSize > 0 ? poolSize : availableProcessors;
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        // The work queue is unbounded, so tasks beyond the core threads wait in it rather than
        // starting more threads.
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(fixedThreadPoolSize / 2 + 1, fixedThreadPoolSize, 60, TimeUnit.SECONDS, workQueue,
			                                                         threadFactory, new ThreadPoolExecutor.AbortPolicy());
        // Even core threads end after 60 idle seconds, so an idle pool holds no threads.
        poolExecutor.allowCoreThreadTimeOut(true);
        return poolExecutor;
    }

    /**
     * Counts names of cpu plus one digit, so only cpu0 through cpu9 count. A null listing throws
     * and is caught, falling back to Runtime, while a readable directory with no match yields 0.
     */
    public static int getAvailableProcessors() {
        int result = 0;
        try {
            //Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            //Filter to only list the devices we care about
            File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    //Check if filename is "cpu", followed by a single digit number
                    return Pattern.matches("cpu[0-9]", file.getName());
                }
            });

            //Return the number of cores (virtual CPU devices)
            result = files.length;
        } catch (Exception e) {
            Logger.logWithTag("libDevice", "AvailableProcessors:" + Runtime.getRuntime().availableProcessors());
            result = Runtime.getRuntime().availableProcessors();
        }
        return result;
    }

    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(0);

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            final int currentThreadCount = threadCounter.incrementAndGet();
            return new Thread(runnable, "Processor Worker Thread #" + currentThreadCount);
        }
    };
}
