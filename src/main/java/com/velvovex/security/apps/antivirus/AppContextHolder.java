package com.velvovex.security.apps.antivirus;

import android.content.Context;

/**
 * The application's context under another name; AppContext holds it.
 */
public class AppContextHolder extends AppContext {

    public static Context getContext() {
        return getAppContext();
    }
}
