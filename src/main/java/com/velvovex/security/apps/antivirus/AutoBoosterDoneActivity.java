/*
 * Shows a full-page result screen that offers to turn on the auto booster. onCreate sets up the
 * toolbar with the inherited title. It appends an extra line to the message when
 * FeatureGate2.shouldShowExternalAds("AutoBooster") returns false, wires the enable button and
 * logs a page view with the inherited module name and origin. The button and the toolbar's up
 * arrow both close the page, but only the button changes the setting.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class AutoBoosterDoneActivity extends DonePageBaseActivity{

    @Override
    protected int getCurrentTheme() {
        return R.style.dq;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c7);

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitle(toolbarTitle);
        // Registering the toolbar first is what lets getSupportActionBar return it and lets the up
        // arrow reach onOptionsItemSelected.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        TextView textView = (TextView) findViewById(R.id.qp);
        String messageText = (String) textView.getText();
        if(!FeatureGate2.shouldShowExternalAds("AutoBooster")){
            messageText += getString(R.string.oq);
        }
        textView.setText(messageText);

        View button = findViewById(R.id.qq);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On a click the code logs, stores the switch as on, shows a toast, reports the
                // click and then closes. The toast uses the application context, so it stays valid
                // after finish.
                AnalyticsFacade.logEventWithParams("AutoBoost_On","From","DoneFull");
                AppSettings.setAutoBoosterSwitch(AutoBoosterDoneActivity.this,true);
                Toast.makeText(AppContext.getAppContext(), AutoBoosterDoneActivity.this.getString(R.string.tc), Toast.LENGTH_LONG) .show();

                reportFullPageClicked();
                finish();
            }
        });

        // This runs on every onCreate, so a recreated activity, for example after a rotation, logs
        // the view again.
        AnalyticsFacade.logEventWithParams("DonePage_Viewed",
                "Entrance", moduleName,
                "Content", getContentName(),
                "origin", origin,
                "IsNetworkConnected", String.valueOf(AdConfig.isNetworkConnected()));

        AnalyticsDispatcher.logEvent("donepage_viewed");
    }

    @Override
    protected String getContentName() {
        return "FullAutoBooster";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled here; any other item goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            AnalyticsFacade.logEvent("DonePage_BackBtn_Clicked");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.makeTranslucent(this);
            StatusBarHelper.setStatusBarTint(this, 0x2C);
            // Adds the status bar height to the top padding so content starts below the
            // translucent bar; for example, 16 px of padding plus a 24 px bar gives 40 px. The
            // lookup of R.id.ei needs the content view to be set already.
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
