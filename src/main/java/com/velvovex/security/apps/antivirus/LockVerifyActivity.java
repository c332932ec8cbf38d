/*
 * Shows a lock verification screen that checks an entered pattern or PIN against the values stored
 * in AppLockProvider. A match returns RESULT_OK, and leaving through back or the home button
 * returns RESULT_CANCELED. The input mode and PIN state are refreshed on every start and new
 * intent. The failure counter resets on each start and, when intruder capture is enabled, reveals
 * the capture surface once the configured failure count is reached. The forgot-password type is
 * read once in onCreate and decides both the hint link and the options menu; for type 1, the user
 * can confirm the account credentials to regain access.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.ActionBar;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.module.appprotect.lockscreen.SnapSurfaceView;
import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;

public class LockVerifyActivity extends PasswordCheckActivity {
    // use this key to set toolbar title (optional)
    public static final String EXTRA_TOOLBAR_TITLE = "INTENT_EXTRA_KEY_TOOLBAR_TITLE";

    private LockPatternView patternView;
    private PINIndicatorView pinIndicator;
    private PINKeyboardView pinKeyboard;

    private TextView titleView;
    private TextView subtitleView;

    /**
     * Reset to 0 in every onStart, and incremented only while intruder capture is enabled.
     */
    private int failedAttempts = 0;
    private SnapSurfaceView snapSurface;
    private Animation shakeAnimation;

    private boolean launchedFromFloat;
    /**
     * When true, the forgot-password dialog opens from onCreate, and its decline or back path also
     * finishes the activity.
     */
    private boolean popForgetHint;

    /**
     * Read once in onCreate; onNewIntent does not refresh it.
     */
    private int lockType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Optional; an empty or missing title leaves the action bar's default title in place.
        String toolbarTitle = getIntent().getStringExtra(EXTRA_TOOLBAR_TITLE);

        setContentView(R.layout.bq);
        //设置toolbar
        setSupportActionBar((Toolbar) findViewById(R.id.og));

        if (!TextUtils.isEmpty(toolbarTitle)){
            //获取Actionbar的实例
            ActionBar actionBarCompat = getSupportActionBar();
            assert actionBarCompat != null;
            actionBarCompat.setTitle(toolbarTitle);
        }

        patternView = (LockPatternView) findViewById(R.id.o2);
        pinIndicator = (PINIndicatorView) findViewById(R.id.o3);
        pinKeyboard = (PINKeyboardView) findViewById(R.id.o4);

        // Draws the pattern path lines in fully opaque white.
        patternView.setLineColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));

        // The listeners touch titleView and subtitleView only when input arrives, so binding them
        // before those views are assigned below works.
        bindInputListeners();

        titleView = (TextView) findViewById(R.id.oj);
        subtitleView = (TextView) findViewById(R.id.ok);

        final View forgetHint = findViewById(R.id.oh);

        // Type 1 shows the forgot-password link and the options menu; any other value hides the
        // link.
        lockType = AppLockProvider.getForgetPasswordVerifyType();

        switch (lockType) {
            case 1: // verify through the device account
                forgetHint.setVisibility(View.VISIBLE);
                forgetHint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showForgotPasswordDialog();
                    }
                });
                break;
            default:
                forgetHint.setVisibility(View.GONE);
        }

        launchedFromFloat = getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", false);
        popForgetHint = getIntent().getBooleanExtra("INTENT_EXTRA_POP_FORGET_PASSWORD_HINT_DIALOG", false);
        if (popForgetHint) {
            showForgotPasswordDialog();
        }

        snapSurface = (SnapSurfaceView) findViewById(R.id.np);
        assert snapSurface != null;
        // Both outcomes hide the surface again, so it stays visible only from when
        // countFailedAttempt reveals it until the capture ends.
        snapSurface.setOnPhotoTakenListener(new SnapSurfaceView.PhotoTakenListener() {
            @Override
            public void onPhotoSaved(String photoPath) {
                snapSurface.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCaptureFailed() {
                snapSurface.setVisibility(View.INVISIBLE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The up button and the back key both cancel with the same exit animation.
            case android.R.id.home:
                setResult(RESULT_CANCELED);
                overridePendingTransition(0, R.anim.a1);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Each start gives a fresh count, so failures made before leaving the screen do not carry
        // over to the capture trigger.
        failedAttempts = 0;

        refreshState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (snapSurface != null) {
            snapSurface.release();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Stored so later getIntent calls see the new extras; a null intent keeps the old one.
            setIntent(intent);
        }
        refreshState();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        switch (lockType) {
            case 1:
                // Only lockType 1 gets this menu; other types fall back to the superclass menu.
                getMenuInflater().inflate(R.menu.m, menu);
                break;
            default:
                return super.onCreateOptionsMenu(menu);
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            overridePendingTransition(0, R.anim.a1);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    private void unlockAndFinish() {
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        overridePendingTransition(0, R.anim.a1);
        finish();
        // When a new intruder photo exists, ProtectedAppActivity is started right after this
        // screen finishes.
        if (AppLockProvider.hasNewIntruderPhoto()) {
            startActivity(new Intent(this, ProtectedAppActivity.class));
        }
    }

    private void refreshState() {
        // The mode is set first so the right views are visible, and then the path visibility and
        // the PIN are reset.
        updateInputMode();
        resetInputViews();
    }

    private void bindInputListeners() {
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {

            @Override
            public void onGestureFinished(int count, String md5) {

                // indicator type 3 marks an error, 2 a match
                if (count < 4) {
                    // Patterns shorter than 4 points are rejected without comparing. Example:
                    // count 3 shows the error, shakes and counts a failure, while count 0 only
                    // sets the error indicator.
                    patternView.setIndicatorType(3);
                    if(count > 0) {
                        showErrorShake();

                        countFailedAttempt();
                    }
                }
                else {
                    // With 4 or more points, the gesture arrives as a digest string and is
                    // compared with the stored one.
                    if (md5.equals(AppLockProvider.getUnlockGesture())) {
                        patternView.setIndicatorType(2);
                        unlockAndFinish();
                    } else {
                        patternView.setIndicatorType(3);
                        showErrorShake();

                        countFailedAttempt();
                    }
                }
            }
        });

        pinKeyboard.setOnKeyboardClickListener(
                new PINKeyboardView.OnKeyboardClickListener() {
                    @Override
                    public void onKeyClick(int number) {
                        // Non-negative key values are digits; any negative value deletes the last
                        // digit.
                        if (number >= 0) {
                            pinIndicator.appendDigit(number);
                        } else {
                            pinIndicator.deleteLastDigit();
                        }
                    }
                });

        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String currentPIN) {
                // Called once the indicator holds a full PIN; only an exact string match unlocks.
                if (currentPIN.equals(AppLockProvider.getUnlockPin())) {
                    pinIndicator.setIndicatorType(2);
                    unlockAndFinish();
                    pinIndicator.reset();
                } else {
                    pinIndicator.setIndicatorType(3);
                    showErrorShake();

                    countFailedAttempt();
                }
            }
        });
    }

    private void resetInputViews() {
        // Re-read on each refresh, so a change to the hide-path setting shows up on the next start
        // or new intent.
        patternView.setPathHide(AppLockProvider.isUnlockLineHide());
        pinIndicator.reset();
    }

    private void countFailedAttempt() {
        if (AppLockProvider.getIntruderSelfieEnabled()) {
            failedAttempts++;
            // The equality check reveals the surface only on the failure that reaches the trigger
            // count. With a count of 3, the third failure reveals it, and later failures do not
            // reveal it again until onStart resets the counter.
            if (failedAttempts == AppLockProvider.getIntruderSelfieTriggerCount()) {
                snapSurface.setIntrudePackageName(getPackageName());
                snapSurface.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showErrorShake() {
        // Loaded once and shared by both text views.
        if (shakeAnimation == null) {
            shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.a5);
            shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs at the end of each shake, in pattern mode too, so a wrong PIN is
                    // cleared only after the shake finishes.
                    pinIndicator.reset();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        titleView.startAnimation(shakeAnimation);
        subtitleView.startAnimation(shakeAnimation);
    }

    private void updateInputMode() {
        // Styles other than 101 and 102 leave visibility and text as they were.
        switch (AppLockProvider.getLockStyle()) {
            case 101: // pattern
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                titleView.setText(getResources().getString(R.string.ce));
                subtitleView.setText(getResources().getString(R.string.cd));
                break;
            case 102: // PIN
                patternView.setVisibility(View.INVISIBLE);
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                titleView.setText(getResources().getString(R.string.cg));
                subtitleView.setText(getResources().getString(R.string.cf));
                break;
            default:
                break;
        }
    }

    private void showForgotPasswordDialog() {
        switch (lockType) {
            case 1:

                // When this is null, only an informational dialog appears.
                final Account account = ColorExtractor.getGoogleAccount();
                if (account == null) {
                    showMessageDialog(getString(R.string.lk), getString(R.string.lj),
                            getString(R.string.sl), null);
                } else {
                    BaseDialog dialog = new BaseDialog.AlertBuilder(this)
                            .setTitle(getString(R.string.lr))
                            .setMessage(getString(R.string.lp))
                            .setPositiveButton(getString(R.string.gq), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // Set before the credential confirmation starts.
                                        AppLockProvider.setIgnoredPackage("com.google.android.gms");
                                        AccountManager accountManager = AccountManager.get(LockVerifyActivity.this);
                                        // Passing this activity lets AccountManager launch the
                                        // confirmation screen itself, and the null handler makes
                                        // the callback run on the main thread.
                                        accountManager.confirmCredentials(account, new Bundle(), LockVerifyActivity.this, new AccountManagerCallback<Bundle>() {
                                            @Override
                                            public void run(AccountManagerFuture<Bundle> future) {
                                                boolean bResult;
                                                String error_msg = "";
                                                try {
                                                    Bundle resultBundle = future.getResult();
                                                    // "booleanResult" is the AccountManager result key
                                                    // that tells whether the credentials were confirmed.
                                                    bResult = resultBundle.getBoolean("booleanResult");
                                                } catch (Exception e) {
                                                    // Any failure, including a cancel, counts as
                                                    // unconfirmed, and its text is kept for the check
                                                    // below.
                                                    bResult = false;
                                                    e.printStackTrace();
                                                    error_msg = e.toString();
                                                }
                                                if (bResult) {
                                                    // On success, requestPasswordCallbacks is asked to
                                                    // continue, with a toast as its completion action.
                                                    requestPasswordCallbacks(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(getApplicationContext(), R.string.cc, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }, null, false);
                                                }else {
                                                    // Only failures whose message contains "no network"
                                                    // get a dialog; every other failure ends silently.
                                                    if (error_msg.contains("no network")) {
                                                        showMessageDialog(getString(R.string.li), getString(R.string.lh),
                                                                getString(R.string.sl), null);
                                                    }
                                                }
                                            }
                                        }, null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Dismissed right after the request starts, without waiting
                                    // for the callback.
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(getString(R.string.lq), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // When the dialog was opened by the launch extra, declining
                                    // also closes the screen.
                                    if (popForgetHint) {
                                        finish();
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        if (popForgetHint) {
                                            finish();
                                        }
                                        // Both branches return false, which leaves the back key to
                                        // the dialog's default handling.
                                        return false;
                                    }
                                    return false;
                                }
                            }).create();

                    showDialog(dialog);
                }
                break;
            default:
                // Types other than 1 only show an informational dialog.
                showMessageDialog(getString(R.string.lm), getString(R.string.ll),
                        getResources().getString(R.string.sl), null);
        }

    }

    /**
     * Both buttons just dismiss the dialog; negativeButtonText is passed on as given, and callers
     * here pass null.
     */
    private void showMessageDialog(String title, String message, String positiveButtonText, String negativeButtonText) {
        BaseDialog alertDialog = new BaseDialog.AlertBuilder(this).setTitle(title).setMessage(message)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        showDialog(alertDialog);
    }
}
