/*
 * Sends start and end broadcasts for app sessions, limited to this app's package, and keeps them
 * paired with two static counters. When the module check fails, a call sends no session broadcast;
 * with logging on, it sends an error broadcast instead. With the module enabled and calls made
 * from one thread, startCount minus endCount stays 0 or 1. A start while a session is open first
 * ends that session, and an end with no open session is refused.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;

public class SessionBroadcaster {
    public static final String ACTION_SESSION_END = "hs.diverse.session.SESSION_END";
    public static final String ACTION_SESSION_START = "hs.diverse.session.SESSION_START";
    /**
     * Counts of end and start broadcasts actually sent; refused calls leave both unchanged.
     */
    private static long endCount = 0;
    private static long startCount = 0;

    /**
     * Exceptions from sendBroadcast are printed and dropped, so callers never see a failure.
     */
    private static void sendBroadcast(Intent i) {
        try {
            MainApplication.getAppContext().sendBroadcast(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void sendStartBroadcast() {
        Intent i = new Intent(ACTION_SESSION_START);
        // setPackage limits delivery to receivers inside this app's own package.
        i.setPackage(MainApplication.getAppContext().getPackageName());
        sendBroadcast(i);
    }

    private static void sendEndBroadcast() {
        Intent i = new Intent(ACTION_SESSION_END);
        i.setPackage(MainApplication.getAppContext().getPackageName());
        sendBroadcast(i);
    }

    public static void notifySessionStart() {
        // The module check gates every session broadcast. When it fails, only an error intent is
        // sent, and only if logging is on.
        if (!ScanServiceBase.isModuleEnabled(false, new String[]{"libCommons", "DiverseSession", "AppManageDiverseSession"})) {
            if (Logger2.isEnabled()) {
                Logger2.log("Diverse session equals hs_session, could not send start");
                Intent i = new Intent("Diverse session send error");
                i.setPackage(MainApplication.getAppContext().getPackageName());
                i.putExtra("info", "App\u6ca1\u6709\u63a5\u7ba1");
                sendBroadcast(i);
            }
        } else if (startCount > endCount) {
            notifySessionEnd();
            startCount++;
            sendStartBroadcast();
        } else {
            startCount++;
            sendStartBroadcast();
        }
    }

    public static void notifySessionEnd() {
        if (!ScanServiceBase.isModuleEnabled(false, new String[]{"libCommons", "DiverseSession", "AppManageDiverseSession"})) {
            if (Logger2.isEnabled()) {
                Logger2.log("Diverse session equals hs_session, could not send end");
                Intent errorIntent = new Intent("Diverse session send error");
                errorIntent.setPackage(MainApplication.getAppContext().getPackageName());
                errorIntent.putExtra("info", "App\u6ca1\u6709\u63a5\u7ba1");
                sendBroadcast(errorIntent);
            }
        } else if (endCount >= startCount) {
            if (Logger2.isEnabled()) {
                Logger2.log("startcount <= endcount, could not send end. " + startCount + " <= " + endCount);
                Intent errorIntent = new Intent("Diverse session send error");
                errorIntent.setPackage(MainApplication.getAppContext().getPackageName());
                errorIntent.putExtra("info", "end\u53ea\u80fd\u5728start\u4e4b\u540e\u53d1\u9001");
                sendBroadcast(errorIntent);
            }
        } else {
            endCount++;
            sendEndBroadcast();
        }
    }
}
