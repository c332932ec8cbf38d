/*
 * Force-stops a list of apps one at a time through the accessibility task service, treating the
 * list as a queue whose head is the app being handled. start binds the service, requests a
 * force-stop of the head package, and opens LaunchpadActivity on that app's settings detail. Each
 * success or failure from the service removes the head and posts progress. proceedNext, called
 * from outside, sends the next request and posts that package name on EventBus. When the queue
 * empties, the class posts action_finish_activity and reports success once ACTIVITY_DESTROY_ACTION
 * arrives. The running flag allows one job at a time and lets only the first terminal event
 * through.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.tormerio.device.clean.accessibility.AccessibilityTaskService;
import com.tormerio.device.clean.accessibility.agent.LaunchpadActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppForceStopper {
    /**
     * Set by start and cleared by the first of notifyFinished or notifyFailed.
     */
    private final AtomicBoolean running = new AtomicBoolean(false);
    private int mode;
    /**
     * Passed to the service as the int argument of each forceStopApp request.
     */
    private int flags;
    private ForceStopTaskManager.TaskListener callback;
    private Handler handler;
    /**
     * Queue of packages still to handle; index 0 is the one most recently sent to the service.
     */
    private List<String> pendingPackages = new ArrayList<>();
    private int totalCount;
    /**
     * Counts requests sent, not results received, so it is incremented before the service answers.
     */
    private int doneCount;
    /**
     * Set once the bind completes; processNext fails with code 4 while it is null.
     */
    private AccessibilityTaskInterface service;
    /**
     * Connection of the current job; releaseConnector unbinds only the instance still stored here.
     */
    private BinderConnector connector;
    /**
     * Start and end of the latest request, used for the mode 16 progress delay.
     */
    private long startTime;
    private long endTime;

    public AppForceStopper() {
    }

    public void start(final int mode, List<String> toForceStopList, int flags, @NonNull final ForceStopTaskManager.TaskListener callback, Handler handler) {
        // A second start while busy is rejected with code 2 on the caller's handler, and the
        // running job is left untouched.
        if(!running.compareAndSet(false, true)) {
            FeatureSwitches.ensureHandler(handler).post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(2, "already running:" + AppForceStopper.this.getMode());
                }
            });
        } else {
            this.callback = callback;
            this.flags = flags;
            this.handler = FeatureSwitches.ensureHandler(handler);
            this.mode = mode;
            // Unlike AccessibilityCleaner, every mode needs a non-empty list; otherwise the job
            // fails with code 3.
            if(toForceStopList == null || toForceStopList.isEmpty()) {
                notifyFailed(3, "clean list is empty");
                return;
            }

            // The list is copied into the queue, so later changes to the caller's list do not
            // affect the job.
            pendingPackages.clear();
            pendingPackages.addAll(toForceStopList);

            totalCount = toForceStopList.size();
            doneCount = 0;
            final BinderConnector connector = new BinderConnector();
            // Stored so that notifyFinished and notifyFailed can unbind it.
            this.connector = connector;
            connector.bind(new Intent(MainApplication.getAppContext(), AccessibilityTaskService.class), new BinderConnector.Callback() {
                @Override
                public void onConnected(IBinder service) {
                    // A job cancelled or failed before the bind completed drops the connection
                    // here.
                    if(!AppForceStopper.this.running.get()) {
                        connector.unbind();
                    } else {
                        AppForceStopper.this.service = AccessibilityTaskInterface.AccessibilityTaskInterfaceStub.asInterface(service);

                        try {
                            // processNext does not remove the head itself; removal happens in the
                            // result callback.
                            processNext();
                            Intent intent = new Intent(new Intent(MainApplication.getAppContext(), LaunchpadActivity.class));
                            // NEW_TASK is required to start an activity from the application
                            // context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            intent.setAction("action_start_setting_detail");
                            intent.putExtra("START_SETTING_DETAIL_APP_PACKAGE_NAME", pendingPackages.get(0));
                            MainApplication.getAppContext().startActivity(intent);
                        } catch (Exception e) {
                            // Any exception from the request or the activity launch ends the job
                            // with code 4 and unbinds.
                            notifyFailed(4, "startForceStopAction throw exception : " + e.toString());
                        }
                    }
                }

                @Override
                public void onDisconnected() {
                    // Reports code 8; notifyFailed already unbinds the stored connector, and
                    // releaseConnector ignores it once the field has been cleared.
                    AppForceStopper.this.notifyFailed(8, "Service Disconnected");
                    releaseConnector(connector);
                }
            });
        }
    }

    /**
     * With the queue empty, this ends the job with success. Otherwise it requests the new head
     * package and posts its name under action_start_setting_detail on EventBus.
     */
    public void proceedNext() {
        try {
            if (pendingPackages.isEmpty()) {
                notifyFinished();
            } else {
                processNext();
                BusMessage message = new BusMessage();
                message.putString("START_SETTING_DETAIL_APP_PACKAGE_NAME", pendingPackages.get(0));
                EventBus.post("action_start_setting_detail", message);
            }
        } catch (RemoteException e) {
            // A failed remote call ends the job with code 4.
            notifyFailed(4, "continueProcessNext throw exception : " + e.toString());
        }
    }

    /**
     * Sends one forceStopApp request for the head package without removing it. An empty queue only
     * logs, and a missing service ends the job with code 4.
     */
    private void processNext() throws RemoteException {
        if(pendingPackages.isEmpty()) {
            DeviceLog.log("libDevice", "processNext toCleanList is empty");
        } else if (service == null) {
            notifyFailed(4, "processNext exception : iAccessibilityTaskService is null");
        } else {
            // Example: with totalCount 3, the first request makes doneCount 1, so the first
            // progress report reads 1 of 3.
            ++doneCount;
            startTime = System.currentTimeMillis();
            service.forceStopApp(mode, pendingPackages.get(0), flags, new ManualAccessibilityListener.ManualAccessibilityListenerStub() {
                @Override
                public void onSucceeded() throws RemoteException {
                    DeviceLog.log("libDevice", "onSucceeded() packageName = " + pendingPackages.get(0));
                    endTime = System.currentTimeMillis();
                    // in mode 16 the progress callback is delayed by a share of the estimated remaining time
                    long delayTime = mode == 16 ? (endTime - startTime) * (totalCount - doneCount) / 20 : 0;
                    // Example: a 400 ms request with totalCount 5 and doneCount 2 gives 400 * 3 /
                    // 20 = 60 ms; other modes post at once. Code -1 marks success.
                    callbackProgress(delayTime, -1, "Succeed");
                }

                @Override
                public void onFailed(int code, final String message) throws RemoteException {
                    DeviceLog.log("libDevice", "onFailed() packageName = " + pendingPackages.get(0));
                    endTime = System.currentTimeMillis();
                    // A failure carries the service's code and message into progress and does not
                    // end the job; the queue still advances.
                    callbackProgress(0, code, message);
                }

                // Pops the head on the listener's thread, so the next proceedNext sees the
                // following package; the progress report is posted to the handler after delayTime.
                private void callbackProgress(long delayTime, final int code, final String message) {
                    final String packageName = pendingPackages.get(0);
                    pendingPackages.remove(0);
                    DeviceLog.log("libDevice", "callbackProgress delayTime = " + delayTime);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // notifyProgress posts once more to the handler and reports only while
                            // running is still true.
                            notifyProgress(doneCount, totalCount, packageName, code, message);
                            if (pendingPackages.isEmpty()) {
                                // The observer is registered before action_finish_activity is
                                // posted, so a destroy message sent in response is not missed; it
                                // removes itself after the first message.
                                EventBus.addObserver("ACTIVITY_DESTROY_ACTION", new MessageListener() {
                                    @Override
                                    public void onMessage(String name, BusMessage message) {
                                        notifyFinished();
                                        EventBus.removeObserver(this);
                                    }
                                });

                                EventBus.post("action_finish_activity");
                            }
                        }
                    }, delayTime);
                }

            });
        }
    }

    public void cancel() {
        // Reports code 1 and unbinds the job's connection first, then binds a separate connection
        // for the cancel request.
        this.notifyFailed(1, "Canceled");
        final BinderConnector connector = new BinderConnector();
        connector.bind(new Intent(MainApplication.getAppContext(), AccessibilityTaskService.class), new BinderConnector.Callback() {
            @Override
            public void onConnected(IBinder service) {
                try {
                    AccessibilityTaskInterface.AccessibilityTaskInterfaceStub.asInterface(service).cancelForceStop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The finish request is posted whether or not cancelForceStop threw.
                EventBus.post("action_finish_activity");
                connector.unbind();
            }

            @Override
            public void onDisconnected() {
                connector.unbind();
            }
        });
    }

    private void notifyProgress(final int processed, final int total, final String currentPath, final int code, final String message) {
        // The code is -1 for success or the service's failure code; nothing is delivered once the
        // job has ended.
        if(this.running.get()) {
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if(AppForceStopper.this.callback != null) {
                        AppForceStopper.this.callback.onProgress(processed, total, currentPath, code, message);
                    }

                }
            });
        }

    }

    private void notifyFinished() {
        // Both proceedNext and the destroy observer can call this, and the compare-and-set lets
        // only the first through.
        if(this.running.compareAndSet(true, false)) {
            releaseConnector(connector);
            // Captured before posting, because a new job may replace this.callback before the
            // runnable runs.
            final ForceStopTaskManager.TaskListener endedCallback = this.callback;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if(endedCallback != null) {
                        endedCallback.onSuccess();
                        // The fields are cleared only if no newer job has taken them over in the
                        // meantime.
                        if(!AppForceStopper.this.running.get() && AppForceStopper.this.callback == endedCallback) {
                            AppForceStopper.this.callback = null;
                            AppForceStopper.this.handler = null;
                        }
                    }

                }
            });
        }

    }

    private void notifyFailed(final int reason, final String errorMessage) {
        if(this.running.compareAndSet(true, false)) {
            // Unbinding here covers cancel and every error; releaseConnector does nothing when no
            // connection is stored.
            releaseConnector(connector);
            final ForceStopTaskManager.TaskListener endedCallback = this.callback;
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    if(endedCallback != null) {
                        endedCallback.onError(reason, errorMessage);
                        if(!AppForceStopper.this.running.get() && AppForceStopper.this.callback == endedCallback) {
                            AppForceStopper.this.callback = null;
                            AppForceStopper.this.handler = null;
                        }
                    }

                }
            });
        }

    }

    private void releaseConnector(BinderConnector target) {
        // Only the connection still stored is unbound, and the field is cleared first, so a second
        // release of the same connector is a no-op.
        if (target != null && target == connector) {
            connector = null;
            target.unbind();
        }
    }

    public boolean isRunning() {
        return this.running.get();
    }

    public int getMode() {
        return mode;
    }
}
