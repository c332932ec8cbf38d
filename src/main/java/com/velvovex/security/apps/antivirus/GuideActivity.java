/*
 * Guides the user to grant notification-listener access by playing a chained demo animation and
 * then sending them to the system listener settings. onCreate sets up the toolbar and then calls
 * initViews, initListeners and startAnimations in that order, so the views exist before the
 * animation callbacks and the first animation use them. If access is missing when the button is
 * clicked, the activity opens the settings screen and polls once a second through its Handler for
 * up to two minutes. When access appears, the poll relaunches this activity with a success extra,
 * and onNewIntent forwards the user to AlertDetailActivity.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.ActionBar;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridazo.test.module.notificationorganizer.views.AnimatedHorizontalIcons;
import com.bridazo.test.module.notificationorganizer.views.AnimatedNotificationGroup;
import com.bridazo.test.module.notificationorganizer.views.AnimatedNotificationHeader;
import com.bridazo.test.module.notificationorganizer.views.AnimatedShield;
import com.bridazo.test.view.FlashButton;

public class GuideActivity extends BaseActivity {
    /**
     * When this extra is non-empty, the button click and the page-start events are logged with it
     * as the "Entrance" parameter; when it is missing or empty, only the plain click event is
     * logged.
     */
    public static final String EXTRA_ENTRANCE_TYPE = "EXTRA_ENTRANCE_TYPE";
    public static final String EXTRA_KEY_TOOLBAR_TITLE_TEXT = "EXTRA_KEY_TOOLBAR_TITLE_TEXT";

    private static final String TAG = "NOTIFICATION_ORGANIZER_GUIDE_ACTIVITY";

    private static final String SETTINGS_PACKAGE = "com.android.settings";
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS =
            "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * The two message codes drive the polling loop: the first check runs 1000 ms after the click
     * and repeats every 1000 ms, and a cancel message at 120000 ms removes any pending check.
     */
    private static final int MSG_CHECK_LISTENING = 100;
    private static final int MSG_CANCEL_LISTENING = 101;
    private static final int CHECK_INTERVAL_MS = 1000;
    private static final int CHECK_DELAY_MS = 1000;
    private static final int CANCEL_TIMEOUT_MS = 2 * 60 * 1000;

    private static final int SHIELD_DELAY_MS = 300;
    private static final int HEADER_DELAY_MS = 200;
    private static final int ICONS_DELAY_MS = 200;
    private static final int ANIM_DURATION_MS = 300;

    private static final float CARD_SCALE_END = 0.95f;

    /**
     * These ratios are applied to the anchor image's measured size; for a 1000x800 image the
     * content area becomes 940x600 at x=25, y=80, and the shield becomes 300x240.
     */
    private static final float X_OFFSET_RATIO = 0.025f;
    private static final float Y_OFFSET_RATIO = 0.1f;
    private static final float WIDTH_RATIO = 0.94f;
    private static final float HEIGHT_RATIO = 0.75f;
    private static final float SHIELD_WIDTH_RATIO = 0.3f;
    private static final float SHIELD_HEIGHT_RATIO = 0.3f;

    /**
     * Set only on the intent the polling handler uses to relaunch this activity, and read back in
     * onNewIntent.
     */
    private static final String EXTRA_IS_AUTHORIZATION_SUCCESS = "EXTRA_IS_AUTHORIZATION_SUCCESS";

    private Handler handler;
    private LinearLayout contentLayout;
    private View contentView;
    private View cardView;
    private View bottomView;
    private ImageView anchorView;

    private AnimatedHorizontalIcons horizontalIcons;
    private AnimatedShield shield;
    private AnimatedNotificationHeader notificationHeader;
    private AnimatedNotificationGroup notificationGroup;

    private FlashButton flashButton;
    private Toolbar toolbar;

    /**
     * True from the click that calls startIgnoreLockOnApp until onDestroy, so the exemption is
     * reversed once and only by the instance that started it.
     */
    private boolean ignoringSystemSettings;

    public GuideActivity() {
        // The no-argument Handler binds to the looper of the thread that constructs the activity,
        // so handleMessage runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_CHECK_LISTENING:
                        Logger.d(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CHECK");
                        // NEW_TASK is added because the start goes through the application context
                        // rather than an activity; CLEAR_TOP with SINGLE_TOP delivers the intent
                        // to an existing instance through onNewIntent.
                        if (DeviceSupportChecker.isNotificationListenerEnabled(GuideActivity.this)) {
                            Intent authorizationSuccessIntent =
                                    new Intent(AppContext.getAppContext(), GuideActivity.class);
                            authorizationSuccessIntent.putExtra(EXTRA_IS_AUTHORIZATION_SUCCESS, true);
                            authorizationSuccessIntent.addFlags(
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                            AppContext.getAppContext().startActivity(authorizationSuccessIntent);

                            PermissionHintManager.getInstance().dismiss();
                            AnalyticsFacade.logEvent("NotiOrganizer_Enabled");
                        } else {
                            Logger.d(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CHECK, continue check");
                            // Rescheduling itself keeps the loop alive until access is granted,
                            // the cancel message arrives, or onDestroy clears the queue.
                            sendEmptyMessageDelayed(MSG_CHECK_LISTENING, CHECK_INTERVAL_MS);
                        }
                        break;

                    case MSG_CANCEL_LISTENING:
                        Logger.d(TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CANCEL");
                        // Only the pending check is removed; the permission hint and the
                        // settings-lock exemption are left as they are.
                        removeMessages(MSG_CHECK_LISTENING);
                        break;
                }
            }
        };
    }

    @Override
    public int getCurrentTheme() {
        return R.style.g_;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.by);

        getWindow().setBackgroundDrawable(null);

        toolbar.setTitleTextColor(ColorUtils.getColor(this, R.color.le));
        // Falls back to the app name when the extra is null or empty.
        String toolbarTitleText = getIntent().getStringExtra(EXTRA_KEY_TOOLBAR_TITLE_TEXT);
        if (!TextUtils.isEmpty(toolbarTitleText)) {
            toolbar.setTitle(toolbarTitleText);
        } else {
            toolbar.setTitle(getString(AlertTextProvider.getAppNameResId()));
        }
        Drawable backArrow = VectorDrawableCompat.create(getResources(), R.drawable.go, null);

        // If the vector cannot be created, the navigation icon is simply left unset.
        if (backArrow != null) {
            backArrow.setColorFilter(ColorUtils.getColor(this, R.color.le),
                    PorterDuff.Mode.SRC_ATOP);
            toolbar.setNavigationIcon(backArrow);
        }
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
        }

        // The listeners and the first animation reference fields assigned in initViews, so this
        // order must be kept.
        initViews();
        initListeners();
        startAnimations();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume()");
        // Both conditions are needed: access alone is not enough unless the button click has also
        // set the authorized flag, so returning from settings with access granted moves on to the
        // details screen.
        if (DeviceSupportChecker.isNotificationListenerEnabled(this) && NotificationOrganizerSettings.isAuthorized()) {
            Intent intent = new Intent(this, AlertDetailActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Finishing keeps Back from returning to the guide.
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the relaunch from the polling handler carries this extra; any other new intent is
        // ignored here.
        if (intent != null && intent.getBooleanExtra(EXTRA_IS_AUTHORIZATION_SUCCESS, false)) {
            Intent detailIntent = new Intent(this, AlertDetailActivity.class);
            detailIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(detailIntent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reverses the settings exemption only if this instance's click started it.
        if (ignoringSystemSettings) {
            ignoringSystemSettings = false;
            Logger.d(TAG, "onDestroy(), stop ignore system settings lock");
            AppNotificationPolicy.stopIgnoreLockOnApp(SETTINGS_PACKAGE);
        }
        if (flashButton != null) {
            flashButton.stopShimmer();
        }
        // Clears both message kinds so no check can fire after the activity is destroyed.
        handler.removeMessages(MSG_CANCEL_LISTENING);
        handler.removeMessages(MSG_CHECK_LISTENING);
    }

    @Override
    public void setStatusBarColor() {
        // This is the only place the toolbar field is assigned, and onCreate uses it right after
        // setContentView without looking it up, so this must already have run by then.
        toolbar = (Toolbar) findViewById(R.id.f8);
        // From API 19 the status bar is made translucent, so the toolbar is shifted down by the
        // status bar height to keep it out from under the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarHelper.setTranslucentStatusBar(this);
            StatusBarHelper.setStatusBarOverlay(this, 44);
            toolbar.setTranslationY(StatusBarHelper.getStatusBarHeight(this));
        }
    }

    private void initViews() {

        final String entranceType = getIntent().getStringExtra(EXTRA_ENTRANCE_TYPE);

        contentView = findViewById(R.id.pf);
        cardView = findViewById(R.id.pg);
        // At 240 dpi or less the card starts at 90% scale; playExitAnimation reads this scale, so
        // the exit ends at 0.855 instead of 0.95.
        if (getResources().getDisplayMetrics().densityDpi <= 240) {
            cardView.setScaleX(0.9f);
            cardView.setScaleY(0.9f);
        }
        anchorView = (ImageView) findViewById(R.id.ph);
        contentLayout = (LinearLayout) findViewById(R.id.pi);

        horizontalIcons = (AnimatedHorizontalIcons) findViewById(R.id.pj);
        shield = (AnimatedShield) findViewById(R.id.pm);
        notificationGroup = (AnimatedNotificationGroup) findViewById(R.id.pk);
        notificationHeader = (AnimatedNotificationHeader) findViewById(R.id.pl);

        bottomView = findViewById(R.id.pn);
        flashButton = (FlashButton) findViewById(R.id.pp);
        flashButton.setRepeatCount(10);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the access check so that onResume can forward once access
                // is later granted.
                NotificationOrganizerSettings.setAuthorized(true);
                if (DeviceSupportChecker.isNotificationListenerEnabled(GuideActivity.this)) {
                    startActivity(new Intent(GuideActivity.this, AlertDetailActivity.class));
                    finish();
                } else {
                    // The exemption is recorded in ignoringSystemSettings so that onDestroy can
                    // reverse it.
                    AppNotificationPolicy.startIgnoreLockOnApp(SETTINGS_PACKAGE);
                    ignoringSystemSettings = true;
                    // A failure to open the settings screen is only logged, and the hint and
                    // polling below still go ahead.
                    try {
                        Intent intent =
                                new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        startActivity(intent);
                    } catch (Exception ignored) {
                        Logger.d(TAG, "start system setting error!");
                    }
                    Logger.d(TAG, "PermissionHintController.createPermissionHintTip()");
                    PermissionHintManager.getInstance().show(AppContext.getAppContext(), getString(R.string.rj, getString(R.string.a6s)), 1002);
                    // Poll for notification access every second and stop polling after two minutes.
                    handler.removeMessages(MSG_CHECK_LISTENING);
                    // Clearing both codes first keeps repeated clicks from starting parallel
                    // polling chains and restarts the two-minute window.
                    handler.removeMessages(MSG_CANCEL_LISTENING);
                    handler.sendEmptyMessageDelayed(MSG_CHECK_LISTENING, CHECK_DELAY_MS);
                    handler.sendEmptyMessageDelayed(MSG_CANCEL_LISTENING,
                            CANCEL_TIMEOUT_MS);
                }
                if (TextUtils.isEmpty(entranceType)) {
                    AnalyticsFacade.logEvent("Noti_Guide_Activate_Clicked");
                } else {
                    AnalyticsFacade.logEventWithParams("DoneFullPage_Clicked",
                            "Entrance", entranceType,
                            "Content", "AnimNotification");
                }
            }
        });

        // The page events are logged once per onCreate, and only when an entrance type was passed.
        if (!TextUtils.isEmpty(entranceType)) {
            AnalyticsFacade.logEventWithParams("DonePage_Started",
                    "Entrance", entranceType,
                    "Content", "AnimNotification");
            AnalyticsDispatcher.trackEvent("donepage_started");

            AnalyticsFacade.logEventWithParams("DonePage_Viewed",
                    "Entrance", entranceType,
                    "Content", "AnimNotification");
            AnalyticsDispatcher.trackEvent("donepage_viewed");

            AnalyticsManager
                    .getTracker()
                    .logEvent(
                            new AnalyticsEvent("VC5_DonePage_Started")
                                    .addParam(
                                            "UserSegment",
                                            ServiceBase.getStringValueOrDefault(
                                                    "NormalUser", new String[]{"SegmentName"}))
                                    .addParam("Entrance", entranceType)
                                    .addParam("Content", "AnimNotification"));
        }

        // Waiting for layout gives the anchor its real size; the listener removes itself at once
        // because the setLayoutParams calls below start another layout pass that would otherwise
        // call it again.
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // removeOnGlobalLayoutListener exists from API 16; older releases only
                        // have the deprecated removeGlobalOnLayoutListener.
                        if (Build.VERSION.SDK_INT >= 16) {
                            anchorView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        } else {
                            anchorView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                        // Size and place the content area and the shield relative to the anchor image.
                        int imageWidth = anchorView.getWidth();
                        int imageHeight = anchorView.getHeight();

                        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(
                                (int) (imageWidth * WIDTH_RATIO),
                                (int) (imageHeight * HEIGHT_RATIO));

                        contentLayout.setX(imageWidth * X_OFFSET_RATIO);
                        contentLayout.setY(imageHeight * Y_OFFSET_RATIO);

                        contentLayout.setLayoutParams(contentLp);

                        // The shield's existing params are changed in place, so its other layout
                        // rules are kept and only the size changes.
                        RelativeLayout.LayoutParams shieldParams =
                                (RelativeLayout.LayoutParams) shield.getLayoutParams();
                        shieldParams.width = (int) (imageWidth * SHIELD_WIDTH_RATIO);
                        shieldParams.height = (int) (imageHeight * SHIELD_HEIGHT_RATIO);

                        shield.setLayoutParams(shieldParams);
                    }
                });
    }

    /**
     * Chain: startAnimations plays the icon fade-in and the group entry; when the entry ends the
     * shield plays 300 ms later; when the shield ends the header is shown and the group collapses
     * into it; when the header ends the group slides and the icons fade 200 ms later; when the
     * slide ends the exit animation runs, and the button shimmer starts after it.
     */
    private void initListeners() {

        notificationHeader.setOnHeaderAnimationFinishListener(
                new AnimatedNotificationHeader.OnHeaderAnimationFinishListener() {
                    @Override
                    public void onHeaderAnimationFinished() {
                        notificationGroup.playSlideAnimation();
                        horizontalIcons.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                horizontalIcons.playFadeOut();
                            }
                        }, ICONS_DELAY_MS);
                    }

                    @Override
                    public void onHeaderAnimationStarted() {
                    }
                });

        notificationGroup.setOnAnimationFinishListener(new AnimatedNotificationGroup.AnimationFinishListener() {
            @Override
            public void onEnterFinished() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shield.playShieldAnimation();
                    }
                }, SHIELD_DELAY_MS);
            }

            @Override
            public void onSlideFinished() {
                playExitAnimation();
            }
        });

        shield.setOnAnimationFinishListener(new AnimatedShield.OnAnimationFinishListener() {
            @Override
            public void onAnimationFinished() {
                // The header is made visible before the collapse so the group can animate into it.
                notificationHeader.setVisibility(View.VISIBLE);
                notificationGroup.playCollapseAnimation(notificationHeader);
            }
        });

    }

    private void startAnimations() {
        // HEADER_DELAY_MS only delays the start of the whole chain here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                horizontalIcons.playFadeIn();
                notificationGroup.playEnterAnimation();
                AnalyticsFacade.logEvent("NotiOrganizer_GuideAnim_Start");
            }
        }, HEADER_DELAY_MS);
    }

    private void playExitAnimation() {
        // With a 1600 px content view and a 200 px bottom view, the bottom view starts at y=1600,
        // just below the content, and rises to 1400, flush with the bottom edge, while fading from
        // 0.3 to 1.
        int heightFromTop = contentView.getHeight();
        int heightToTop = heightFromTop - bottomView.getHeight();
        bottomView.setY(heightFromTop);
        PropertyValuesHolder bottomHolder1 =
                PropertyValuesHolder.ofFloat("y", heightFromTop, heightToTop);
        PropertyValuesHolder bottomHolder2 =
                PropertyValuesHolder.ofFloat("alpha", 0.3f, 1.0f);
        ObjectAnimator bottomAnim =
                ObjectAnimator.ofPropertyValuesHolder(bottomView, bottomHolder1, bottomHolder2);
        bottomAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The bottom view becomes visible only when the animation starts, so it never
                // shows at a stale position.
                bottomView.setVisibility(View.VISIBLE);
            }
        });

        // The card moves up by the dimension and shrinks to 95% of its current scale, for example
        // from 1.0 to 0.95.
        int moveY = -(int) getResources().getDimension(R.dimen.hp);
        float cardScaleX = cardView.getScaleX();
        float cardScaleY = cardView.getScaleY();
        PropertyValuesHolder cardHolder1 = PropertyValuesHolder.ofFloat("translationY", 0.0f, moveY);
        PropertyValuesHolder cardHolder2 =
                PropertyValuesHolder.ofFloat("scaleX",
                        cardScaleX * 1.0f,
                        cardScaleX * CARD_SCALE_END);
        PropertyValuesHolder cardHolder3 =
                PropertyValuesHolder.ofFloat("scaleY",
                        cardScaleY * 1.0f,
                        cardScaleY * CARD_SCALE_END);
        ObjectAnimator cardAnim =
                ObjectAnimator.ofPropertyValuesHolder(cardView, cardHolder1, cardHolder2, cardHolder3);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(bottomAnim, cardAnim);
        // Both animators share the 300 ms duration, and the shimmer starts only after the last one
        // ends.
        set.setDuration(ANIM_DURATION_MS);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flashButton.startShimmer();
            }
        });
        set.start();
    }
}
