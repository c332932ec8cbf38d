/*
 * Shows a short toast when the security engine broadcasts a successful automatic database update,
 * at most once per day as judged by TimeUtils.isToday on the stored last-shown time. The receiver
 * is registered on the application context when the singleton is first created. getInstance must
 * therefore be called before an update broadcast can be noticed.
 */
package com.velvovex.security.apps.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

public class VirusDatabaseUpdateNotifier {
    private static final String AUTO_UPDATE_PREF_NAME = "optimizer_virus_database_auto_update";
    private static final String LAST_TIME_SHOW_TOAST_KEY = "PREF_KEY_LAST_TIME_SHOW_TOAST";

    private VirusDatabaseUpdateNotifier() {
        MainApplication.getAppContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SettingsManager pref = SettingsManager.create(context, AUTO_UPDATE_PREF_NAME);
                // The time is saved only after the toast is shown, so the first broadcast of a day
                // shows it and later ones that day are skipped.
                if (!TimeUtils.isToday(pref.getLong(LAST_TIME_SHOW_TOAST_KEY, 0))) {
                    Toast.makeText(MainApplication.getAppContext(), R.string.a1h, Toast.LENGTH_SHORT).show();
                    pref.putLong(LAST_TIME_SHOW_TOAST_KEY, System.currentTimeMillis());
                }
            }
        }, new IntentFilter("com.tormerio.device.clean.security.AUTO_UPDATE_SUCCEED"));
    }

    public static VirusDatabaseUpdateNotifier getInstance() {
        return VirusDatabaseUpdateNotifier.InstanceHolder.INSTANCE;
    }

    /**
     * The holder class defers construction, and with it the receiver registration, until
     * getInstance first reads INSTANCE; class initialization runs this only once.
     */
    static final class InstanceHolder {
        private static final VirusDatabaseUpdateNotifier INSTANCE = new VirusDatabaseUpdateNotifier();

        private InstanceHolder() {
        }
    }
}
