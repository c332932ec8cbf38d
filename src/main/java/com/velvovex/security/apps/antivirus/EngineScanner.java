/*
 * Switches the AVL engine's ability mode one request at a time and fans progress, errors and the
 * resulting engine info out to registered callbacks, each on its own Handler. switchAbilityMode
 * claims the switching flag. Only notifyFailed or notifyFinished release it, and both also clear
 * every listener and cancel any pending engine switch. After a switch finishes with result 0, the
 * engine is asked for updates. The resulting HSSecurityEngineInfo is broadcast within this app's
 * package and delivered to the listeners. Removing the last listener cancels the switch.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Keep;

import com.cyroza.engine.AVLAbilitySwitchListener;
import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.tormerio.device.clean.security.HSSecurityEngineInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Switches the AVL engine ability mode and notifies the registered listeners.
 */
@Keep
public class EngineScanner {
    /**
     * Maps each callback to the Handler its notifications are posted on; adding the same callback
     * again replaces its handler.
     */
    private final Map<EngineCallback, Handler> listeners = new ConcurrentHashMap<>();
    /**
     * True from the start of a switch until notifyFailed or notifyFinished. notifyStarted and
     * notifyProgress post only while it is set.
     */
    private final AtomicBoolean switching = new AtomicBoolean(false);

    public EngineScanner() {

    }
    public boolean isSwitching() {
        return switching.get();
    }
    // switch ability mode
    public void switchAbilityMode(final int mode) {
        // A call made while a switch is in progress returns without any callback.
        if (switching.compareAndSet(false, true)) {
            notifyStarted();
            // An init failure (code 1001) fails the switch, which clears the listeners and
            // releases the flag.
            final int engineResult = EngineUtils.initEngine();
            if (engineResult == 1001) {
                notifyFailed(engineResult, "init AVLEngine failed");
            } else {
                // Requesting the current mode finishes at once with an empty HSSecurityEngineInfo
                // instead of calling the engine.
                if (mode == AVLEngine.getAbilityMode()) {
                    notifyFinished(new HSSecurityEngineInfo());
                } else {
                    AVLEngine.switchAbilityMode(mode, new AVLAbilitySwitchListener() {
                        @Override
                        public void onStart() {
                            Logger.log("libDevice","switch onStart");
                        }

                        @Override
                        public void onProgressUpdate(int progress) {
                            Logger.log("libDevice","from switch onProgressUpdate:"+progress);
                            notifyProgress(progress);
                        }

                        @Override
                        public void onCancel(boolean success) {
                            Logger.log("libDevice","switch onCancel:"+success);
                            // Only a successful cancel fails the switch, with code 1; an
                            // unsuccessful one leaves it running.
                            if (success) {
                                notifyFailed(1, "Canceled");
                            }
                        }

                        @Override
                        public void onFinish(int result) {
                            Logger.log("libDevice","switch onFinish:"+result);
                            // Skips results that arrive after the switch was already ended, for
                            // example by a cancel.
                            if (switching.get()) {
                                // Negative results fail with 1004, and result 1 finishes with
                                // empty info. Result 0 first checks for an engine update, and a
                                // failed check still finishes the switch with empty info rather
                                // than failing it.
                                if (result < 0) {
                                    notifyFailed(1004, "Engine result:switch ability failed");
                                }else if(result == 1){
                                    notifyFinished(new HSSecurityEngineInfo());
                                }else if (result == 0) {
                                    checkUpdate(new SecurityScanManager.AutoUpdateErrorListener() {
                                        @Override
                                        public void onEngineInfo(HSSecurityEngineInfo securityEngineInfo) {
                                            Logger.log("libDevice","securityEngineInfo:"+securityEngineInfo);
                                            // An available update is started without waiting for
                                            // it; listeners get the checked info at once.
                                            if (securityEngineInfo.isUpdateAvailable()) {
                                                updateEngine();
                                            }
                                            notifyFinished(securityEngineInfo);
                                        }

                                        @Override
                                        public void onError(int errCode, String errMsg) {
                                            notifyFinished(new HSSecurityEngineInfo());
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Also called from removeListener and clearListeners, so losing all listeners stops a switch.
     */
    public void cancelSwitch() {
        AVLEngine.cancelSwitchAbility();
    }

    public void addListener(EngineCallback listener) {
        addListener(listener, null);
    }

    /**
     * A null handler is replaced through FeatureSwitches.ensureHandler; a null listener is
     * ignored.
     */
    public void addListener(EngineCallback listener, Handler handler) {
        if (listener != null) {
            listeners.put(listener, FeatureSwitches.ensureHandler(handler));
        }
    }

    public void removeListener(EngineCallback listener) {
        if (listener != null) {
            listeners.remove(listener);
            // Cancels the engine switch once nobody is listening.
            if (listeners.isEmpty()) {
                cancelSwitch();
            }
        }
    }

    public void clearListeners() {
        listeners.clear();
        cancelSwitch();
    }

    /**
     * Starts an engine update and only logs its progress; the result is not reported.
     */
    private void updateEngine() {
        AVLEngine.update(new AVLUpdateCallback() {
            @Override
            public void updateStart() {
            }

            @Override
            public void updateProgress(int progress) {
                Logger.log("libDevice","From updateProgress:"+progress);
            }

            @Override
            public void updateEnd(int result) {

            }
        });
    }

    /**
     * Returns the outcome through listener. An init failure or a rejected check arrives at once
     * through onError; a started check arrives later through onEngineInfo from updateCheckEnd.
     */
    private void checkUpdate(final SecurityScanManager.AutoUpdateErrorListener listener) {
        final int engineResult = EngineUtils.initEngine();
        if (engineResult == 1001) {
            if (listener != null) {
                listener.onError(engineResult, "init AVLEngine failed");
            }
        } else {
            int result = AVLEngine.checkUpdate(new AVLUpdateCheckCallBack() {
                @Override
                public void updateCheckStart() {
                }

                @Override
                public void updateCheckEnd(AVLCheckUpdate avlCheckUpdate) {
                    HSSecurityEngineInfo securityEngineInfo = new HSSecurityEngineInfo(avlCheckUpdate);
                    if (listener != null) {
                        listener.onEngineInfo(securityEngineInfo);
                    }
                }
            });
            // Maps the engine's immediate return code to an error code and message. -1 and unknown
            // codes keep 1004 with a generic message; for example, -4 gives onError(1002, "Engine
            // result: network not enabled").
            int errorCode = 1004;
            String reportError = "";
            switch (result) {
                case -5:
                    reportError = "Engine result: SDK uninitialized or init failed";
                    errorCode = 1001;
                    break;
                case -4:
                    reportError = "Engine result: network not enabled";
                    errorCode = 1002;
                    break;
                case -3:
                    reportError = "Engine result: is updating";
                    errorCode = 10;
                    break;
                case -2:
                    reportError = "Engine result: app_key matched failed";
                    errorCode = 1003;
                    break;
                case -1:
                    reportError = "Engine call failed";
                    break;
                case 0:
                    // check started, the result comes through the callback
                    errorCode = 1006;
                    break;
                default:
                    reportError = "Engine call failed";
                    break;
            }
            // 1006 marks the started case, so no error is sent and the callback supplies the
            // result.
            if (listener  != null && errorCode != 1006) {
                listener.onError(errorCode, reportError);
            }
        }
    }

    /**
     * Posts to every registered listener through that listener's own handler, only while a switch
     * is in progress.
     */
    private void notifyStarted() {
        if (switching.get()) {
            for (final EngineCallback listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onFinished();
                                } catch (Exception e) {
                                    Logger.log("libDevice","exception:"+e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Forwards engine progress to each listener on its handler while switching; progress after the
     * switch ends is dropped.
     */
    private void notifyProgress(final int progress) {
        if (switching.get()) {
            for (final EngineCallback listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onProgress(progress);
                                } catch (Exception e) {
                                    Logger.log("libDevice","exception:"+e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    private void notifyFailed(final int errCode, final String message) {
        // The compare-and-set makes notifyFailed and notifyFinished mutually exclusive for one
        // switch, so listeners receive at most one terminal callback.
        if (switching.compareAndSet(true, false)) {
            for (final EngineCallback listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onError(errCode, message);
                                } catch (Exception e) {
                                    Logger.log("libDevice","exception:"+e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
            // Listeners are cleared after posting, and the posted runnables hold their own
            // references, so they still run. Clearing also cancels the engine switch.
            clearListeners();
        }
    }

    private void notifyFinished(final HSSecurityEngineInfo securityEngineInfo) {
        if (switching.compareAndSet(true, false)) {
            // The broadcast is limited to this app's package by setPackage and is sent before the
            // listener callbacks are posted.
            Intent intent = new Intent("com.tormerio.device.clean.security.ABILITY_MODE_CHANGED");
            intent.putExtra("EXTRA_DATA_ENGINE_INFO", securityEngineInfo);
            intent.setPackage(AppContext.getAppContext().getPackageName());
            AppContext.getAppContext().sendBroadcast(intent);
            for (final EngineCallback listener : listeners.keySet()) {
                Handler handler = listeners.get(listener);
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                try {
                                    listener.onEngineInfo(securityEngineInfo);
                                } catch (Exception e) {
                                    Logger.log("libDevice","exception:"+e.getMessage());
                                }
                            }
                        }
                    });
                }
            }
            // After this, listeners must be added again before they receive anything from a later
            // switch.
            clearListeners();
        }
    }
}
