/*
 * Full-screen done page that promotes the message reminder. onCreate builds an entrance card and a
 * result card, then chains them: once the entrance view is laid out it plays its entrance; when
 * that finishes it plays its exit; when the exit starts, the result card's content view is
 * attached and the page view is logged. Attaching that view triggers its layout, which starts the
 * action-button animation. Pressing the action turns the message reminder on and closes the page,
 * and onDestroy cancels both cards.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.support.v7.app.ActionBar;

public class FullMessageAssistantActivity extends DonePageBaseActivity {

    private EntranceView entranceController;
    private PromoteView doneController;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ca);

        // The toolbar title, the label texts, moduleName and origin are fields inherited from
        // DonePageBaseActivity.
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        FrameLayout containerView = (FrameLayout) findViewById(R.id.kf);
        containerView.setBackgroundColor(ContextCompat.getColor(this, R.color.hj));

        entranceController = new PlainEntranceCard(this);
        doneController = new ScanResultCard(this);

        doneController.getPrimaryView().setImageResource(R.drawable.ke);
        doneController.getIconView().setImageResource(R.drawable.kd);
        doneController.setContentTitle(getString(R.string.uq));
        doneController.setContentBody(getString(R.string.up));
        doneController.setContentAction(getString(R.string.sl));
        // The action stores the reminder as on, closes the page and then reports the click.
        doneController.setActiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.setMessageReminderSwitch(AppContext.getAppContext(),true);
                finish();
                reportFullPageClicked();
            }
        });

        // The animation must wait until the content view is attached and laid out, which happens
        // only in onExitStarted, so the card is never animated before it is visible.
        doneController.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener on its first call makes the animation run once; older
                // platforms only offer the deprecated removal method.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    doneController.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    doneController.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Skips the animation if the page is already closing, for example after a quick
                // back press.
                if (!isFinishing()) {
                    doneController.playActionAnimation();
                }
            }
        });

        entranceController.setLabelTitle(labelTitle);
        // Subtitle only on higher-density screens
        if (getResources().getDisplayMetrics().densityDpi > 240) {
            entranceController.setLabelSubtitle(labelSubtitle);
        }
        // The entrance card reports two moments: the end of its entrance, which starts its exit,
        // and the start of that exit, which brings in the result content.
        entranceController.setEntranceListener(new EntranceListener() {

            @Override
            public void onEntranceFinished() {
                if (!isFinishing()) {
                    entranceController.playExit();
                }
            }

            @Override
            public void onExitStarted() {
                if (!isFinishing()) {
                    // Adding the result view here is what fires the layout listener registered
                    // above, starting the action animation.
                    ViewGroup contentViewContainer = (ViewGroup) findViewById(R.id.qm);
                    contentViewContainer.addView(doneController.getContentView());
                    AnalyticsFacade.logEventWithParams("DonePage_Viewed",
                            "Entrance", moduleName,
                            "Content", getContentName(),
                            "origin", origin,
                            "IsNetworkConnected", String.valueOf(AdConfig.isNetworkConnected())
                    );
                    AnalyticsDispatcher.logEvent("donepage_viewed");
                }
            }
        });

        // The entrance view is attached to its container as the last step of onCreate; this
        // listener plays the entrance only after that first layout pass, then removes itself.
        entranceController.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    entranceController.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entranceController.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!isFinishing()) {
                    entranceController.playEntrance();
                }
            }
        });

        ((ViewGroup) findViewById(R.id.km)).addView(entranceController.getEntranceView());
    }

    @Override
    protected String getContentName() {
        return "FullMessageAssistant";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button logs a back click and closes the page; any other item goes to
        // the base class.
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                AnalyticsFacade.logEvent("DonePage_BackBtn_Clicked");
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both cards are cancelled on destroy; the null checks cover a destroy before onCreate
        // assigned them.
        if (entranceController != null) {
            entranceController.cancel();
        }
        if (doneController != null) {
            doneController.cancel();
        }
    }

    @Override
    protected void setStatusBarColor() {
        // Only from KitKat on is the status bar made translucent and tinted; earlier versions keep
        // the default bar and padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setStatusBarTranslucent(this);
            StatusBarHelper.setStatusBarColor(this, 44);

            RelativeLayout statusBarView = (RelativeLayout) findViewById(R.id.p6);
            // The translucent bar overlays the layout, so the top padding grows by the status bar
            // height to keep the header content below it.
            statusBarView.setPadding(statusBarView.getPaddingLeft(),
                    (statusBarView.getPaddingTop() + StatusBarHelper.getStatusBarHeight(this)),
                    statusBarView.getPaddingRight(),
                    statusBarView.getPaddingBottom());
        }
    }
}
