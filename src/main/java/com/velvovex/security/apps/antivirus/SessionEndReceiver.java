/*
 * On the session-start broadcast, resets BrowsingHistoryCounter's two per-session flags so that a
 * new session begins with neither an app scan nor an APK scan marked as done. Any other action is
 * only logged.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SessionEndReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("SessionEndReceiver","onReceive");
        // Only the "hs.app.session.SESSION_START" action resets the flags, despite the receiver's
        // name.
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            BrowsingHistoryCounter.setHasScannedAppInSession(AppContext.getAppContext(), false);
            BrowsingHistoryCounter.setHasScannedApkInSession(AppContext.getAppContext(),false);
        }
    }
}
