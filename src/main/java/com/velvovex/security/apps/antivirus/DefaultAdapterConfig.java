/*
 * Holds one TaskQueue built with 5, created when the class loads, and returns that same instance
 * on every call.
 */
package com.velvovex.security.apps.antivirus;

/**
 * 提供共享的默认 TaskQueue 实例
 */
public class DefaultAdapterConfig extends TaskQueue {
    private static final TaskQueue DEFAULT_CONFIG = new TaskQueue(5);

    public static TaskQueue dispatchIfAuto() {
        return DEFAULT_CONFIG;
    }
}
