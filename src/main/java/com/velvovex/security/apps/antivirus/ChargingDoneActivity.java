/*
 * Done page for the full charging report. An entrance animation plays first, and when its exit
 * starts the promotion card is added to the page and the view is logged. Toolbar title, labels,
 * module name and origin come from fields of DonePageBaseActivity. Both animations start from
 * one-shot global layout listeners once their views are laid out, and onDestroy cancels them. A
 * card click enables the charging report and finishes the page.
 */
package com.velvovex.security.apps.antivirus;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class ChargingDoneActivity extends DonePageBaseActivity {

    /**
     * Created in onCreate, filled there, and added to the qm container only when the entrance exit
     * starts.
     */
    private PromoteView card;
    /**
     * Plays the entrance and then the exit, whose start reveals the card.
     */
    private EntranceView entrance;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c9);
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((FrameLayout) findViewById(R.id.kf)).setBackgroundColor(ContextCompat.getColor(this, R.color.hj));

        entrance = new PlainEntranceCard(this);
        card = new ScanResultCard(this);

        card.getIconView().setImageResource(R.drawable.k8);
        if (FeatureGate2.shouldShowExternalAds("ChargingReport")) {
            // When the gate returns true the card is hidden, but the remaining setup below still
            // runs on it.
            card.hide();
        }
        card.getPrimaryView().setImageResource(R.drawable.ka);
        card.setContentTitle(getString(R.string.td));

        // The body is chosen once, at creation: ux when the switch is on, uw when it is off.
        card.setContentBody(ChargingReportConfig.isSwitchOn()
                ? getString(R.string.ux)
                : getString(R.string.uw));

        card.setContentAction(getString(R.string.sl));
        card.setActiveClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChargingReportContentUtils.applyPromotion("DonePage");
                finish();
                reportFullPageClicked();
            }
        });
        // Fires on a layout pass after the card's content view is in a window, and removes itself
        // first so the action animation plays only once.
        card.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Before Jelly Bean only removeGlobalOnLayoutListener exists; the newer name is
                // available from API 16.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    card.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    card.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // The isFinishing check stops the animation from starting after a click or the up
                // button has already closed the page.
                if (!isFinishing()) {
                    card.playActionAnimation();
                }
            }
        });

        entrance.setLabelTitle(labelTitle);
        // The subtitle is shown only on screens denser than 240 dpi; at 240 dpi and below only the
        // title appears.
        if (getResources().getDisplayMetrics().densityDpi > 240) {
            entrance.setLabelSubtitle(labelSubtitle);
        }
        // Chains the two phases: a finished entrance triggers playExit, and the start of the exit
        // adds the card and logs DonePage_Viewed with the module name, the content name
        // "FullChargingReport", the origin and the network state.
        entrance.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceFinished() {
                if (!isFinishing()) {
                    entrance.playExit();
                }
            }

            @Override
            public void onExitStarted() {
                if (!isFinishing()) {
                    ((ViewGroup) findViewById(R.id.qm)).addView(card.getContentView());
                    AnalyticsFacade.logEventWithParams("DonePage_Viewed", "Entrance", moduleName, "Content", getContentName(), "origin", origin, "IsNetworkConnected", String.valueOf(AdConfig.isNetworkConnected()));
                    AnalyticsDispatcher.logEvent("donepage_viewed");
                }
            }
        });

        // Same one-shot pattern for the entrance view, which is added to the km container at the
        // end of onCreate.
        entrance.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    entrance.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    entrance.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!isFinishing()) {
                    entrance.playEntrance();
                }
            }
        });

        ((ViewGroup) findViewById(R.id.km)).addView(entrance.getEntranceView());
    }

    /**
     * This name is reported as the Content parameter of DonePage_Viewed.
     */
    @Override
    protected String getContentName() {
        return "FullChargingReport";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow, enabled in onCreate, logs the event and closes the page;
                // other items fall through to super.
                AnalyticsFacade.logEvent("DonePage_BackBtn_Clicked");
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cancels the entrance and stops the card animation so neither keeps running after the page is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (entrance != null) {
            entrance.cancel();
        }
        if (card != null) {
            card.stopAnimation();
        }
    }

    @Override
    public void setStatusBarColor() {
        // A translucent status bar needs KitKat; older versions keep the default status bar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }

        StatusBarHelper.setTranslucent(this);
        StatusBarHelper.setStatusBarAlpha(this, 44);

        // Push the header below the translucent status bar
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.p6);
        // Adds the status bar height to the existing top padding, so each further call would add
        // it again; for example, 16 px of padding with a 24 px bar becomes 40 px.
        layout.setPadding(layout.getPaddingLeft(), layout.getPaddingTop() + StatusBarHelper.getStatusBarHeight(this), layout.getPaddingRight(), layout.getPaddingBottom());
    }
}
