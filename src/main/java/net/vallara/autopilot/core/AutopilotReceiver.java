/*
 * Handles two custom broadcast actions. A session start first starts the assist service and then
 * notifies AutopilotProvider. A session end does the same steps in reverse order.
 */
package net.vallara.autopilot.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvovex.security.apps.antivirus.DebugLog;

public class AutopilotReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        DebugLog.logDebug("ConfigMgr.intent.getAction:" + intent.getAction());
        // Any other action matches no case and has no effect.
        switch (intent.getAction()) {
            case "net.vallara.autopilot.SESSION_START":
                AutopilotAssistService.startAssist(context);
                AutopilotProvider.onSessionStart(context);
                break;
            case "net.vallara.autopilot.SESSION_END":
                AutopilotProvider.onSessionEnd(context);
                AutopilotAssistService.stopAssist(context);
                break;
        }

    }
}
