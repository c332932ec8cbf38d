package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * Keeps the application context and listener of the scan engine SDK, which the engine's
 * components use once a scan starts.
 */
public class SdkBootstrap {

    private static Context context;
    private static SdkListener listener;

    public static void init(Context appContext, SdkListener sdkListener) {
        context = appContext.getApplicationContext();
        listener = sdkListener;
    }

    public static Context getContext() {
        return context;
    }

    public static SdkListener getListener() {
        return listener;
    }
}
