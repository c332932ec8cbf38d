/*
 * Returns the given handler unchanged. For null it returns a new Handler on the calling thread's
 * Looper, or on the main Looper when the thread has none.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {

    public static Handler obtainHandler(Handler handler) {
        if (handler == null) {
            if (Looper.myLooper() == null) {
                return new Handler(Looper.getMainLooper());
            } else {
                return new Handler(Looper.myLooper());
            }
        }
        return handler;
    }
}
