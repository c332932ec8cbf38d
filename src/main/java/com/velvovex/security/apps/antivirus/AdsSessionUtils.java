/*
 * Turns session events and queries into named method calls on this app's session content URI
 * through EventBridge.call, so the handling runs wherever that URI is served. Every method needs
 * AdsAppContext to hold a context first.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

public class AdsSessionUtils {

    public static Uri getSessionUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".acb_ads_common");
    }

    public static void onActivityStart(Activity activity) {
        AdLog.logInfo("CommonSessionUtils", "--------- onActivityStart() start, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
        EventBridge.call(getSessionUri(AdsAppContext.getContext()), "METHOD_ON_ACTIVITY_START", null, null);
        AdLog.logInfo("CommonSessionUtils", "--------- onActivityStart() end, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
    }

    public static void onActivityStop(Activity activity, boolean isBackPressed) {
        AdLog.logInfo("CommonSessionUtils", "--------- onActivityStop() start, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
        Bundle extras = new Bundle();
        // The stop call carries the back-press flag under EXTRA_IS_BACK_PRESSED; the start call
        // sends no extras.
        extras.putBoolean("EXTRA_IS_BACK_PRESSED", isBackPressed);
        EventBridge.call(getSessionUri(AdsAppContext.getContext()), "METHOD_ON_ACTIVITY_STOP", null, extras);
        AdLog.logInfo("CommonSessionUtils", "--------- onActivityStop() end, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
    }

    public static boolean isSessionStarted() {
        Bundle result = EventBridge.call(getSessionUri(AdsAppContext.getContext()), "METHOD_IS_SESSION_START", null, null);
        // A null result, when the call returns nothing, reads as not started.
        return result == null ? false : result.getBoolean("EXTRA_IS_SESSION_START");
    }

    public static void forceEndSession() {
        EventBridge.call(getSessionUri(AdsAppContext.getContext()), "METHOD_FORCE_END_SESSION", null, null);
    }
}
