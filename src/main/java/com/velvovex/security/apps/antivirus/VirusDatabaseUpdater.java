/*
 * Runs the virus database update check for an Activity. checkForUpdates shows a confirm dialog and
 * asks SecurityScanManager for engine info. The answer leads to one of three paths: a report that
 * nothing is available, a download behind a progress dialog, or an error dialog. showUpdateDialog
 * reports a version and offers to start a security scan through SecurityScanLauncher. Every dialog
 * shown goes through trackDialog, so dismissDialogs can close them all.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.DialogInterface;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;

import java.util.ArrayList;
import java.util.List;

public class VirusDatabaseUpdater {

    private static final String TAG = "VirusDatabaseUpdater";

    /**
     * Progress arrives as a percentage, 0 to 100, and is scaled against this to get the megabytes
     * done.
     */
    private static final int MAX_PERCENT = 100;

    /**
     * 1,048,576 bytes per megabyte.
     */
    private static final int BYTES_PER_MB = 1024 * 1024;

    /**
     * Each trackDialog call first drops every entry whose isShowing() is false, then adds the new
     * dialog if it is not already listed.
     */
    private List<AbstractDialogController> dialogs = new ArrayList<>();
    /**
     * Owner of every dialog and the source of every string shown.
     */
    private Activity activity;

    public VirusDatabaseUpdater(Activity activity) {
        this.activity = activity;
    }

    public void checkForUpdates() {

        // One-element arrays let the anonymous listeners below change the flag, since captured
        // locals must be final.
        final boolean[] updatedWithProgressDialog = {false};

        final UpdateCheckDialog confirmDialog = new UpdateCheckDialog(activity);
        confirmDialog.setCancelable(false);
        confirmDialog.setConfirmListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Once the user confirms, a later onEngineInfo returns early and shows nothing;
                // onError does not check this flag and still reports.
                updatedWithProgressDialog[0] = true;
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
        trackDialog(confirmDialog);

        // Set by the progress dialog's button; progress and download callbacks that arrive after
        // that do nothing.
        final boolean[] canceled = {false};
        SecurityScanManager.getInstance().requestEngineInfo(new SecurityScanManager.AutoUpdateErrorListener() {
            @Override
            public void onEngineInfo(final HSSecurityEngineInfo info) {
                if (updatedWithProgressDialog[0]) {
                    return;
                }

                // The confirm dialog closes whether or not an update is available.
                confirmDialog.dismiss();
                if (!info.isUpdateAvailable()) {
                    // With no update, the current database version is what the dialog reports.
                    showUpdateDialog(info.getVirusDatabaseVersion());
                    Logger2.log(TAG, "start(), current engine version = " + info.getVirusDatabaseVersion());
                } else {
                    // Float division keeps the fraction: getUpdateSize() of 1,572,864 gives 1.5 MB, not 1.
                    final float size = info.getUpdateSize() / (float) BYTES_PER_MB;
                    final ProgressDialog progressDialog = new ProgressDialog(activity, activity.getString(R.string.a1e));
                    progressDialog.setCancelable(false);
                    progressDialog.setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            canceled[0] = true;
                            progressDialog.dismiss();
                            SecurityScanManager.getInstance().cancelAutoUpdate();
                        }
                    });
                    progressDialog.show();
                    trackDialog(progressDialog);
                    // The title starts at 0 MB done, before any progress arrives.
                    progressDialog.setTitle(activity.getString(R.string.a1c, 0f));
                    progressDialog.setMessage(activity.getString(R.string.a1d, size));

                    // Start auto update
                    SecurityScanManager.getInstance().startAutoUpdate(true, new SecurityScanManager.AutoUpdateListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onProgress(int progress) {
                            if (!canceled[0]) {
                                progressDialog.setProgress(progress);
                                // Example: size 1.5 and progress 40 give 1.5 * 40 / 100 = 0.6 MB;
                                // size is a float, so the fraction survives the division by 100.
                                progressDialog.setTitle(activity.getString(R.string.a1c, size * progress / MAX_PERCENT));
                                progressDialog.setMessage(activity.getString(R.string.a1d, size));
                            }
                        }

                        @Override
                        public void onDownloaded(long downloadSize) {
                            if (!canceled[0]) {
                                // The engine version is reported ahead of the database version; if
                                // neither flag is set, the download ends with no follow-up dialog.
                                progressDialog.dismiss();
                                // isEngineUpdateAvailable() is checked before isVirusDatabaseUpdateAvailable(). If neither holds, no dialog follows
                                // the download.
                                if (info.isEngineUpdateAvailable()) {
                                    showUpdateDialog(info.getNewEngineVersion());
                                } else if (info.isVirusDatabaseUpdateAvailable()) {
                                    showUpdateDialog(info.getNewVirusDatabaseVersion());
                                }
                            }
                        }

                        @Override
                        public void onError(int errorCode, String msg) {
                            Logger2.log(TAG, "checkToUpdate onFailed(), code = " + errorCode + ", msg = " + msg);
                            progressDialog.dismiss();
                            // Error code 1 closes the progress dialog with no message; every other
                            // code shows a retry dialog.
                            if (errorCode != 1) {
                                //弹出框提示用户
                                final AlertDialogController dialog = new AlertDialogController(
                                        activity,
                                        activity.getString(R.string.a0w),
                                        activity.getString(R.string.a0u),
                                        activity.getString(R.string.a0v),
                                        activity.getString(R.string.fa)
                                );
                                dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialog.dismiss();
                                        // Retry starts checkForUpdates from the beginning, with
                                        // fresh flags and a new confirm dialog.
                                        checkForUpdates();
                                    }
                                });
                                dialog.setNegativeListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setCancelable(false);
                                dialog.show();
                                trackDialog(dialog);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                Logger2.log(TAG, "checkEngineUpdateInfo onFailed(), code = " + errorCode + ", msg = " + msg);
                confirmDialog.dismiss();
                // Same rule as the download error: code 1 shows nothing, and other codes show a
                // one-button alert.
                if (errorCode != 1) {
                    //弹出框提示用户
                    final AlertDialogController dialog = new AlertDialogController(
                            activity,
                            activity.getString(R.string.a13),
                            activity.getString(R.string.a12),
                            activity.getString(R.string.sl),
                            null
                    );
                    dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    trackDialog(dialog);
                }
            }
        });
    }

    /**
     * The title argument is inserted into the a1g message; the positive button starts a security
     * scan from the activity, and the negative button only closes.
     */
    private void showUpdateDialog(String title) {
        final AlertDialogController dialog = new AlertDialogController(
                activity,
                activity.getString(R.string.a1h),
                activity.getString(R.string.a1g, title),
                activity.getString(R.string.a1a),
                activity.getString(R.string.fa)
        );
        dialog.setNegativeListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialog.dismiss();
                SecurityScanLauncher.startSecurityScan(activity);
            }
        });
        dialog.setCancelable(false);
        dialog.show();
        trackDialog(dialog);
    }

    private void trackDialog(AbstractDialogController dialog) {
        // Closed entries are gathered first and removed afterwards, because removing from dialogs
        // inside the for-each loop would throw ConcurrentModificationException. Example: with two
        // closed entries and one open entry, tracking a new dialog leaves two entries.
        List<AbstractDialogController> tmpDialogs = new ArrayList<>();
        for (AbstractDialogController d : dialogs) {
            if (!d.isShowing()) {
                tmpDialogs.add(d);
            }
        }
        dialogs.removeAll(tmpDialogs);
        tmpDialogs.clear();
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void dismissDialogs() {
        // Calls dismiss on every entry, showing or not, then empties the list; entries that closed
        // since the last trackDialog get dismiss called again.
        for (AbstractDialogController dialog : dialogs) {
            dialog.dismiss();
        }
        dialogs.clear();
    }
}
