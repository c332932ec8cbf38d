/*
 * Creates each pool thread with the fixed name virDes-thread, so every such thread carries the
 * same name.
 */
package com.cyroza.engine.scan.description;

import java.util.concurrent.ThreadFactory;

final class NamedThreadFactory implements ThreadFactory {
    public final Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, "virDes-thread");
        return thread;
    }
}
