/*
 * Tracks how many activities are started and turns that count into app sessions. The first start
 * (count 0 to 1) begins a session and broadcasts SESSION_START to this package; the last stop (1
 * to 0) ends it at once when the Home key or a back press caused it, or else schedules a forced
 * end through AdsSessionUtils after 10 s, which a new start cancels. The singleton takes its
 * context from AdsAppContext on the first getInstance call, so that context must be set before
 * then.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

public class SessionManager {
    private static SessionManager instance = null;
    private int activityCount;
    private Context context;
    private SessionHomeKeyMonitor homeKeyMonitor;
    private DelayedTask timer;
    /**
     * Used only to guard the notifyEnabled checks around the start and end broadcasts.
     */
    private Boolean lock = true;
    private boolean sessionStarted = false;
    /**
     * Read only in this class; while true, start and end broadcasts are sent.
     */
    private boolean notifyEnabled = true;

    private SessionManager(Context context) {
        this.context = context;
        this.homeKeyMonitor = new SessionHomeKeyMonitor(context);
        this.timer = new DelayedTask();
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager(AdsAppContext.getContext());
        }
        return instance;
    }

    private void startSession() {
        // A repeated start logs a warning and sends nothing, which happens when an activity starts
        // while an earlier session is still open.
        if (this.sessionStarted) {
            AdLog.logWarning("CommonSessionMgr", "startSession(), duplicated session START!, thread id = " + Thread.currentThread().getId());
            return;
        }
        // Set before the broadcast, so a broadcast that throws, which is swallowed, still leaves
        // the session started.
        this.sessionStarted = true;
        AdLog.logDebug("CommonSessionMgr", "startSession(), start, thread id = " + Thread.currentThread().getId());
        synchronized (this.lock) {
            if (this.notifyEnabled) {
                try {
                    AdLog.logDebug("CommonSessionMgr", "startSession(), notify session start, action: ACB_DIVERSE_SESSION_START");
                    Intent intent = new Intent("net.acb.diverse.session.SESSION_START");
                    intent.setPackage(this.context.getPackageName());
                    if (Build.VERSION.SDK_INT >= 16) {
                        // FLAG_RECEIVER_FOREGROUND, which exists from API 16, lets the receivers run
                        // at foreground priority.
                        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                    }
                    // Only receivers holding the permission BroadcastPermission returns get the
                    // intent, and setPackage keeps it inside this app.
                    this.context.sendBroadcast(intent, BroadcastPermission.getPermission(this.context));
                } catch (Throwable th) {
                }
            }
        }
        AdLog.logDebug("CommonSessionMgr", "startSession(), stop, thread id = " + Thread.currentThread().getId());
    }

    public synchronized void onActivityStart(Activity activity) {
        AdLog.logDebug("CommonSessionMgr", "onActivityStart(), start, activity = " + activity + ", thread id = " + Thread.currentThread().getId());
        try {
            // Cancelling the pending end keeps the session across activity switches: A stops
            // (count 1 to 0, end scheduled), B starts within 10 s, the timer is cancelled and
            // startSession returns early because the session is still marked started.
            this.timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (this.activityCount == 0) {
            this.homeKeyMonitor.register();
            AdLog.logDebug("CommonSessionMgr", "onActivityStart(), application goes to front, current time: " + SystemClock.elapsedRealtime() + ", thread id = " + Thread.currentThread().getId());
            startSession();
        }
        this.activityCount += 1;
        AdLog.logDebug("CommonSessionMgr", "onActivityStart(), end(), activityCounter = " + this.activityCount + ", thread id = " + Thread.currentThread().getId());
    }

    public synchronized void onActivityStop(Activity activity, boolean isBackPressed) {
        AdLog.logDebug("CommonSessionMgr", "onActivityStop(), start, activity counter = " + this.activityCount + ", thread id = " + Thread.currentThread().getId());
        this.activityCount--;
        // A stop without a matching start is clamped back to 0 and logged rather than left
        // negative.
        if (this.activityCount < 0) {
            this.activityCount = 0;
            AdLog.logError("CommonSessionMgr", "ERROR: activity count < 0 !!!");
        }
        if (this.activityCount == 0) {
            this.homeKeyMonitor.unregister();
            // The Home key flag is read after unregister, which leaves it set.
            if (this.homeKeyMonitor.isHomeKeyPressed() || isBackPressed) {
                endSession();
            } else {
                // End the session later unless another activity starts in the meantime.
                try {
                    // 10000 ms = 10 s. The end goes through AdsSessionUtils, and so through the
                    // session URI, rather than calling endSession directly.
                    this.timer.startAfter(new Runnable() {
                        @Override
                        public void run() {
                            AdLog.logDebug("CommonSessionMgr", "Trigger Session_end from timer");
                            AdsSessionUtils.forceEndSession();
                        }
                    }, 10000);
                } catch (Exception e) {
                }
            }
        }
        AdLog.logDebug("CommonSessionMgr", "onActivityStop(), end, activityCounter = " + this.activityCount + ", isHomeKeyPressed = " + this.homeKeyMonitor.isHomeKeyPressed() + ", isBackPressed = " + isBackPressed + ", thread id = " + Thread.currentThread().getId());
    }

    public boolean isSessionStarted() {
        return this.sessionStarted;
    }

    public synchronized void forceEndSession() {
        AdLog.logDebug("CommonSessionMgr", "forceEndSession()");
        // Resetting the count and marking the session started first makes the following endSession
        // always broadcast SESSION_END, even when the session had already ended, so two calls send
        // two end broadcasts.
        this.activityCount = 0;
        this.sessionStarted = true;
        endSession();
    }

    public synchronized void endSession() {
        if (!this.sessionStarted) {
            // A second end only logs; no broadcast is sent.
            AdLog.logWarning("CommonSessionMgr", "endSession(), duplicated session END!");
        } else {
            AdLog.logDebug("CommonSessionMgr", "endSession(), start, thread id = " + Thread.currentThread().getId());
            this.sessionStarted = false;
            synchronized (this.lock) {
                if (this.notifyEnabled) {
                    try {
                        AdLog.logDebug("CommonSessionMgr", "endSession(), notify session end, event: ACB_DIVERSE_SESSION_END");
                        Intent intent = new Intent("net.acb.diverse.session.SESSION_END");
                        intent.setPackage(this.context.getPackageName());
                        if (Build.VERSION.SDK_INT >= 16) {
                            intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
                        }
                        this.context.sendBroadcast(intent, BroadcastPermission.getPermission(this.context));
                    } catch (Throwable th) {
                    }
                }
            }
            // Cancels any scheduled end so it cannot fire after this one.
            this.timer.cancel();
            AdLog.logDebug("CommonSessionMgr", "endSession(), stop, thread id = " + Thread.currentThread().getId());
        }
    }
}
