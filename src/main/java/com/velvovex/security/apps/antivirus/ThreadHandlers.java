/*
 * Gives the whole process one shared background Handler, running on a dedicated HandlerThread, and
 * one Handler on the main looper, both built on the first getInstance call.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadHandlers {
    private Handler backgroundHandler;
    private Handler mainHandler;

    static class SingletonHolder {
        private static final ThreadHandlers instance = new ThreadHandlers();
    }

    private ThreadHandlers() {
        HandlerThread thread = new HandlerThread("net.vallara.goldeneye");
        // The thread must be started before getLooper, which returns a looper only for a running
        // thread.
        thread.start();
        this.backgroundHandler = new Handler(thread.getLooper());
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static final ThreadHandlers getInstance() {
        return SingletonHolder.instance;
    }

    public Handler getBackgroundHandler() {
        return this.backgroundHandler;
    }

    public Handler getMainHandler() {
        return this.mainHandler;
    }
}
