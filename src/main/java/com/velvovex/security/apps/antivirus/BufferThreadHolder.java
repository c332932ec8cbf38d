/*
 * Lazily creates and starts one shared HandlerThread; the synchronized getter ensures every caller
 * receives that same started thread.
 */
package com.velvovex.security.apps.antivirus;

import android.os.HandlerThread;

class BufferThreadHolder {
    private static HandlerThread sBufferThread;

    static synchronized HandlerThread getThread() {
        if (sBufferThread == null) {
            sBufferThread = new HandlerThread("SmartLockerBufferThread");
            sBufferThread.start();
        }
        return sBufferThread;
    }
}
