/*
 * Lets a screen run actions only once an app-lock password exists. If none is set, the
 * requirePassword methods store up to four Runnables and open AppLockPasswordSetActivity for
 * result. onActivityResult runs or drops the stored actions by outcome, and onResume runs the
 * resume or pending action. A failed page with retry on shows a dialog, and retryDialogShowing
 * holds off the pending action while it is up.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

@SuppressLint("Registered")
public class PasswordCheckActivity extends BaseActivity {

    /**
     * Run on a RESULT_OK from the password page; it is kept afterwards, not cleared.
     */
    private Runnable unlockedAction;
    /**
     * Run in onResume once a password is set. Android delivers onActivityResult before onResume,
     * so after a successful set, unlockedAction runs first and this runs next.
     */
    private Runnable resumeAction;
    private Runnable cancelAction;
    /**
     * Runs in onResume when no resume action applies and no retry dialog is up; after a plain
     * cancel it is not cleared, so it runs on the next resume.
     */
    private Runnable pendingAction;
    private boolean retryDialogShowing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Always perform resume actions, if applicable.
        if (resumeAction != null && AppNotificationPolicy.isPasswordAlreadySet()) {
            resumeAction.run();
            resumeAction = null;
            pendingAction = null;
        } else if (pendingAction != null && !retryDialogShowing) {
            pendingAction.run();
            resumeAction = null;
            pendingAction = null;
        }
    }


    /**
     * Runs the actions at once if a password is already set, otherwise opens the password set page
     * and keeps the actions until it returns.
     *
     * @param unlockedAction run when a password is set
     * @param resumeAction   run when a password is set, or later in onResume once it has been set
     */
    public void requirePassword(Runnable unlockedAction, Runnable resumeAction, Runnable cancelAction, Runnable pendingAction) {
        requirePasswordDirect(unlockedAction, resumeAction, cancelAction, pendingAction, false);
    }

    public void requirePasswordDirect(Runnable unlockedAction, Runnable resumeAction, Runnable cancelAction, Runnable pendingAction, boolean sourcePageFromForgetPassword) {
        requirePasswordWithExtras(unlockedAction, resumeAction, cancelAction, pendingAction, sourcePageFromForgetPassword, null);
    }

    public void requirePasswordWithExtras(Runnable unlockedAction, Runnable resumeAction, Runnable cancelAction, Runnable pendingAction,
                                          boolean sourcePageFromForgetPassword, Bundle extras) {
        // With a password already set nothing is stored and no page opens; the actions run
        // synchronously, unlockedAction first.
        if (AppNotificationPolicy.isPasswordAlreadySet()) {
            if (unlockedAction != null) {
                unlockedAction.run();
            }
            if (resumeAction != null) {
                resumeAction.run();
            }
        } else {
            this.unlockedAction = unlockedAction;
            this.resumeAction = resumeAction;
            this.cancelAction = cancelAction;
            this.pendingAction = pendingAction;
            // Retry is on here, so a failed set page leads to the retry dialog rather than a plain
            // cancel.
            startPasswordActivity(true, sourcePageFromForgetPassword, extras, 4444);
        }
    }

    /**
     * Opens the password set page without checking whether a password is already set.
     *
     * @param okAction     run when the page returns successfully
     * @param cancelAction run when the page is cancelled
     */
    public void requestPasswordCallbacks(Runnable okAction, Runnable cancelAction, boolean sourcePageFromForgetPassword) {
        // Replaces any stored actions and turns retry off, so a failed page runs cancelAction
        // directly.
        this.unlockedAction = okAction;
        this.resumeAction = null;
        this.cancelAction = cancelAction;
        this.pendingAction = null;
        launchPasswordScreen(false, sourcePageFromForgetPassword);
    }

    private void launchPasswordScreen(boolean retryIfNotSet, boolean sourcePageFromForgetPassword) {
        startPasswordActivity(retryIfNotSet, sourcePageFromForgetPassword, null, 4444);
    }

    private void startPasswordActivity(boolean retryIfNotSet, boolean sourcePageFromForgetPassword, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, AppLockPasswordSetActivity.class);
        Bundle bundle = extras;
        if (bundle == null) {
            bundle = new Bundle();
        }
        // When extras are passed, the flag is written into the caller's Bundle itself.
        bundle.putBoolean("INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD", retryIfNotSet);
        intent.putExtras(bundle);
        // With FORWARD_RESULT the page's result goes to whoever started this activity, not to this
        // activity's onActivityResult.
        if (sourcePageFromForgetPassword) {
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
        overridePendingTransition(R.anim.a_, R.anim.ab);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results flagged by the password set page are handled; the request code isn't
        // checked, so a subclass's own request code (such as 6635) falls through here untouched.
        if (data == null || !data.getBooleanExtra("INTENT_EXTRA_RESULT_FROM_PASSWORD_SET", false)) {
            return;
        }

        if (Activity.RESULT_OK == resultCode) {
            if (unlockedAction != null) {
                unlockedAction.run();
            }
            this.cancelAction = null;
            this.pendingAction = null;
        } else {
            // fail
            final boolean retryIfNotSet = data.getBooleanExtra("INTENT_EXTRA_RETRY_IF_NOT_SET_PASSWORD", false);
            // The retry flag is read back from the result data, so it is the value the page
            // returns, not the one sent.
            if (!retryIfNotSet) {
                // cancel
                if (cancelAction != null) {
                    cancelAction.run();
                }
                this.cancelAction = null;
                this.unlockedAction = null;
                this.resumeAction = null;
            } else {
                // notify
                BaseDialog dialog = new BaseDialog.AlertBuilder(this)
                        .setMessage(getString(R.string.jt))
                        .setPositiveButton(getString(R.string.ju),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        retryDialogShowing = false;
                                        // Relaunches with the returned extras and the same request
                                        // code, so a second failure comes back here and can show
                                        // the dialog again.
                                        startPasswordActivity(retryIfNotSet, false, data.getExtras(), requestCode);
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(getString(R.string.js),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        retryDialogShowing = false;
                                        if (cancelAction != null) {
                                            cancelAction.run();
                                        }
                                        // Declining runs cancel then pending and clears all four
                                        // actions, so nothing more runs in onResume.
                                        if (pendingAction != null) {
                                            pendingAction.run();
                                        }
                                        cancelAction = null;
                                        pendingAction = null;
                                        unlockedAction = null;
                                        resumeAction = null;
                                        dialog.dismiss();
                                    }
                                })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Back declines the retry as the negative button does.
                                ((BaseDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                            }
                        })
                        .create();
                // Set before showing so the onResume that follows this result skips pendingAction
                // while the user decides.
                retryDialogShowing = true;
                showDialog(dialog);
            }
        }
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarHelper.setColor(PasswordCheckActivity.this, ColorUtils.getColor(this, R.color.t));
    }

    @Override
    protected int getCurrentTheme() {
        return R.style.dk;
    }
}
