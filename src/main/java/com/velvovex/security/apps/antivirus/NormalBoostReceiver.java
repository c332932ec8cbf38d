/*
 * Resets per-session memory-clean flags on session broadcasts. At start it clears the real-clean
 * flag and copies MemoryBoostConfig's cache freshness into the clean-valid flag. At end it stamps
 * the session end time only if a real clean happened.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NormalBoostReceiver extends BroadcastReceiver {
    private static final String TAG = "NormalBoostReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
            PackageLists.setRealCleanInCurrentSession(false);
            boolean cacheFresh = MemoryBoostConfig.getInstance().isCacheFresh();
            PackageLists.setCleanValidInCurrentSession(cacheFresh);
        } else if ("hs.app.session.SESSION_END".equals(intent.getAction())) {
            if (PackageLists.isRealCleanInCurrentSession()) {
                Logger.debug(TAG+" >>>>>   setLastMemoryCleanSessionEndTime ");
                PackageLists.setRealCleanSessionEndTime();
            }

            // Cleared in every case, so each session begins with the flag false.
            PackageLists.setRealCleanInCurrentSession(false);
        }
    }
}
