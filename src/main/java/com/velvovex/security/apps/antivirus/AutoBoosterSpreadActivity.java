/*
 * Shows a full-page promotion for the auto booster with a button that opens a boost-mode picker.
 * Picking a mode shows a toast for that mode, stores the mode, turns the booster on and closes the
 * page. Cancelling the picker changes nothing. The up arrow closes the page without touching the
 * setting.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AutoBoosterSpreadActivity extends DonePageBaseActivity{
    @Override
    public int getCurrentTheme() {
        return R.style.dq;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cb);

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // The extra line is added only when the gate returns false. toString() turns whatever
        // CharSequence the view holds into a String before the append.
        if(!FeatureGate2.shouldShowExternalAds("AutoBooster")){
            TextView textView = (TextView) findViewById(R.id.r5);
            String messageText = textView.getText().toString();
            messageText += getString(R.string.oq);
            textView.setText(messageText);
        }

        View button = findViewById(R.id.qq);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsDispatcher.logCategorizedEvent("", "auto_boost_spread_click");

                // A new dialog is built on each tap, with a listener bound to this activity, and
                // is shown through showDialog.
                AlertDialog dialog = BoostModeDialogFactory.createModeDialog(AutoBoosterSpreadActivity.this, new BoostModeDialogFactory.ModeSelectListener() {
                    @Override
                    public void onModeSelected(int type) {
                        // Types 0 to 3 each get their own toast. Any other value shows no toast
                        // but still goes on to save the mode and enable the booster.
                        if (type == 0) {
                            ToastUtils.showToast(getString(R.string.d_));

                        } else if (type == 1) {
                            ToastUtils.showToast(getString(R.string.d7));

                        } else if (type == 2) {
                            ToastUtils.showToast(getString(R.string.d9));

                        } else if (type == 3) {
                            ToastUtils.showToast(getString(R.string.d8));

                        }

                        // This runs for every selected type, so the stored mode and the switch
                        // match the last choice before the page finishes.
                        BoostPrefs.setBoostMode(type);
                        AppSettings.setAutoBoosterSwitch(AutoBoosterSpreadActivity.this,true);
                        finish();
                    }

                    @Override
                    public void onCancel() {
                    }
                });

                showDialog(dialog);
            }
        });

        AnalyticsDispatcher.logCategorizedEvent("", "auto_boost_spread_view");
    }

    @Override
    protected String getContentName() {
        return "FullAutoBooster";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            AnalyticsFacade.logEvent("DonePage_BackBtn_Clicked");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.makeTranslucent(this);
            StatusBarHelper.setStatusBarTint(this, 0x2C);
            // Adds the status bar height to the top padding so content clears the translucent bar.
            // The lookup of R.id.ei needs the content view to be set already.
            RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.ei);
            topLayout.setPadding(
                    topLayout.getPaddingLeft(),
                    topLayout.getPaddingTop() + StatusBarHelper.getStatusBarHeight(this),
                    topLayout.getPaddingRight(),
                    topLayout.getPaddingBottom()
            );
        }
    }
}
