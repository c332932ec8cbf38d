/*
 * Shows the full-charging done page: a toolbar, then an entrance card whose animation leads into a
 * promotion card. The entrance view is attached at the end of onCreate, and its one-shot layout
 * listener starts the entrance. When the entrance finishes, the exit is played. The start of the
 * exit adds the content card to its container, and the card's own one-shot layout listener then
 * starts the content animation. Each callback returns early once the activity is finishing, and
 * onDestroy cancels both cards; toolbarTitle, labelTitle, labelSubtitle, moduleName and origin are
 * fields inherited from DonePageBaseActivity.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.ActionBar;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class FullChargingDoneActivity extends DonePageBaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c8);
        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBarCompat = getSupportActionBar();
        if (actionBarCompat != null) {
            // Shows the up arrow; its click reaches onOptionsItemSelected as android.R.id.home.
            actionBarCompat.setDisplayHomeAsUpEnabled(true);
        }

        ((FrameLayout) findViewById(R.id.kf))
                .setBackgroundColor(ColorCompat.getColor(this, R.color.hj));
        entranceController = new PlainEntranceCard(this);
        contentController = new ScanResultCard(this);
        contentController.getIconView().setImageResource(R.drawable.k8);
        contentController.getPrimaryView().setImageResource(R.drawable.ka);
        contentController.setContentTitle(getString(R.string.uy));
        // The body text is chosen once, from the charging-report switch as it is when the page is
        // created; it is not refreshed later.
        contentController.setContentBody(getString(ChargingReportConfig.isSwitchOn() ? R.string.ux : R.string.uw));
        contentController.setContentAction(getString(R.string.sl));
        // The action click turns on smart charging and shows a toast through showPromoteToast,
        // closes the page, then reports the click.
        contentController.setActiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartLockUtils.showPromoteToast("DonePage");
                finish();
                reportFullPageClicked();
            }
        });
        // The content view is not attached yet, so this listener first fires after onExitStarted
        // adds it to the container; the animation therefore starts only once the view has a size.
        contentController.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener keeps the start one-shot, since any later layout
                        // pass would otherwise start the animation again; before Jelly Bean only
                        // the older method name exists.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            contentController.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        } else {
                            contentController.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                        // A layout pass can still complete after finish(), so the animation is not
                        // started on a closing page.
                        if (isFinishing()) {
                            return;
                        }
                        contentController.startAnimation();
                    }
                }
        );
        entranceController.setLabelTitle(labelTitle);
        // 240 dpi is the hdpi density, so the subtitle is set only on denser screens; lower
        // densities show the title alone.
        if (getResources().getDisplayMetrics().densityDpi > 240) {
            entranceController.setLabelSubtitle(labelSubtitle);
        }
        // This is the entrance chain: onEntranceFinished calls playExit, and onExitStarted
        // attaches the content card and logs that the page was viewed.
        entranceController.setEntranceListener(new EntranceListener() {
            @Override
            public void onExitStarted() {
                if (isFinishing()) {
                    return;
                }
                ViewGroup container = (ViewGroup) findViewById(R.id.qm);
                container.addView(contentController.getContentView());
                // The view event records the entrance module, this page's content name, the origin
                // and the current network state as a string.
                EventLogger.logEventWithParams("DonePage_Viewed", "Entrance",
                        moduleName, "Content", getContentName(), "origin", origin,
                        "IsNetworkConnected", String.valueOf(SystemUtils.isNetworkConnected()));
                AnalyticsTracker.trackEvent("donepage_viewed");
            }

            @Override
            public void onEntranceFinished() {
                if (isFinishing()) {
                    return;
                }
                entranceController.playExit();
            }
        });
        // Uses the same one-shot pattern as the content listener; the entrance plays once its view
        // is laid out inside R.id.km, which the last line of onCreate adds it to.
        entranceController.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            entranceController.getEntranceView().getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            entranceController.getEntranceView().getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                        if (isFinishing()) {
                            return;
                        }
                        entranceController.playEntrance();
                    }
                }
        );
        ((ViewGroup) findViewById(R.id.km)).addView(entranceController.getEntranceView());
    }

    @Override
    protected String getContentName() {
        return "FullCharging";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow logs a back click and closes the page; other items go to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                EventLogger.logEvent("DonePage_BackBtn_Clicked");
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        // The null checks cover a destroy that arrives before onCreate assigned the controllers;
        // stopping them here keeps their callbacks from driving a destroyed page.
        super.onDestroy();
        if (entranceController != null) {
            entranceController.cancel();
        }
        if (contentController != null) {
            contentController.stopAnimation();
        }
    }

    @Override
    public void setStatusBarColor() {
        // A translucent status bar is applied only from KitKat on; on older versions this method
        // changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTranslucent(this);
            StatusBarHelper.setTranslucentAlpha(this, 44);
            RelativeLayout scanDetailResultLayout = (RelativeLayout) findViewById(R.id.p6);
            // Push the content below the translucent status bar
            scanDetailResultLayout
                    .setPadding(scanDetailResultLayout.getPaddingLeft(),
                            scanDetailResultLayout.getPaddingTop() + StatusBarHelper.getStatusBarHeight((Context) this),
                            scanDetailResultLayout.getPaddingRight(),
                            scanDetailResultLayout.getPaddingBottom());
        }

    }

    /**
     * Entrance animation card, created in onCreate and cancelled in onDestroy.
     */
    private EntranceView entranceController;

    /**
     * Promotion card shown once the entrance exits; its animation is stopped in onDestroy.
     */
    private PromoteView contentController;
}
