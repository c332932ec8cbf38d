/*
 * Shows a completion page in two stages. An entrance animation plays first, and once it starts
 * exiting, a promotional app lock card is attached below it and the page view is logged. Each
 * animation starts from a one-shot layout listener, so it runs only after its view has been
 * measured. Each callback checks isFinishing, so nothing is attached or animated on a closing
 * page. Tapping the card opens the app guide screen and closes this page, and onDestroy cancels
 * both views.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DonePageActivity extends DonePageBaseActivity {

    private EntranceView entranceController;
    private PromoteView contentCard;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c6);

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        // toolbarTitle is not declared in this class and is inherited; so are labelTitle,
        // labelSubtitle, moduleName and origin used below.
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ((FrameLayout) findViewById(R.id.kf)).setBackgroundColor(ColorCompat.getColor(this, R.color.hj));

        entranceController = new PlainEntranceCard(this);
        contentCard = new ScanResultCard(this);
        contentCard.getIconView().setImageResource(R.drawable.ut);
        contentCard.getPrimaryView().setImageResource(R.drawable.us);
        // Converts 10 dp to pixels: density 2.0 gives 20 px, and density 1.5 gives 15 px because
        // the cast truncates.
        int iconPaddingInDp = 10;
        float density = getResources().getDisplayMetrics().density;
        int pixels = (int) (density * iconPaddingInDp);
        contentCard.getIconView().setPadding(pixels, pixels, pixels, pixels);
        contentCard.getPrimaryView().setBackgroundResource(R.drawable.px);
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.a2v);
        contentCard.addContentView(imageView);
        contentCard.setContentTitle(getString(R.string.t9));
        contentCard.setContentBody(getString(R.string.t8));
        contentCard.setContentAction(getString(R.string.sl));
        contentCard.setActiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP together with SINGLE_TOP brings an existing guide screen in the task
                // to the front, closing activities above it, rather than stacking a second copy;
                // the extra records this page as the entry point.
                startActivity(new Intent(DonePageActivity.this, AppGuideActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("INTENT_EXTRA_ENTRANCE", "ENTRANCE_VALUE_DONE_FULL_PAGE"));
                // The page closes right after the guide is launched, and only then is the click
                // counted and reported.
                DonePageActivity.this.finish();
                AppLockContentHelper.incrementClickedCount();
                EventLogger.logEventWithParams("Content_Clicked", "Placement_Content", "DonePage_AppLock");
                reportFullPageClicked();
            }
        });
        // The listener removes itself on its first call, so playExit on the card runs once, after
        // the card's view is first laid out; that view is attached only in onExitStarted.
        contentCard.getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16, so older releases need the
                // deprecated name.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    contentCard.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    contentCard.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // A layout pass can still arrive while the activity is finishing; the animation is
                // skipped in that case.
                if (!isFinishing()) {
                    contentCard.playExit();
                }
            }
        });

        entranceController.setLabelTitle(labelTitle);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The subtitle is set only on screens denser than hdpi (240 dpi): at 320 dpi it is shown,
        // and at exactly 240 dpi it is left unset.
        if (displayMetrics.densityDpi > DisplayMetrics.DENSITY_HIGH) {
            entranceController.setLabelSubtitle(labelSubtitle);
        }

        // Chains the stages: when the entrance finishes its exit plays, and when the exit starts
        // the card is attached and the view is logged.
        entranceController.setEntranceListener(new BaseEntrancetListener() {
            @Override
            public void onEntranceFinished() {
                if (!isFinishing()) {
                    entranceController.playExit();
                }
            }

            @Override
            public void onExitStarted() {
                if (!isFinishing()) {
                    ((ViewGroup) findViewById(R.id.qm)).addView(contentCard.getContentView());
                    // The viewed event records the entrance module, this page's content name,
                    // origin and current connectivity as a string.
                    EventLogger.logEventWithParams("DonePage_Viewed",
                            "Entrance", moduleName,
                            "Content", getContentName(),
                            "origin", origin,
                            "IsNetworkConnected", String.valueOf(SystemUtils.isNetworkConnected()));
                    AnalyticsTracker.trackEvent("donepage_viewed");
                }
            }
        });

        // Plays the entrance after its view's first layout; the view is attached at the end of
        // onCreate, so this fires on the first layout pass after that.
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
        // Used as the Content parameter of the DonePage_Viewed event.
        return "FullAppLock";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate is logged and closes the page; returning true marks the
        // item as handled.
        if (item.getItemId() == android.R.id.home) {
            EventLogger.logEvent("DonePage_BackBtn_Clicked");
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover destruction before onCreate assigned the views; cancel is called
        // on each view that was created.
        if (entranceController != null) {
            entranceController.cancel();
        }
        if (contentCard != null) {
            contentCard.cancel();
        }
    }

    @Override
    public void setStatusBarColor() {
        // On KitKat and later the status bar becomes translucent, so the top bar's top padding
        // grows by the status bar height to keep its content below the bar; earlier releases
        // change nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.setTranslucentStatusBar(DonePageActivity.this);
            StatusBarHelper.setStatusBarTint(DonePageActivity.this, 44);
            RelativeLayout topBarLayout = (RelativeLayout) findViewById(R.id.p6);
            topBarLayout.setPadding(topBarLayout.getPaddingLeft(),
                    topBarLayout.getPaddingTop() + StatusBarHelper.getStatusBarHeight(DonePageActivity.this),
                    topBarLayout.getPaddingRight(),
                    topBarLayout.getPaddingBottom());
        }
    }
}
