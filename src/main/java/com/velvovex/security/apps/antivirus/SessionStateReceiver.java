/*
 * Tracks whether a real memory clean still counts for the current app session, using session start
 * and end broadcasts. It reads and writes the flags and end time that BatterySaverActivity sets in
 * PackageListProvider after a clean.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SessionStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            // A clean stays valid if the last session with a real clean ended less than 120,000 ms
            // ago. An end 90 seconds earlier sets the flag to true, and one 3 minutes earlier sets
            // it to false.
            if (System.currentTimeMillis() - PackageListProvider.getRealCleanSessionEndTime() < 2 * 60 * 1000) {
                PackageListProvider.setCleanValidInCurrentSession(true);
            } else {
                PackageListProvider.setCleanValidInCurrentSession(false);
            }
        } else if (intent.getAction().equals("hs.app.session.SESSION_END")) {
            // The end time is recorded only for sessions where a real clean happened, and the flag
            // is cleared so the next session starts fresh.
            if (PackageListProvider.getRealCleanInCurrentSession()) {
                PackageListProvider.setRealCleanSessionEndTime(System.currentTimeMillis());
                PackageListProvider.setRealCleanInCurrentSession(false);
            }
        }
    }
}
