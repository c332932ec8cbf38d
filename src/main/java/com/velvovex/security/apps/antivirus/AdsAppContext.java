/*
 * Keeps one static Context for the process and, on the first init call, wires the Application's
 * activity start and stop events into SessionFacade. init runs AppInitializer before registering
 * the callbacks. setContext can replace the stored context at any time without marking anything
 * initialized.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

/**
 * Holds the process-wide context that SessionManager, AdsSessionUtils and AdLog read.
 */
public class AdsAppContext {
    private static Context context = null;
    private static boolean initialized = false;

    public static Application getApplication() {
        Application application = null;
        try {
            // If the stored context is not an Application, for example one given to setContext,
            // the cast fails and null is returned; a null context also yields null.
            application = (Application) context;
        } catch (Throwable th) {
        }
        return application;
    }

    public static void init(Application application) {
        // Later calls are ignored, even when they pass a different Application.
        if (!initialized) {
            initialized = true;
            context = application;
            AppInitializer.init(application);
            // registerActivityLifecycleCallbacks exists from API 14; below that no session events
            // are forwarded.
            if (Build.VERSION.SDK_INT >= 14) {
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        SessionFacade.onActivityStart(activity);
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        // isFinishing is passed as SessionFacade's isBackPressed argument.
                        SessionFacade.onActivityStop(activity, activity.isFinishing());
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
            }
        }
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }
}
