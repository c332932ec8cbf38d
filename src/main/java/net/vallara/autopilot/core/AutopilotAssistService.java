/*
 * Service that does no work of its own. It is started and stopped only through startAssist and
 * stopAssist, which use the application context and the AndroidUtils quiet start and stop helpers.
 * It does not allow binding.
 */
package net.vallara.autopilot.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.velvovex.security.apps.antivirus.AndroidUtils;
import com.velvovex.security.apps.antivirus.DebugLog;
import com.velvovex.security.apps.antivirus.Nullable;

public class AutopilotAssistService extends Service {

    /**
     * Uses the application context, so any context works, including a receiver's.
     */
    public static void startAssist(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), AutopilotAssistService.class);
        AndroidUtils.startServiceQuietly(context.getApplicationContext(), intent);
    }

    public static void stopAssist(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), AutopilotAssistService.class);
        AndroidUtils.stopServiceQuietly(context.getApplicationContext(), intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.logInfo("onCreate ------- >>> AutopilotAssistService");

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the system kills the process, it restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.logInfo("AutopilotAssistService ------------- >>> onDestroy");
    }
}
