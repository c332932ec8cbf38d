/*
 * Forwards activity start and stop to AdsSessionUtils under the class lock, so those two calls
 * never run at once; isSessionStarted takes no lock.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;

public class SessionFacade {

    public static synchronized void onActivityStart(Activity activity) {
        AdsSessionUtils.onActivityStart(activity);
    }

    public static synchronized void onActivityStop(Activity activity, boolean isBackPressed) {
        AdsSessionUtils.onActivityStop(activity, isBackPressed);
    }

    public static boolean isSessionStarted() {
        return AdsSessionUtils.isSessionStarted();
    }
}
