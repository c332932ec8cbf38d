/*
 * Settings screen for data monitoring with two rows: the settlement day and the monthly data
 * limit. Each row opens a dialog. On confirmation, a changed value is written to DataMonitorPrefs,
 * shown in its row, and BatteryAppUsageLoader's mobile threshold is restarted with the current day
 * and plan. The day dialog is a 1–31 NumberPicker. The limit dialog takes a positive decimal
 * number plus a unit from a spinner and converts it to bytes through UiUtils.toBytes. Back and the
 * toolbar home button both finish the activity.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DataMonitorSettingActivity extends BaseActivity {
    private RelativeLayout dayRow;
    private RelativeLayout limitRow;
    private TextView dayText;
    private TextView limitText;
    /**
     * Bounds of the day picker; days past a short month's length are accepted as stored values.
     */
    private static final int MIN_DAY = 1;
    private static final int MAX_DAY = 31;
    /**
     * Alpha values applied by setButtonEnabled alongside the enabled state, so a disabled button
     * is drawn faded.
     */
    private static final float ENABLED_ALPHA = 1.0f;
    private static final float DISABLED_ALPHA = 0.26f;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b0);
        // Clears the window background drawable so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        toolbar = findViewById(R.id.f8);
        toolbar.setTitle(R.string.j9);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dayRow = findViewById(R.id.j7);
        dayText = findViewById(R.id.j9);
        // The row shows the stored settlement day through a format string, and the limit row below
        // shows the stored plan as a formatted file size.
        dayText.setText(getString(R.string.j8, String.valueOf(DataMonitorPrefs.getSettleDate())));

        limitRow = findViewById(R.id.j_);

        limitText = findViewById(R.id.jb);
        limitText.setText(Formatter.formatFileSize(this, DataMonitorPrefs.getMonthlyPlan()));

        dayRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(new DayPickerDialog(DataMonitorSettingActivity.this,
                        new DayPickerDialog.OnDaySelectedListener() {
                            @Override
                            public void onDaySelected(int day) {
                                // Only a changed day is saved and propagated; picking the same day
                                // does nothing.
                                if (DataMonitorPrefs.getSettleDate() != day) {
                                    DataMonitorPrefs.setSettleDate(day);
                                    dayText.setText(getString(R.string.j8, String.valueOf(day)));
                                    // Restarts the threshold with the new day and the plan
                                    // currently stored.
                                    BatteryAppUsageLoader.getInstance().startMobileThreshold(day, DataMonitorPrefs.getMonthlyPlan());
                                }
                            }
                        }));
            }
        });

        limitRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(new DataLimitDialog(DataMonitorSettingActivity.this,
                        new DataLimitDialog.OnLimitSetListener() {
                            @Override
                            public void onLimitSet(long limit) {
                                // A changed limit is saved first, so the restart below reads the
                                // new plan back from prefs.
                                if (limit != DataMonitorPrefs.getMonthlyPlan()) {
                                    DataMonitorPrefs.setMonthlyPlan(limit);
                                    limitText.setText(Formatter.formatFileSize(DataMonitorSettingActivity.this, limit));
                                    BatteryAppUsageLoader.getInstance().startMobileThreshold(DataMonitorPrefs.getSettleDate(), DataMonitorPrefs.getMonthlyPlan());
                                }
                            }
                        }));
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                close();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and routed through close().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void close() {
        finish();
    }

    /**
     * Shared by DataLimitDialog to toggle its confirm button.
     */
    private static void setButtonEnabled(Button b, boolean enabled) {
        b.setEnabled(enabled);
        b.setAlpha(enabled ? ENABLED_ALPHA : DISABLED_ALPHA);
    }

    @Override
    public int getCurrentTheme() {
        return R.style.fi;
    }

    @Override
    public void setStatusBarColor() {
        // From KitKat on, sets up the status bar with alpha 44 and pads the root view by the
        // status-bar height so content sits below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setupStatusBar(this);
            StatusBarHelper.setStatusBarAlpha(this, 44);
            findViewById(R.id.j4).setPadding(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
        }
    }


    /**
     * Dialog that picks a settlement day and reports it to the listener when the confirm view is
     * tapped, then dismisses. Dismissing another way reports nothing.
     */
    public static class DayPickerDialog extends BaseDialog {
        private NumberPicker dayPicker;
        private OnDaySelectedListener listener;

        public interface OnDaySelectedListener {
            void onDaySelected(int day);
        }

        protected DayPickerDialog(@NonNull Context context, OnDaySelectedListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.es);

            dayPicker = (NumberPicker) findViewById(R.id.a2o);
            // Recolours the picker divider through reflection; if that fails, the default divider
            // remains.
            UiUtils.setDividerColor(dayPicker, ContextCompat.getColor(getContext(), R.color.e2));
            dayPicker.setMinValue(MIN_DAY);
            dayPicker.setMaxValue(MAX_DAY);
            // Starts on the stored day so that confirming without scrolling reports an unchanged
            // value.
            dayPicker.setValue(DataMonitorPrefs.getSettleDate());
            findViewById(R.id.m8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDaySelected(dayPicker.getValue());
                    }
                    dismiss();
                }
            });
        }
    }

    /**
     * Dialog for the monthly data limit. The confirm button stays disabled until the text parses
     * to a positive number. On confirm, the value is converted to bytes using the selected unit,
     * and the result goes to the listener.
     */
    public static class DataLimitDialog extends BaseDialog {
        private EditText limitInput;
        private AppCompatSpinner unitSpinner;
        private Button confirmButton;
        private OnLimitSetListener listener;
        private Handler handler;

        public interface OnLimitSetListener {
            void onLimitSet(long limit);
        }

        protected DataLimitDialog(@NonNull Context context, OnLimitSetListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.et);
            // Handler used by onStart to defer the keyboard request; it is created here, and
            // onCreate runs before onStart.
            handler = new Handler();
            limitInput = (EditText) findViewById(R.id.a2q);
            limitInput.clearFocus();
            confirmButton = (Button) findViewById(R.id.a2r);
            // Starts disabled because the input begins empty.
            setButtonEnabled(confirmButton, false);
            unitSpinner = (AppCompatSpinner) findViewById(R.id.a2p);
            limitInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // An empty or non-numeric string throws, which disables the button; zero and
                    // negatives also leave it disabled.
                    try {
                        double limit = Double.parseDouble(s.toString());
                        setButtonEnabled(confirmButton, limit > 0.0);
                    } catch (Exception e) {
                        setButtonEnabled(confirmButton, false);
                        e.printStackTrace();
                    }
                }
            });
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-validates on click. !(limit > 0) rejects zero, negatives and NaN, and the
                    // dialog stays open.
                    double limit = 0.0;
                    try {
                        limit = Double.parseDouble(limitInput.getText().toString());
                        if (!(limit > 0)) {
                            return;
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    // For example, 1.5 with unit GB becomes 1.5 × 1024³ = 1610612736 bytes.
                    long bytes = UiUtils.toBytes(limit, (String) unitSpinner.getSelectedItem());
                    if (listener != null) {
                        listener.onLimitSet(bytes);
                    }
                    dismiss();
                }
            });
        }

        @Override
        public void onStart() {
            super.onStart();
            // Waits 100 ms before asking for the keyboard, giving the dialog time to be shown. Any
            // exception from the request is logged and ignored.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        InputMethodManager imm = (InputMethodManager) MainApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(limitInput, 0);
                    } catch (Exception e) {
                        Logger2.e("LWJlog", "Error DataMonitorSettingActivity inputManager crash");
                    }
                }
            }, 100);
        }
    }
}
