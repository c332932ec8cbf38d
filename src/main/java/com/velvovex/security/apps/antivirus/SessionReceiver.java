/*
 * On session end it stamps the time, but only when a clean happened in that session, then clears
 * the flag. On the next start the clean stays valid only if that stamp is under two minutes old.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Tracks app sessions to decide whether the last cool-down result is still valid
public class SessionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            long timeSinceLastCleaning = System.currentTimeMillis() - CoolerManager.getLastCleanedSessionEndTime();
            // With the end stamped at T, a start at T+90 s gives 90000 < 120000, so the clean
            // stays valid; a start at T+3 min does not. An unset stamp reads as 0, which makes the
            // result invalid.
            CoolerManager.setCleanResultValidInSession(timeSinceLastCleaning < CoolerManager.RESCAN_COOLDOWN_MS);
        } else if (intent.getAction().equals("hs.app.session.SESSION_END")) {
            if (CoolerManager.hasCleanedInSession()) {
                CoolerManager.setLastCleanedSessionEndTime(System.currentTimeMillis());
            }
            CoolerManager.setHasCleanedInSession(false);
        }
    }
}
