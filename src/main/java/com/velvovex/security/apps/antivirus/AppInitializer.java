package com.velvovex.security.apps.antivirus;

import android.app.Application;

/**
 * Makes the application known to the libraries that read it through LaunchInfoManager (the
 * remote config among them), from the app's start or from the ad SDK's, whichever runs first.
 */
public class AppInitializer {

    public static void init() {
        init((Application) AppContext.getAppContext());
    }

    public static void init(Application application) {
        LaunchInfoManager.init(application);
    }
}
