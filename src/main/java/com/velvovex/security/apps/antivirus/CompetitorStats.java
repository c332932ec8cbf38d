/*
 * Runs one antivirus-engine update at a time and reports its start, progress and outcome to
 * registered listeners, each on the Handler stored with it. checkToUpdate claims the run through
 * the updating flag. It then asks the engine through checkUpdate whether new data exists, and
 * either finishes at once or moves on to startUpdate, whose callbacks feed progress and the final
 * result. Only the first notifySuccess or notifyError of a run reaches listeners, because each one
 * clears the updating flag before posting. Both then call reset, which drops every listener and
 * stops the engine update, so listeners must be added again before each run to hear it.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Keep;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.tormerio.device.clean.security.HSSecurityEngineInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public class CompetitorStats {
    /**
     * Each listener maps to the Handler its callbacks are posted on; reset empties the map after
     * every finished run, and removing the last entry cancels the running update.
     */
    private final Map<StatsListener, Handler> listeners = new ConcurrentHashMap<>();
    /**
     * True from the moment checkToUpdate claims a run until notifySuccess or notifyError clears
     * it; notifyStart and notifyProgress deliver nothing while it is false.
     */
    private final AtomicBoolean updating = new AtomicBoolean(false);
    private final AtomicBoolean userTriggered = new AtomicBoolean(false);

    public boolean isUpdating() {
        return this.updating.get();
    }

    public boolean isUserTriggered() {
        return this.userTriggered.get();
    }

    /**
     * Starts a run only if none is active; a call during a run only merges its trigger flag.
     * Without a user trigger, the run needs FeatureSwitches.isWifiConnected to be true, or it ends
     * at once with error 1.
     */
    public void checkToUpdate(boolean userTrigger) {
        // During a run, a false argument cannot clear a true set by an earlier caller.
        this.userTriggered.set(this.userTriggered.get() || userTrigger);
        if (this.updating.compareAndSet(false, true)) {
            // A new run takes only its starting caller's flag, not one left from an earlier run.
            this.userTriggered.set(userTrigger);
            if (userTriggered.get() || FeatureSwitches.isWifiConnected()) {
                Logger.log("libDevice", "checkToUpdate,userTrigger:" + userTrigger);
                notifyStart();
                // The engine's answer picks the path: an available update goes on to startUpdate,
                // no update ends the run with success value 0, and a check error ends it through
                // notifyError.
                checkUpdate(new SecurityEngineInfoListener.Stub() {
                    public void onEngineInfo(HSSecurityEngineInfo info) throws RemoteException {
                        if (info.isUpdateAvailable()) {
                            CompetitorStats.this.startUpdate();
                        } else {
                            CompetitorStats.this.notifySuccess(0L);
                        }
                    }

                    public void onError(int errorCode, String error) throws RemoteException {
                        CompetitorStats.this.notifyError(errorCode, error);
                    }

                    public IBinder asBinder() {
                        return null;
                    }
                });
                return;
            }
            // Only a run that was just claimed gets here, so notifyError finds updating true,
            // reports code 1 and resets.
            notifyError(1, "not active Trigger and wifi not available");
        }
    }

    /**
     * Reports failure through request.onError and success through request.onEngineInfo, either
     * during this call or later from the engine's callback; a null request gets no reports. If
     * engine init fails, it reports 1001 before any check is made.
     */
    public void checkUpdate(final SecurityEngineInfoListener request) {
        int engineCode = EngineUtils.initEngine();
        if (engineCode == 1001) {
            if (request != null) {
                try {
                    request.onError(engineCode, "init AVLEngine failed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        // The return value only tells whether the check could start; the check result itself
        // arrives in updateCheckEnd.
        int checkResult = AVLEngine.checkUpdate(new AVLUpdateCheckCallBack() {
            public void updateCheckStart() {
            }

            public void updateCheckEnd(AVLCheckUpdate avlAppCheckUpdate) {
                Logger.log("libDevice", "avlCheckUpdate:" + avlAppCheckUpdate);
                try {
                    if (request != null) {
                        HSSecurityEngineInfo engInfo =
                                new HSSecurityEngineInfo(avlAppCheckUpdate);
                        request.onEngineInfo(engInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Maps the engine's start code to an error code, 1004 unless a case overrides it; for
        // example -4 becomes onError(1002, "Engine result: network not enabled"), while -1 and
        // unknown codes keep 1004.
        int errorCode = 1004;
        String error = "";
        Logger.log("libDevice", "checkUpdateResult:" + checkResult);
        switch (checkResult) {
            case -5:
                error = "Engine result: SDK uninitialized or init failed";
                errorCode = 1001;
                break;
            case -4:
                errorCode = 1002;
                error = "Engine result: network not enabled";
                break;
            case -3:
                errorCode = 10;
                error = "Engine result: is updating";
                break;
            case -2:
                errorCode = 1003;
                error = "Engine result: app_key matched failed";
                break;
            case -1:
                error = "Engine call failed";
                break;
            case 0:
                errorCode = 1006;
                break;
            default:
                error = "Engine call failed";
                break;
        }
        // 1006 marks a started check; its outcome comes through the callback
        if (request != null && errorCode != 1006) {
            try {
                request.onError(errorCode, error);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends a running update with error 1 "Canceled" before asking the engine to stop; with no
     * active run, notifyError does nothing and only stopUpdate runs.
     */
    public void cancel() {
        notifyError(1, "Canceled");
        try {
            AVLEngine.stopUpdate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addListener(StatsListener listener) {
        addListenerWithHandler(listener, null);
    }

    /**
     * Adding the same listener twice keeps one entry, and the later call replaces its handler.
     */
    public void addListenerWithHandler(StatsListener listener, Handler handler) {
        if (listener != null) {
            this.listeners.put(listener, FeatureSwitches.ensureHandler(handler));
        }
    }

    public void removeListener(StatsListener listener) {
        if (listener != null) {
            this.listeners.remove(listener);
            if (this.listeners.isEmpty()) {
                cancel();
            }
        }
    }

    /**
     * notifySuccess and notifyError also call this after clearing the updating flag, so cancel
     * then only stops the engine update and sends no second report.
     */
    public void reset() {
        this.listeners.clear();
        cancel();
    }

    /**
     * Runs the download after checkUpdate reports an available update; an init failure here ends
     * the run with 1001, and a negative engine result ends it with 2002.
     */
    private void startUpdate() {
        int engineCode = EngineUtils.initEngine();
        if (engineCode == 1001) {
            notifyError(engineCode, "init AVLEngine failed");
            return;
        }
        AVLEngine.update(new AVLUpdateCallback() {
            public void updateStart() {
            }

            public void updateProgress(int percent) {
                Logger.log("libDevice", "percent:" + percent);
                CompetitorStats.this.notifyProgress(percent);
            }

            public void updateEnd(int result) {
                if (result < 0) {
                    CompetitorStats.this.notifyError(2002, "Engine result:update failed");
                    return;
                }
                // After a non-negative result, a task posted for 3000 ms later empties the
                // SecurityDatabase cache, FIRST_SCAN_AFTER_UPDATE_AVL is saved as true, and the
                // result is passed to listeners as the success value.
                FeatureSwitches.ensureHandler(null).postDelayed(new Runnable() {
                    public void run() {
                        SecurityDatabase.getInstance().deleteAllRecords();
                    }
                }, 3000L);
                PreferenceStore.create(AppContext.getAppContext(), "LIB_CLEAN_PREFS")
                        .saveBoolean("FIRST_SCAN_AFTER_UPDATE_AVL", true);
                CompetitorStats.this.notifySuccess((long) result);
            }
        });
    }

    /**
     * Posts onStart to each listener on its handler; unlike the final notifications, it leaves the
     * updating flag unchanged, and exceptions from a listener are logged, not rethrown.
     */
    private void notifyStart() {
        if (this.updating.get()) {
            for (final StatsListener listener : this.listeners.keySet()) {
                Handler handler = this.listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onStart();
                                } catch (Exception e) {
                                    Logger.log("libDevice", "exception:" + e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Same delivery as notifyStart, repeated for each percent value the engine reports.
     */
    private void notifyProgress(final int progress) {
        if (this.updating.get()) {
            for (final StatsListener listener : this.listeners.keySet()) {
                Handler handler = this.listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onProgress(progress);
                                } catch (Exception e) {
                                    Logger.log("libDevice", "exception:" + e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * compareAndSet lets only the first final event of a run through, so a later notifyError or
     * notifySuccess in the same run is dropped. KEY_SECURITY_UPDATED_TIME gets the current
     * wall-clock milliseconds even when time is 0 because no update was needed.
     */
    private void notifySuccess(final long time) {
        if (this.updating.compareAndSet(true, false)) {
            PreferenceStore.create(AppContext.getAppContext(), "LIB_CLEAN_PREFS")
                    .saveLong("KEY_SECURITY_UPDATED_TIME", System.currentTimeMillis());
            for (final StatsListener listener : this.listeners.keySet()) {
                Handler handler = this.listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onSuccess(time);
                                } catch (Exception e) {
                                    Logger.log("libDevice", "exception:" + e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
            // Runnables already posted keep their own listener reference, so they still fire after
            // reset empties the map.
            reset();
        }
    }

    /**
     * Same as notifySuccess but without the timestamp write; callers in this class pass codes 1,
     * 10, 1001 to 1004 and 2002.
     */
    private void notifyError(final int errorCode, final String message) {
        if (this.updating.compareAndSet(true, false)) {
            for (final StatsListener listener : this.listeners.keySet()) {
                Handler handler = this.listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onError(errorCode, message);
                                } catch (Exception e) {
                                    Logger.log("libDevice", "exception:" + e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
            reset();
        }
    }
}
