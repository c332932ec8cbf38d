/*
 * Singleton that listens to BatteryMonitor. It sends battery level changes to the level placement,
 * warns on high temperature, and handles power plug events forwarded by BatteryPowerReceiver.
 * Creating the instance registers the battery listener and receiver and makes the ChargeRecorder,
 * so ensureInstance or getInstance must run before any events are expected. A high temperature
 * warning shows a toast, wakes the screen and plays a sound. It is limited by a remotely
 * configured threshold, the user's notice setting and a minimum interval stored in preferences.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.PowerManager;

public class BatteryMonitorManager {

    private static final String TAG = "BATTERY_MONITOR";

    /**
     * One hour in milliseconds; the L suffix makes the product a long.
     */
    private static final long ONE_HOUR_MILLIS = 60 * 60 * 1000L;
    private static final int DEFAULT_INTERVAL_HOURS = 2;
    /**
     * Fallback threshold compared directly against the reported battery temperature when remote
     * config gives no value.
     */
    private static final int DEFAULT_HIGH_TEMPERATURE = 43;

    private ChargeRecorder chargeRecorder;

    private static BatteryMonitorManager instance;

    /**
     * Creates the instance only for the side effects of the constructor; nothing is returned.
     */
    public static void ensureInstance() {
        if (instance == null) {
            instance = new BatteryMonitorManager();
        }
    }

    public static BatteryMonitorManager getInstance() {
        if (instance == null) {
            instance = new BatteryMonitorManager();
        }
        return instance;
    }

    /**
     * The listener is added before registerReceiver so no battery update arrives without a
     * listener.
     */
    private BatteryMonitorManager() {
        BatteryMonitor.getInstance().addListener(new BatteryMonitor.BatteryListener() {
            @Override
            public void onStateChanged(BatteryMonitor.ChargingState previousState, BatteryMonitor.ChargingState currentState) {

            }

            @Override
            public void onLevelChanged(int previousLevel, int currentLevel) {
                // Level changes are sent only when unplugged and the user is present, and not
                // while a session is active.
                if (!BatteryMonitor.getInstance().isPlugged() && ContentManager.isUserPresented()) {
                    if (!SessionTracker.isSessionActive()) {
                        BatteryLevelChangedPlacement.getInstance().dispatchLevelChanged(previousLevel, currentLevel);
                    }
                }
            }

            @Override
            public void onTemperatureChanged(float preBatteryTemperature, float batteryTemperature) {
                Logger.debug(TAG, "onBatteryTemperatureChanged() preBatteryTemperature = "
                        + preBatteryTemperature + "  batteryTemperature = " + batteryTemperature);

                // The threshold is read again on every temperature change, so a new remote value
                // takes effect at once.
                int highTemperatureThreshold = RemoteConfig.getInt(DEFAULT_HIGH_TEMPERATURE, new String[]{"Application", "Modules", "BatteryMonitor", "Charge", "HighTemperatureNum"});
                if (batteryTemperature < highTemperatureThreshold) {
                    return;
                }

                boolean batteryNotificationOpened = AppSettings.isBatteryHighTemperatureNoticeOpened(AppContext.getAppContext());
                if (!batteryNotificationOpened) {
                    return;
                }

                PreferenceStore prefs = PreferenceStore.create(AppContext.getAppContext(), BatteryMonitorPrefs.PREFS_FILE_NAME);
                long now = System.currentTimeMillis();
                // A stored value of 0 means no earlier notice, so the first reading over the
                // threshold always passes the interval check.
                long lastTimeMillis = prefs.getLong(BatteryMonitorPrefs.KEY_LAST_NOTIFY_HIGH_TEMPERATURE_TIME, 0);

                int intervalHours = RemoteConfig.getInt(DEFAULT_INTERVAL_HOURS, new String[]{"Application", "Modules", "BatteryMonitor", "Charge", "HighTempIntervalTime"});
                // With the default 2 hours the gap must be at least 7,200,000 ms, so a second hot
                // reading 90 minutes after a notice is ignored and one 2 hours later notifies.
                if (now - lastTimeMillis >= intervalHours * ONE_HOUR_MILLIS) {
                    // The time is stored before notifying, so repeated hot readings that arrive
                    // during the notice don't notify again.
                    prefs.putLong(BatteryMonitorPrefs.KEY_LAST_NOTIFY_HIGH_TEMPERATURE_TIME, System.currentTimeMillis());
                    // The cast drops the fraction, so 43.7 is shown as 43.
                    notifyHighTemperature((int) batteryTemperature);
                }
            }

            @Override
            public void onRemainingChanged(int remainingTimeInMinutes) {

            }
        });
        BatteryMonitor.getInstance().registerReceiver();
        chargeRecorder = new ChargeRecorder();
    }

    /**
     * Charge recording starts even when the user is absent; only the placement dispatch needs a
     * present user.
     */
    public void onPowerConnected() {
        Logger.debug(TAG, "batteryPowerConnected()");
        chargeRecorder.startRecording();
        if (ContentManager.isUserPresented()) {
            BatteryStatusChangedPlacement.getInstance().processValidContent();
        }
    }

    /**
     * Recording stops first so the disconnect content sees a finished recording.
     */
    public void onPowerDisconnected() {
        Logger.debug(TAG, "batteryPowerDisconnected()");
        chargeRecorder.stopRecording();

        if (ContentManager.isUserPresented()) {
            BatteryDisconnectedPlacement.getInstance().processValidContent();
        }
    }

    private void notifyHighTemperature(int temperature) {
        Context context = AppContext.getAppContext();
        ToastUtils.show(context.getString(R.string.fz, temperature));
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Briefly wake the screen so the warning is seen
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK /*deprecated*/
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, context.getPackageName());

        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. Releasing it at once
        // leaves the screen to time out as normal.
        wakeLock.acquire();
        wakeLock.release();

        final MediaPlayer mp = MediaPlayer.create(context, R.raw.d);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each player releases itself after playback, so notices that repeat don't keep
                // players open.
                mp.release();
            }
        });
        mp.start();
    }

}
