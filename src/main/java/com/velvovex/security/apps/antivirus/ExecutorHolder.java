package com.velvovex.security.apps.antivirus;

import java.util.concurrent.ThreadPoolExecutor;

/** The app's shared background pool, sized to the cores. */
public final class ExecutorHolder {
    private static final ExecutorHolder INSTANCE = new ExecutorHolder();
    private final ThreadPoolExecutor executor =
            ExecutorFactory.createExecutor(ExecutorFactory.getAvailableProcessors() / 2 + 1);

    private ExecutorHolder() {
    }

    public static ExecutorHolder getInstance() {
        return INSTANCE;
    }

    public ThreadPoolExecutor getExecutor() {
        return executor;
    }
}
