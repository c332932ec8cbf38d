/*
 * Lets the user set a new app-lock credential, either a gesture pattern or a PIN, by entering it
 * twice. The `step` field drives the flow: step 1 takes the first entry, step 2 is a passing
 * state, step 3 takes the confirmation and step 4 means the credential is stored. The pattern view
 * and the PIN indicator listeners record the first entry, compare the second against it and
 * advance `step`, and `refreshUi` redraws the screen for the current `mode` and `step`. A match
 * saves the credential through AppLockProvider, sets `RESULT_OK` and finishes half a second later.
 * Two failed confirmations, a mode switch or the retry button start again from step 1.
 */
package com.velvovex.security.apps.antivirus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINIndicatorView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import android.support.v7.app.ActionBar;

public class AppLockPasswordSetActivity extends PasswordCheckActivity {
    /**
     * Lock style being set, taken from the stored style: 101 shows the pattern view and 102 shows
     * the PIN keyboard. For any other value `refreshUi` draws nothing.
     */
    private int mode;
    /**
     * 1 is the first entry, 2 passes straight on to 3, 3 is the confirmation and 4 means saved.
     * `onKeyDown` treats 4 as the point after which back no longer cancels.
     */
    private int step;
    private static final int INITIAL_STEP = 1;

    private AppCompatImageView modeIcon;
    private TextView resetText;
    private TextView titleText;
    private TextView messageText;
    private TextView retryButton;

    private LockPatternView patternView;
    private PINKeyboardView pinKeyboard;
    private PINIndicatorView pinIndicator;

    /**
     * First pattern or PIN entered, compared with the confirmation entry. It is reset to ""
     * whenever the flow restarts from step 1.
     */
    private String firstInput;
    /**
     * Confirmation failures since the last restart; `registerFailure` restarts the flow when this
     * reaches 2.
     */
    private int errorCount = 0;
    /**
     * Posts the delayed `finish()` that lets the success screen show briefly.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bp);
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        setSupportActionBar(toolbar);
        ActionBar actionBarCompat = getSupportActionBar();
        assert actionBarCompat != null;
        actionBarCompat.setDisplayHomeAsUpEnabled(true);
        actionBarCompat.setTitle("");
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.li));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The same intent is later handed to `setResult` by `finishWithResult`, so this flag
        // travels back with both OK and cancel results.
        getIntent().putExtra("INTENT_EXTRA_RESULT_FROM_PASSWORD_SET", true);
        firstInput = "";
        mode = AppLockProvider.getLockStyle();
        step = INITIAL_STEP;
        // Shared by the mode icon and the reset text. It flips between pattern (101) and PIN
        // (102), clears both inputs and all progress, and redraws step 1. An unknown mode is left
        // unchanged but still reset.
        View.OnClickListener typeSwitchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mode) {
                    case 101:
                        mode = 102;
                        break;
                    case 102:
                        mode = 101;
                        break;
                    default:
                        break;
                }
                errorCount = 0;
                pinIndicator.clear();
                patternView.clear();
                firstInput = "";
                step = INITIAL_STEP;
                refreshUi();
            }
        };
        modeIcon = (AppCompatImageView) findViewById(R.id.o8);
        modeIcon.setOnClickListener(typeSwitchListener);
        resetText = (TextView) findViewById(R.id.o9);
        resetText.setOnClickListener(typeSwitchListener);
        retryButton = (TextView) findViewById(R.id.oc);
        // Retry keeps the current mode but discards the first entry and the failure count,
        // returning to step 1.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorCount = 0;
                pinIndicator.clear();
                patternView.clear();
                firstInput = "";
                step = INITIAL_STEP;
                refreshUi();
            }
        });
        titleText = (TextView) findViewById(R.id.oa);
        messageText = (TextView) findViewById(R.id.ob);
        patternView = (LockPatternView) findViewById(R.id.od);
        assert patternView != null;
        patternView.setPathHide(false);
        patternView.setGestureFinishListener(new LockPatternView.GestureFinishListener() {
            @Override
            public void onGestureFinished(int selectedSize, String pattern) {
                // Patterns with fewer than 4 points are rejected. At step 1 only the view state
                // changes and no failure is counted. At step 3 the rejection counts as a failed
                // confirmation. At other steps the gesture is ignored.
                if (selectedSize < 4) {
                    switch (step) {
                        case INITIAL_STEP:
                            patternView.showState(6);
                            break;
                        case 3:
                            messageText.setText(getString(R.string.n6));
                            patternView.showState(3);
                            registerFailure();
                            break;
                        default:
                            break;
                    }
                } else {
                    // At step 1 the pattern is kept and `step` becomes 2. `refreshUi` then clears
                    // the view and moves on to 3, so the next gesture is checked against
                    // `firstInput`.
                    switch (step) {
                        case INITIAL_STEP:
                            firstInput = pattern;
                            step = 2;
                            refreshUi();
                            break;
                        case 3:
                            if (pattern.equals(firstInput)) {
                                // `step` is set to 4 before anything else, so the success screen
                                // is drawn and a back press during the 500 ms delay no longer sets
                                // `RESULT_CANCELED`.
                                step = 4;
                                refreshUi();
                                AppLockProvider.setLockStyle(101);
                                AppLockProvider.setUnlockGesture(firstInput);

                                // `finishWithResult` only sets the result and records the session.
                                // The actual `finish()` runs 500 ms later, so the user sees the
                                // success screen first.
                                finishWithResult(Activity.RESULT_OK, getIntent());
                                overridePendingTransition(0, R.anim.a1);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        finish();
                                    }
                                }, 500);
                            } else {
                                // On a mismatch `firstInput` is kept, so the user gets one more
                                // confirmation attempt before the second failure restarts at step
                                // 1.
                                messageText.setText(getString(R.string.n6));
                                patternView.showState(3);
                                registerFailure();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        pinKeyboard = (PINKeyboardView) findViewById(R.id.of);
        pinKeyboard.setOnKeyboardClickListener(new PINKeyboardView.OnKeyboardClickListener() {
            @Override
            public void onKeyClick(int number) {
                // Negative key values delete the last digit; zero and above are appended as
                // digits.
                if (number >= 0) {
                    pinIndicator.addDigit(number);
                } else {
                    pinIndicator.deleteDigit();
                }
            }
        });
        pinIndicator = (PINIndicatorView) findViewById(R.id.oe);
        // Fires with the completed PIN. It follows the same step 1 / step 3 logic as the pattern
        // listener, but has no minimum-length check here.
        pinIndicator.setOnPINFinishedListener(new PINIndicatorView.OnPINFinishedListener() {
            @Override
            public void onPINFinished(String pin) {
                switch (step) {
                    case INITIAL_STEP:
                        firstInput = pin;
                        step = 2;
                        refreshUi();
                        break;
                    case 3:
                        if (pin.equals(firstInput)) {
                            step = 4;
                            refreshUi();

                            // Stores the PIN and then switches the stored style to PIN mode. The
                            // pattern branch does the same two writes in the opposite order.
                            AppLockProvider.setUnlockPin(firstInput);
                            AppLockProvider.setLockStyle(102);

                            finishWithResult(Activity.RESULT_OK, getIntent());
                            overridePendingTransition(0, R.anim.a1);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    finish();
                                }
                            }, 500);
                        } else {
                            // The indicator is cleared after a mismatch, so the next confirmation
                            // starts from an empty PIN.
                            messageText.setText(getString(R.string.n7));
                            pinIndicator.showState(3);
                            pinIndicator.clear();
                            registerFailure();
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Draws step 1 for the stored mode once every view and listener is set up. `refreshUi`
        // touches all of these views, so it must run after they are found.
        refreshUi();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success;

        // The toolbar up button reports a cancel before closing. The navigation listener set above
        // only calls `finish()`.
        switch (item.getItemId()) {
            case android.R.id.home:
                finishWithResult(Activity.RESULT_CANCELED, getIntent());
                finish();
                success = true;
                break;
            default:
                success = super.onOptionsItemSelected(item);
                break;
        }

        return success;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets RESULT_CANCELED unless the new lock is already stored, then lets the
        // superclass handle the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && step != 4) {
            finishWithResult(Activity.RESULT_CANCELED, getIntent());
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Redraws title, message, input views and retry button for the current mode and step. Step 2
     * is never a resting state: it disables input, clears the entry, sets `step` to 3 and recurses
     * once, so setting `step` to 2 always ends on the confirmation screen.
     */
    private void refreshUi() {
        switch (mode) {
            case 101:
                // Pattern mode
                patternView.setVisibility(View.VISIBLE);
                pinKeyboard.setVisibility(View.INVISIBLE);
                pinIndicator.setVisibility(View.INVISIBLE);
                switch (step) {
                    case INITIAL_STEP:
                        // Set initial screen
                        titleText.setText(getString(R.string.ng));
                        messageText.setText(getString(R.string.n9));
                        patternView.setInputEnabled(true);
                        retryButton.setVisibility(View.INVISIBLE);
                        resetText.setText(getResources().getString(R.string.n3));
                        modeIcon.setImageResource(R.drawable.ur);
                        break;
                    case 2:
                        // First pattern entered, move on to confirmation
                        titleText.setText(getString(R.string.nh));
                        messageText.setText(getString(R.string.n_, getString(R.string.n1)));
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(4);
                        patternView.invalidate();
                        patternView.clear();
                        retryButton.setVisibility(View.VISIBLE);

                        // The recursion is one level deep: the inner call draws step 3 and
                        // returns.
                        step = 3;
                        refreshUi();
                        break;
                    case 3:
                        // Set re-confirm screen
                        titleText.setText(getString(R.string.ni));
                        messageText.setText(getString(R.string.na));
                        patternView.setInputEnabled(true);
                        retryButton.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        // Set success screen
                        titleText.setText(getString(R.string.nj));
                        messageText.setText(getString(R.string.nb));
                        patternView.setInputEnabled(false);
                        patternView.setDrawCode(2);
                        patternView.invalidate();
                        retryButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            case 102:
                // PIN mode
                pinKeyboard.setVisibility(View.VISIBLE);
                pinIndicator.setVisibility(View.VISIBLE);
                patternView.setVisibility(View.INVISIBLE);
                switch (step) {
                    case INITIAL_STEP:
                        // Set initial screen
                        titleText.setText(getString(R.string.nk));
                        messageText.setText(getString(R.string.nc));
                        pinKeyboard.setTouchable(true);
                        retryButton.setVisibility(View.INVISIBLE);
                        resetText.setText(getResources().getString(R.string.n2));
                        modeIcon.setImageResource(R.drawable.uq);
                        break;
                    case 2:
                        // First PIN entered, move on to confirmation
                        titleText.setText(getString(R.string.nl));
                        messageText.setText(getString(R.string.nd, getString(R.string.n1)));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.showState(5);
                        pinIndicator.clear();
                        retryButton.setVisibility(View.VISIBLE);

                        // Same handoff as in pattern mode: the cleared indicator is then redrawn
                        // as the confirmation screen.
                        step = 3;
                        refreshUi();
                        break;
                    case 3:
                        // Set re-confirm screen
                        titleText.setText(getString(R.string.nm));
                        messageText.setText(getString(R.string.ne));
                        pinKeyboard.setTouchable(true);
                        retryButton.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        // Set success screen
                        titleText.setText(getString(R.string.nn));
                        messageText.setText(getString(R.string.nf));
                        pinKeyboard.setTouchable(false);
                        pinIndicator.showState(5);
                        retryButton.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example: the first mismatch at step 3 makes `errorCount` 1 and stays on step 3. The second
     * makes it 2, resets it to 0 and redraws step 1. `firstInput` is replaced by the next step-1
     * entry.
     */
    private void registerFailure() {
        errorCount++;
        if (errorCount == 2) {
            errorCount = 0;
            step = INITIAL_STEP;
            refreshUi();
        }
    }

    /**
     * Sets the result but does not finish the activity. On `RESULT_OK` it also records the current
     * session count as the lock id in AppLockGuardActivity.
     */
    private void finishWithResult(int resultCode, Intent data) {
        super.setResult(resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            AppLockGuardActivity.setCurrentLockId(SessionTracker.getSessionCount());
        }
    }
}
