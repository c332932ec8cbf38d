package com.tormerio.device.monitor.usage;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;

import com.velvovex.security.apps.antivirus.Logger2;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.SessionUsageManager;
import com.velvovex.security.apps.antivirus.UsageTracker;

/**
 * Only session start does work. The other listed actions, and unknown ones, fall through to the
 * component check.
 */
public class UsageBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Logger2.debug("libDevice", "onReceive:" + action + " process:" + MainApplication.getCachedProcessName() + ":" + android.os.Process.myPid() +" - " + Thread.currentThread().getName());

        // action must be non-null, because a switch on a null String throws NullPointerException.
        switch (action) {
            case "hs.app.session.SESSION_START":


                SessionUsageManager.getInstance().onSessionStart();


                UsageTracker.getInstance().onSessionStart();

                break;
            case "hs.app.session.SESSION_END":
                break;

            case "hs.commons.config.CONFIG_CHANGED":

                break;

            case Intent.ACTION_USER_PRESENT:  //unlock screen


                break;

            case ConnectivityManager.CONNECTIVITY_ACTION:
                break;

            case Intent.ACTION_BOOT_COMPLETED:


                break;

            case Intent.ACTION_SHUTDOWN:

                break;


        }
        // Runs after every action, including the ignored ones.
        disableSelfIfEnabled();
    }

    /**
     * Sets this receiver to enabled when the package manager reports it disabled. DONT_KILL_APP
     * keeps the process running during the change.
     */
    private void disableSelfIfEnabled() {
        String className = UsageBroadcastReceiver.class.getName();
        if (PackageManager.COMPONENT_ENABLED_STATE_DISABLED ==  getComponentState(MainApplication.getAppContext(), className)) {

            setComponentEnabled(MainApplication.getAppContext(), className);

        }
    }

    private int getComponentState(Context context, String className) {
        return context.getPackageManager().getComponentEnabledSetting(new ComponentName(context, className));
    }
    private void setComponentEnabled(Context context, String className) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, className), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
