/*
 * Drives the engine on and off flows through chains of dialogs and SecurityScanManager requests.
 * open() asks for confirmation, and its negative button calls switchToAbilityMode, which fetches
 * engine info and then runs an engine info request with argument 2; close() runs a request with
 * argument 1 directly. Both requests show a lazily created progress dialog that the user can abort
 * into a loading dialog. When they complete or are aborted they call StateListener.setBusy; on
 * most errors they show an alert instead. Every dialog shown is registered with addDialog so
 * dismissAll can close whatever is still held.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.Toast;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;

import java.util.ArrayList;
import java.util.List;

public class EngineUpdater {
    private static final String TAG = "AvtEngineUpdater";
    Activity activity;
    StateListener stateListener;
    /**
     * Controllers shown by this updater; addDialog prunes entries that no longer hold a dialog,
     * and dismissAll empties it.
     */
    private List<AbstractDialogController> dialogs = new ArrayList<>();
    public EngineUpdater(Activity activity, StateListener stateListener) {
        this.activity = activity;
        this.stateListener = stateListener;
    }

    public void open() {

        Logger2.log(TAG, "startOpen");
        // The positive button only closes the prompt; the negative button is the one that
        // continues into switchToAbilityMode.
        final AlertDialogController alertDialog = new AlertDialogController(activity,
                activity.getString(R.string.a0x, "Max"),
                activity.getString(R.string.a0y, "Max"),
                activity.getString(R.string.fa),activity.getString(R.string.a10));
        alertDialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismissing through the controller clears its held dialog, so the next addDialog
                // call drops it from the list.
                alertDialog.dismiss();
            }
        });
        alertDialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                alertDialog.dismiss();
                switchToAbilityMode();
            }
        });
        alertDialog.show();
        // If show() returned false because the activity is finishing, the entry is still added
        // here and is dropped at the next addDialog call.
        addDialog(alertDialog);
    }

    /**
     * Two phases. First, a non-cancelable UpdateCheckDialog stays up while engine info is fetched.
     * Then, unless aborted, a second request with argument 2 runs under its own progress dialog.
     * Calling this again, as the retry in onError does, starts over from the first phase.
     */
    final void switchToAbilityMode() {
        Logger2.log(TAG, "switchToAvtAbilityMode");
        // A one-element array, so the anonymous listeners below can set and read the same flag; it
        // records that the user pressed the check dialog's button before engine info arrived.
        final boolean[] aborted = {false};
        final UpdateCheckDialog confirmDialog = new UpdateCheckDialog(activity);
        // Non-cancelable, so its button is the only way for the user to end this phase early.
        confirmDialog.setCancelable(false);
        confirmDialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Aborting only hides the dialog and sets the flag; the engine info request keeps
                // running, and its callback is what sees the flag.
                aborted[0] = true;
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
        addDialog(confirmDialog);
        SecurityScanManager.getInstance().requestEngineInfo(new SecurityScanManager.AutoUpdateErrorListener() {
            @Override
            public void onEngineInfo(HSSecurityEngineInfo engineInfo) {
                Logger2.log(TAG, "checkEngineUpdateInfo onScanCompleted");
                // After an abort this second dismiss does nothing, because the controller already
                // dropped its dialog.
                confirmDialog.dismiss();
                // After an abort the fetched info is ignored and the second request never starts.
                if (aborted[0]) {
                    return;
                }
                // Second phase: this listener keeps its own dialogs and abort flag, separate from
                // the outer aborted array.
                SecurityScanManager.getInstance().startEngineInfoRequest(2,
                        new SecurityScanManager.EngineInfoListener() {
                            private ProgressDialog progressDialog;
                            private LoadingDialog loadingDialog;
                            // Inside this listener, aborted means this boolean field, not the
                            // outer array; it is set when the user cancels from the progress
                            // dialog.
                            private boolean aborted;

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onProgress(int progress) {
                                Logger2.log(TAG, "checkEngineUpdateInfo onScanCompleted switchToAbilityMode: progress=" + progress);
                                // Progress that arrives after an abort is dropped, so the progress
                                // dialog is not created again.
                                if (aborted) {
                                    return;
                                }
                                // The progress dialog is built on the first progress callback and
                                // reused for later ones; onEngineInfo and onError check it for
                                // null because progress may never have been reported.
                                if (progressDialog == null) {
                                    progressDialog = new ProgressDialog(activity,
                                            activity.getString(R.string.a0z));
                                    progressDialog.setCancelable(false);
                                    progressDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel path: swap the progress dialog for a
                                            // non-cancelable loading dialog, then ask the manager
                                            // to cancel; the loading dialog stays up until
                                            // onEngineInfo or onError dismisses it.
                                            aborted = true;
                                            progressDialog.dismiss();
                                            loadingDialog = new LoadingDialog(activity);
                                            loadingDialog.setCancelable(false);
                                            loadingDialog.show();
                                            addDialog(loadingDialog);
                                            SecurityScanManager.getInstance().cancelEngineInfoRequest();
                                        }
                                    });
                                    progressDialog.setCancelable(false);
                                    progressDialog.show();
                                    addDialog(progressDialog);
                                }
                                // The raw progress value fills both the message and the bar, whose
                                // maximum is 100, so a progress of 40 fills 40 of 100.
                                progressDialog.setMessage(activity.getString(R.string.a1_, progress));
                                progressDialog.setProgress(progress);
                            }

                            @Override
                            public void onEngineInfo(HSSecurityEngineInfo engineInfo) {
                                Logger2.log(TAG, "checkEngineUpdateInfo onScanCompleted switchToAbilityMode onScanCompleted");
                                // When the user had cancelled, completion closes the loading
                                // dialog, shows the R.string.a18 toast and still calls
                                // setBusy(true).
                                if (aborted) {
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                    }
                                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.a18), Toast.LENGTH_LONG).show();
                                    stateListener.setBusy(true);
                                } else {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // Success: a non-cancelable one-button alert shows the engine
                                    // version, and setBusy(true) is called only once the user
                                    // presses that button.
                                    final AlertDialogController alertDialog = new AlertDialogController(activity,
                                            activity.getString(R.string.a1h),
                                            activity.getString(R.string.a1g, engineInfo.getEngineVersion()),
                                            activity.getString(R.string.sl), null);
                                    alertDialog.setCancelable(false);
                                    alertDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            alertDialog.dismiss();
                                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.a1f, activity.getString(R.string.a8y)), Toast.LENGTH_LONG).show();
                                            stateListener.setBusy(true);
                                        }
                                    });
                                    alertDialog.show();
                                    addDialog(alertDialog);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String error) {
                                Logger2.log(TAG, "checkEngineUpdateInfo onScanCompleted switchToAbilityMode onFailed: code = " + errorCode + ", msg = " + error);
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // Error code 1 closes the dialogs without any alert; every other
                                // code offers a retry on the positive button or a close on the
                                // negative one.
                                if (errorCode != 1) {
                                    final AlertDialogController alertDialog = new AlertDialogController(activity,
                                            activity.getString(R.string.a0w),
                                            activity.getString(R.string.a0u),
                                            activity.getString(R.string.a0v),activity.getString(R.string.fa));
                                    alertDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            alertDialog.dismiss();
                                            switchToAbilityMode();
                                        }
                                    });
                                    alertDialog.setNegativeListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            alertDialog.dismiss();
                                        }
                                    });
                                    // Non-cancelable, so the user must pick retry or close.
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                    addDialog(alertDialog);
                                }
                            }
                        });
            }

            @Override
            public void onError(int errorCode, String error) {
                Logger2.log(TAG, "checkEngineUpdateInfo onFailed: code = " + errorCode + ", msg = " + error);
                confirmDialog.dismiss();
                if (errorCode != 1) {
                    final AlertDialogController alertDialog = new AlertDialogController(activity,
                            activity.getString(R.string.a13),
                            activity.getString(R.string.a12),
                            activity.getString(R.string.sl),null);
                    alertDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            alertDialog.dismiss();
                        }
                    });
                    alertDialog.show();
                    addDialog(alertDialog);
                }
            }
        });
    }

    /**
     * Turns the engine off with a single request using argument 1 and no confirmation; its
     * progress, cancel and error handling follow the second phase of switchToAbilityMode.
     */
    public void close() {
        Logger2.log(TAG, "startClose");
        SecurityScanManager.getInstance().startEngineInfoRequest(1,
                new SecurityScanManager.EngineInfoListener() {
                    private ProgressDialog progressDialog;
                    private LoadingDialog loadingDialog;
                    private boolean aborted;

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onProgress(int progress) {
                        Logger2.log(TAG, "startClose switchToAbilityMode onProgressUpdated: progress=" + progress);
                        if (aborted) {
                            return;
                        }
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(activity,
                                    activity.getString(R.string.a11));
                            progressDialog.setCancelable(false);
                            progressDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    aborted = true;
                                    progressDialog.dismiss();
                                    loadingDialog = new LoadingDialog(activity);
                                    loadingDialog.setCancelable(false);
                                    loadingDialog.show();
                                    addDialog(loadingDialog);
                                    SecurityScanManager.getInstance().cancelEngineInfoRequest();
                                }
                            });
                            progressDialog.show();
                            addDialog(progressDialog);
                        }
                        progressDialog.setMessage(activity.getString(R.string.a1_, progress));
                        progressDialog.setProgress(progress);
                    }

                    @Override
                    public void onEngineInfo(HSSecurityEngineInfo engineInfo) {
                        Logger2.log(TAG, "startClose switchToAbilityMode onScanCompleted:");
                        // Busy is cleared as soon as the request completes, whether or not the
                        // user cancelled it.
                        stateListener.setBusy(false);
                        if (aborted) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.a18), Toast.LENGTH_LONG).show();
                        } else {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, String error) {
                        // Both possible dialogs are closed, and code 1 again produces no alert;
                        // unlike the error path in switchToAbilityMode, this alert offers no
                        // retry, and setBusy is not called.
                        Logger2.log(TAG, "startClose switchToAbilityMode onFailed:");
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        if (errorCode != 1) {
                            final AlertDialogController alertDialog = new AlertDialogController(activity,
                                    activity.getString(R.string.a13),
                                    activity.getString(R.string.a12),activity.getString(R.string.sl), null);
                            alertDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                            addDialog(alertDialog);
                        }
                    }
                });
    }

    /**
     * Prunes before adding, so the list only keeps dialogs that are still held. Example: with [A
     * dismissed, B showing], adding C leaves [B, C], and adding B again leaves [B]. The pruned
     * entries are collected in a separate list first, because removing from a list during a
     * for-each loop throws ConcurrentModificationException.
     */
    final void addDialog(AbstractDialogController dialog) {
        List<AbstractDialogController> dismissedDialogs = new ArrayList<>();
        for (AbstractDialogController openDialog : dialogs) {
            if (!openDialog.isShowing()) {
                    dismissedDialogs.add(openDialog);
            }
        }
        dialogs.removeAll(dismissedDialogs);
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    /**
     * AbstractDialogController.dismiss() does nothing for a dialog already closed, so dismissing every
     * entry is harmless. The list is emptied afterwards.
     */
    public void dismissAll() {
        for (AbstractDialogController dialog : dialogs) {
            dialog.dismiss();
        }
        dialogs.clear();
    }

    /**
     * Receives true when the engine-on flow succeeds or is cancelled, and false whenever close()
     * completes.
     */
    public interface StateListener {
        void setBusy(boolean busy);
    }
}
