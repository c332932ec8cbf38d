/*
 * Lets the user enter a monthly mobile data allowance, pick a unit and a billing day, and on
 * confirmation saves them, starts threshold monitoring and opens the main usage screen. A text
 * watcher on the amount field keeps the next button enabled only while the text parses to a
 * positive number. The click handler validates again, because the date spinner value must also
 * parse. After saving, it sorts the plan size into a megabyte range for an analytics event. A
 * handler shows the soft keyboard shortly after creation, and onDestroy clears that handler so the
 * delayed post cannot run after the activity is gone.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DataMonitorGuideActivity extends BaseActivity {
    private static final String TAG = "DataMonitorGuideActivity";
    private EditText amountInput;
    private AppCompatSpinner unitSpinner;
    private AppCompatSpinner dateSpinner;
    private TextView nextButton;
    /**
     * Holds only the delayed keyboard runnable posted in onCreate. onDestroy removes it.
     */
    private Handler handler = new Handler();
    private boolean firstLaunch = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ay);
        getWindow().setBackgroundDrawable(null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setBackgroundResource(R.color.e4);
        toolbar.setTitle(R.string.jb);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The window pans instead of resizing when the keyboard opens, so the layout keeps its
        // size while the focused amount field stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        nextButton = (TextView) findViewById(R.id.j2);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                double amount;
                int monthlyPlanDate;
                try {
                    // Both parses share one try block. A blank or non-numeric amount, or a date
                    // item that is not an integer, throws NumberFormatException and the click is
                    // ignored.
                    amount = Double.parseDouble(amountInput.getText().toString());
                    monthlyPlanDate = Integer.valueOf(dateSpinner.getSelectedItem().toString());
                    // Written as !(amount > 0) so that NaN, which parseDouble accepts from the
                    // text "NaN", is rejected too, because NaN > 0 is false.
                    if (!(amount > 0) || monthlyPlanDate <= 0) {
                        return;
                    }
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                    return;
                }
                // The unit spinner's selected item is cast to String, so its adapter must hold
                // String items. UiUtils.toBytes combines the number with that unit label.
                long monthlyPlanBytes = UiUtils.toBytes(amount,
                        (String) unitSpinner.getSelectedItem());
                // Saving comes first because DataMonitorMainActivity reads the settle day from
                // DataMonitorPrefs in onCreate to compute its billing cycles.
                DataMonitorPrefs.savePlan(monthlyPlanBytes, monthlyPlanDate);
                BatteryAppUsageLoader.getInstance().startMobileThreshold(monthlyPlanDate, monthlyPlanBytes);
                startActivity(new Intent(DataMonitorGuideActivity.this, DataMonitorMainActivity.class));
                // finish() only schedules the close, so the analytics code below still runs in
                // this click.
                finish();

                String trafficRange = "";
                // Integer division truncates. For example, 250 MB gives groupCount 2 and the range
                // "200-300 MB", and 1.5 GB (1536 MB) falls into "1000- MB".
                long monthlyPlanMBytes = monthlyPlanBytes / (1024 * 1024);
                if (monthlyPlanMBytes < 50) {
                    trafficRange = "0-50 MB";
                } else if (monthlyPlanMBytes < 100) {
                    trafficRange = "50-100 MB";
                } else if (monthlyPlanMBytes < 1000) {
                    int groupCount = (int) (monthlyPlanMBytes / 100);
                    trafficRange = String.valueOf(groupCount * 100) + "-" + String.valueOf((groupCount + 1) * 100) + " MB";
                } else {
                    trafficRange = "1000- MB";
                }
                EventLogger.logEventWithParams("DataMonitor_FirstBillingSetPage_Viewed", "TrafficNum", trafficRange, "Date", String.valueOf(monthlyPlanDate));
            }
        });
        // The button starts disabled and only the text watcher below turns it on.
        setButtonEnabled(nextButton, false);
        amountInput = (EditText) findViewById(R.id.iy);
        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    double amount = Double.parseDouble(s.toString());
                    // For example, "2.5" enables the button and "0" disables it. An empty string
                    // throws and is handled below.
                    setButtonEnabled(nextButton, amount > 0);
                } catch (NumberFormatException e) {
                    setButtonEnabled(nextButton, false);
                    e.printStackTrace();
                }
            }
        });

        unitSpinner = (AppCompatSpinner) findViewById(R.id.ix);
        dateSpinner = (AppCompatSpinner) findViewById(R.id.j1);
        // Limits the billing-day drop-down to 216 dp so a long list of days scrolls instead of
        // filling the screen.
        UiUtils.setDropDownHeight(dateSpinner, SystemUtils.dpToPx(216));

        // Posted with a 300 ms delay instead of being called directly, because during onCreate the
        // window is not yet shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(amountInput, 0);
            }
        }, 300);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The back key closes the guide directly without saving anything.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void setButtonEnabled(TextView button, boolean enabled) {
        button.setEnabled(enabled);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending keyboard runnable if the activity closes within the 300 ms delay.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getCurrentTheme() {
        return R.style.fi;
    }

    @Override
    public void setStatusBarColor() {
        // On KitKat and newer the status bar is made translucent, so content draws beneath it. The
        // two views below get a top margin equal to the status bar height to stay clear of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTranslucentStatusBar(this);
            StatusBarHelper.setStatusBarTint(this, 44);
            View statusBar = findViewById(R.id.is);
            RelativeLayout.LayoutParams statusBarLayoutParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
            statusBarLayoutParams.setMargins(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
            statusBar.setLayoutParams(statusBarLayoutParams);

            statusBar = findViewById(R.id.j3);
            statusBarLayoutParams = (RelativeLayout.LayoutParams) statusBar.getLayoutParams();
            statusBarLayoutParams.setMargins(0, StatusBarHelper.getStatusBarHeight(this), 0, 0);
            statusBar.setLayoutParams(statusBarLayoutParams);
        }
    }
}
