/*
 * Static front to SessionUtils: activity start and stop reports, the tracking switch and the
 * session queries are each forwarded to one SessionUtils call, while onResume and onPause do
 * nothing. Each query returns what its counterpart returns, so getSessionDuration yields the
 * current session's start time and getSessionRatio the total usage seconds. The activity methods
 * synchronize on the class, so their reports run one at a time.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;

public class SessionTracker {

    public static synchronized void onResume(Activity activity) {
    }

    public static synchronized void onPause(Activity activity) {
    }

    public static synchronized void registerActivity(Activity activity) {
        SessionUtils.onActivityStart(activity);
    }

    public static synchronized void recordActivity(Activity activity, boolean isPause) {
        SessionUtils.onActivityStop(activity, isPause);
    }

    public static void setTracking(boolean enabled) {
        SessionUtils.setSessionEventEnabled(enabled);
    }

    public static int getSessionCount() {
        return SessionUtils.getCurrentSessionId();
    }

    public static float getSessionRatio() {
        return SessionUtils.getTotalUsageSeconds();
    }

    public static long getSessionStartTime() {
        return SessionUtils.getFirstSessionStartTime();
    }

    public static long getSessionDuration() {
        return SessionUtils.getCurrentSessionStartTime();
    }

    public static long getLastSessionTime() {
        return SessionUtils.getLastSessionEndTime();
    }

    public static boolean isSessionActive() {
        return SessionUtils.isSessionStart();
    }

}
