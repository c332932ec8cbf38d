/*
 * Settings screen for when locked apps lock again, with a radio choice between relock type 1
 * (screen off) and relock type 2 (app closed). It also offers a change-password entry and, in
 * pattern mode, a switch for showing the unlock line. Each choice is written to AppLockProvider
 * immediately, and `onStart` re-reads the stored values to set the controls. When opened from the
 * float window, the access bar, password, toggle and one more item are hidden, and relock changes
 * are logged as events.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;
import android.support.v7.app.ActionBar;

public class RelockSettingsActivity extends PasswordCheckActivity {

    private View lockToggleContainer;
    private SwitchCompat lockSwitch;
    private RadioButton screenOffRadio;
    private RadioButton appClosedRadio;

    /**
     * Read once from the launch intent; defaults to false when the extra is absent.
     */
    private boolean launchedFromFloat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        assert ab != null;
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(getString(R.string.cp));

        assert toolbar != null;
        toolbar.setNavigationIcon(R.drawable.sj);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View accessBarView = findViewById(R.id.fk);
        View changePasswordView = findViewById(R.id.fl);
        assert changePasswordView != null;
        changePasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The runnable only shows a short toast; null and false are passed as the other
                // two arguments.
                requestPasswordCallbacks(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainApplication.getAppContext(), R.string.cc, Toast.LENGTH_SHORT).show();
                    }
                }, null, false);
            }
        });
        lockToggleContainer = findViewById(R.id.fm);
        lockSwitch = (SwitchCompat) findViewById(R.id.fn);

        launchedFromFloat = getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_FLOAT_WINDOW", false);
        // These items are hidden in float-window launches, and `onStart` then skips the toggle
        // setup as well.
        if (launchedFromFloat) {
            accessBarView.setVisibility(View.GONE);
            changePasswordView.setVisibility(View.GONE);
            findViewById(R.id.fo).setVisibility(View.GONE);
            lockToggleContainer.setVisibility(View.GONE);
        }

        screenOffRadio = (RadioButton) findViewById(R.id.fr);
        View screenOffItem = findViewById(R.id.fq);
        assert screenOffItem != null;
        screenOffItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both radios are cleared before one is checked, so only one appears selected. The
                // choice is saved at once, with no confirm step.
                clearRadioChecks();
                screenOffRadio.setChecked(true);
                AppLockProvider.setRelockType(1);
                if (launchedFromFloat) {
                    EventLogger.logEventWithParams("AppLock_PageUnlock_OnOthers_PageRelockSettings_Changed", "ChangedType","ScreenOff");
                }
            }
        });

        appClosedRadio = (RadioButton) findViewById(R.id.ft);
        View directlyItem = findViewById(R.id.fs);
        assert directlyItem != null;
        directlyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRadioChecks();
                appClosedRadio.setChecked(true);
                AppLockProvider.setRelockType(2);
                if (launchedFromFloat) {
                    EventLogger.logEventWithParams("AppLock_PageUnlock_OnOthers_PageRelockSettings_Changed", "ChangedType","AppClosed");
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the radios from the stored relock type on every start. Any value other than 1
        // or 2 leaves them as laid out.
        int relockType = AppLockProvider.getRelockType();
        switch (relockType) {
            case 1:
                clearRadioChecks();
                screenOffRadio.setChecked(true);
                break;

            case 2:
                clearRadioChecks();
                appClosedRadio.setChecked(true);
                break;

            default:
                break;
        }

        // The unlock-line toggle exists only for pattern mode (101) and only outside float-window
        // launches.
        if (!launchedFromFloat) {
            int lockType = AppLockProvider.getLockStyle();
            switch (lockType) {
                case 101:
                    // The switch shows the inverse of the stored hide flag: checked means the line
                    // is shown.
                    if (AppLockProvider.isUnlockLineHide()) {
                        lockSwitch.setChecked(false);
                    } else {
                        lockSwitch.setChecked(true);
                    }
                    lockToggleContainer.setVisibility(View.VISIBLE);
                    // Re-attached on every start, replacing the previous listener. Each click
                    // flips the stored flag and moves the switch to match.
                    lockToggleContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppLockProvider.isUnlockLineHide()) {
                                AppLockProvider.setUnlockLineHide(false);
                                lockSwitch.setChecked(true);
                            } else {
                                AppLockProvider.setUnlockLineHide(true);
                                lockSwitch.setChecked(false);
                            }
                        }
                    });
                    break;

                case 102:
                    // PIN mode has no unlock line, so the toggle row is removed.
                    lockToggleContainer.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Unchecks both radios; callers then check the selected one.
     */
    private void clearRadioChecks() {
        screenOffRadio.setChecked(false);
        appClosedRadio.setChecked(false);
    }

}
