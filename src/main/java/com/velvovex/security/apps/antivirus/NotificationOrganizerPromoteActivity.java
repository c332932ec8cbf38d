/*
 * Runs a done page that plays an entrance card animation and then replaces it with a notification
 * organizer promotion. A remote config flag chooses between a guide layout and an animated done
 * layout. The entrance card's first layout pass starts playEntrance, the finish callback triggers
 * playExit, and onExitStarted logs the view and inflates one layout into contentContainer. Either
 * layout's button calls startNotificationAuthorization, which enables the organizer; when listener
 * access is missing it opens the system listener settings and makes messageHandler poll every
 * second for up to two minutes. On success the poll relaunches this activity with a success extra,
 * and onNewIntent forwards to the blocked-notification list.
 */
package com.velvovex.security.apps.antivirus;

import android.support.v7.app.ActionBar;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridazo.test.module.notificationorganizer.views.OrganizerGuideView;
import com.bridazo.test.view.FlashButton;

public class NotificationOrganizerPromoteActivity extends DonePageBaseActivity{
    private static final String LOG_TAG = "PROMOTE_ORGANIZER_ACTIVITY";

    /**
     * Used only by the guide layout's grouped fade, scale and slide set.
     */
    private static final long ANIM_DURATION_MS = 200;

    /**
     * MSG_CHECK_LISTENING drives the repeating access check, and MSG_CANCEL_LISTENING, posted
     * once, ends it by removing the next queued check.
     */
    private static final int MSG_CHECK_LISTENING = 100;
    private static final int MSG_CANCEL_LISTENING = 101;
    /**
     * This is the delay before the first check after the settings screen is opened.
     */
    private static final int MSG_CHECK_DELAY_MS = 1000;
    private static final int CHECK_INTERVAL_MS = 1000;
    /**
     * 2 * 60 * 1000 = 120000 ms; with a 1000 ms interval that allows about 120 checks before the
     * cancel message stops the chain.
     */
    private static final int LISTENING_TIMEOUT_MS = 2 * 60 * 1000;

    private static final String AUTHORIZATION_SUCCESS_EXTRA = "EXTRA_IS_AUTHORIZATION_SUCCESS";
    /**
     * This is the action string for the system notification listener settings screen, written out
     * as a literal.
     */
    private static final String ACTION_NOTIFICATION_LISTENER_SETTINGS = "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS";

    /**
     * This is set when the settings screen is opened; onDestroy only clears it and logs.
     */
    private boolean ignoringSystemSettings;

    private FrameLayout contentContainer;
    private FlashButton flashButton;

    private EntranceView donePage;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * every check runs on the main thread.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_LISTENING:
                    Logger.debug(LOG_TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CHECK");
                    // On success no further check is posted, which ends the chain; the pending
                    // cancel message still fires later and finds nothing to remove.
                    if(NotificationAccessUtils.isNotificationListenerEnabled(NotificationOrganizerPromoteActivity.this)) {
                        Intent intent = new Intent(MainApplication.getAppContext(), NotificationOrganizerPromoteActivity.class);
                        intent.putExtra(AUTHORIZATION_SUCCESS_EXTRA, true);
                        // Starting from the application context needs NEW_TASK. SINGLE_TOP with
                        // CLEAR_TOP brings the running instance of this activity forward, so the
                        // extra arrives through onNewIntent rather than a new onCreate.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        MainApplication.getAppContext().startActivity(intent);

                        PermissionHintManager.getInstance().dismiss();
                        Analytics.logEvent("NotiOrganizer_Enabled");
                    } else {
                        Logger.debug(LOG_TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CHECK, continue check");
                        // Each failed check schedules the next one, so the chain runs until access
                        // appears, MSG_CANCEL_LISTENING fires or onDestroy clears the queue.
                        sendEmptyMessageDelayed(MSG_CHECK_LISTENING, CHECK_INTERVAL_MS);
                    }
                    break;
                case MSG_CANCEL_LISTENING:
                    Logger.debug(LOG_TAG, "MSG_WHAT_NOTIFICATION_LISTENING_CANCEL");
                    // Removing the queued next check breaks the chain; because the handler runs on
                    // one thread, no check can be in progress at this point.
                    removeMessages(MSG_CHECK_LISTENING);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cc);

        Toolbar toolbar = (Toolbar) findViewById(R.id.f8);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        contentContainer = (FrameLayout) findViewById(R.id.r7);
        // The entrance card goes into R.id.r8, while the later promotion goes into
        // contentContainer, so the two use separate containers.
        donePage = new PlainEntranceCard(this);
        donePage.setLabelTitle(labelTitle);
        donePage.setLabelSubtitle("");
        donePage.setEntranceListener(new EntranceListener() {
            @Override
            public void onEntranceFinished() {
                if (!isFinishing()) {
                    // if donepage entrance animation finished, play exit animation
                    donePage.playExit();
                }
            }

            @Override
            public void onExitStarted() {
                if (!isFinishing()) {
                    EventLogger.logEventWithParams("DonePage_Viewed", "Entrance", moduleName, "Content",
                            getContentName(), "origin", origin, "IsNetworkConnected",
                            String.valueOf(SystemUtils.isNetworkConnected()));
                    AnalyticsTracker.logEvent("donepage_viewed");
                    // The lookup defaults to true, so the animated done layout is used unless the
                    // config explicitly sets the flag to false.
                    boolean isEnabled = ScanServiceBase.getBoolean(true, new String[]{"Application", "Modules", "NotificationOrganizer", "DonePageAnim"});

                    if (isEnabled) {
                        inflateDoneLayout();
                    } else {
                        inflateGuideLayout();
                    }
                }
            }
        });
        // The entrance waits for the first layout pass so the card has real sizes. The listener
        // removes itself so it fires only once, and APIs below 16 need the older method name.
        donePage.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    donePage.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    donePage.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!isFinishing()) {
                    donePage.playEntrance();
                }
            }
        });
        ((ViewGroup) findViewById(R.id.r8)).addView(donePage.getEntranceView());
    }



    @Override
    protected String getContentName() {
        // This reads the same flag as onExitStarted, so "AnimNotification" matches
        // inflateDoneLayout and "FullNotification" matches inflateGuideLayout in the logged event.
        boolean isEnabled = ScanServiceBase.getBoolean(true, new String[]{"Application", "Modules", "NotificationOrganizer", "DonePageAnim"});

        return isEnabled ? "AnimNotification" : "FullNotification";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // The MSG_CHECK_LISTENING handler sets this extra once it finds access granted.
            boolean isAuthorizationSuccess = intent.getBooleanExtra(AUTHORIZATION_SUCCESS_EXTRA, false);
            if (isAuthorizationSuccess) {
                Intent blockedListIntent = new Intent(this, BlockedNotificationListActivity.class);
                blockedListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(blockedListIntent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger.debug(LOG_TAG, "onResume()");
        // This also catches a return to this screen after access was granted, independent of the
        // poll; the enabled flag is set by startNotificationAuthorization before settings opens.
        if (NotificationAccessUtils.isNotificationListenerEnabled(this) && AuthorizationState.isEnabled()) {
            Intent blockedListIntent = new Intent(this, BlockedNotificationListActivity.class);
            blockedListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(blockedListIntent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // flashButton stays null until one of the two layouts is inflated, for example when the
        // user leaves during the entrance animation.
        if (flashButton != null) {
            flashButton.stopShimmer();
        }

        if(ignoringSystemSettings) {
            ignoringSystemSettings = false;
            Logger.debug(LOG_TAG, "onDestroy(), stop ignore system settings lock");
        }

        // Removing both message types stops the poll chain and the timeout so neither runs after
        // destruction.
        messageHandler.removeMessages(MSG_CANCEL_LISTENING);
        messageHandler.removeMessages(MSG_CHECK_LISTENING);
    }

    private void inflateGuideLayout() {
        // The layout is inflated without a parent and added to contentContainer only at the end,
        // after the container is cleared.
        final View rootView = LayoutInflater.from(this).inflate(R.layout.j9, null);
        flashButton = ((FlashButton) rootView.findViewById(R.id.afx));
        flashButton.setVisibility(View.VISIBLE);

        // API 21 and newer use the medium sans-serif family, and older versions fall back to plain
        // sans-serif.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        flashButton.setRepeatCount(10);
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNotificationAuthorization();
                reportFullPageClicked();
            }
        });

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                final View card = rootView.findViewById(R.id.afu);
                View slideView = rootView.findViewById(R.id.afs);
                final View iconView = rootView.findViewById(R.id.afy);
                // The slide moves up by the card height minus half the icon height; with a 400 px
                // card and a 120 px icon that is -400 + 60 = -340 px.
                ObjectAnimator slideAnimator = ObjectAnimator.ofFloat(slideView, "translationY",
                        0, -card.getHeight() + iconView.getHeight() / 2);
                slideAnimator.setInterpolator(new EaseInInterpolator());
                // This 160 ms matches the start delay of the set below, so the fade-in starts as
                // the slide ends.
                slideAnimator.setDuration(160l);
                slideAnimator.start();

                final View textView = rootView.findViewById(R.id.aft);
                ObjectAnimator textSlideAnimator = ObjectAnimator.ofFloat(textView, "translationY", 90, 0);
                ObjectAnimator textAlphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", 0, 1);
                ObjectAnimator iconScaleXAnimator = ObjectAnimator.ofFloat(iconView, "scaleX", 0.3f, 1);
                ObjectAnimator iconScaleYAnimator = ObjectAnimator.ofFloat(iconView, "scaleY", 0.3f, 1);
                ObjectAnimator iconAlphaAnimator = ObjectAnimator.ofFloat(iconView, "alpha", 0, 1);
                ObjectAnimator cardAlphaAnimator = ObjectAnimator.ofFloat(card, "alpha", 0, 1);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setInterpolator(new QuadraticEaseOutInterpolator());
                animatorSet.setDuration(ANIM_DURATION_MS);
                animatorSet.playTogether(textSlideAnimator, textAlphaAnimator, iconScaleXAnimator, iconScaleYAnimator, iconAlphaAnimator, cardAlphaAnimator);
                animatorSet.setStartDelay(160);

                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The final values are set explicitly so the views end fully shown even if
                        // the set is cancelled, since cancelling an Animator also calls
                        // onAnimationEnd.
                        textView.setTranslationY(0);
                        textView.setAlpha(1);
                        iconView.setScaleX(1);
                        iconView.setScaleY(1);
                        iconView.setAlpha(1);
                        card.setAlpha(1);
                        // The shimmer starts only after the reveal has finished.
                        flashButton.startShimmer();
                    }
                });
                animatorSet.start();
            }
        });

        ((TextView) rootView.findViewById(R.id.afv)).setText(getString(R.string.uu));
        ((TextView) rootView.findViewById(R.id.afw)).setText(getString(R.string.ur));
        // The guide layout always uses this button text, while the done layout picks its text by
        // language.
        flashButton.setText(getString(R.string.a66));

        contentContainer.removeAllViews();
        contentContainer.addView(rootView);
    }

    private void inflateDoneLayout() {
        final View rootView = LayoutInflater.from(this).inflate(R.layout.j_, null);
        flashButton = (FlashButton) rootView.findViewById(R.id.pp);
        flashButton.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flashButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            flashButton.setTypeface(Typeface.SANS_SERIF);
        }
        flashButton.setRepeatCount(10);

        final String language2 = LanguageUtils.getLanguage();
        // English gets one label, and every other language gets the other.
        if (TextUtils.equals(language2, "en")) {
            flashButton.setText(getString(R.string.a66));
        } else {
            flashButton.setText(getString(R.string.us));
        }

        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNotificationAuthorization();
                reportFullPageClicked();
            }
        });

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                View contentView = rootView.findViewById(R.id.pn);
                // The root starts pushed down by the content view's measured height and rises to 0
                // while fading in over 300 ms.
                final ObjectAnimator rootSlideAnimator = ObjectAnimator.ofFloat(rootView, "translationY", contentView.getHeight(), 0);

                ObjectAnimator rootAlphaAnimator = ObjectAnimator.ofFloat(rootView, "alpha", 0, 1);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.setDuration(300);
                animatorSet.setInterpolator(new EaseInInterpolator());
                animatorSet.playTogether(rootSlideAnimator, rootAlphaAnimator);

                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        OrganizerGuideView guideView = (OrganizerGuideView) rootView.findViewById(R.id.ag0);
                        // The guide view animation and the shimmer wait until the slide-in ends.
                        guideView.startAnimation();
                        flashButton.startShimmer();
                    }
                });
                animatorSet.start();
            }
        });
        contentContainer.removeAllViews();
        contentContainer.addView(rootView);
    }

    private void startNotificationAuthorization() {
        // The flag is set before access is checked, so it stays true even if the user leaves
        // settings without granting access.
        AuthorizationState.setEnabled(true);

        if (NotificationAccessUtils.isNotificationListenerEnabled(this)) {
            // When access is already granted the activity goes straight to the list; no task flags
            // are needed because the start comes from this activity.
            startActivity(new Intent(this, BlockedNotificationListActivity.class));
            finish();
        } else {
            ignoringSystemSettings = true;
            // startActivity throws when no activity handles the action; the failure is only
            // logged, and the hint and polling still start.
            try {
                startActivity(new Intent(ACTION_NOTIFICATION_LISTENER_SETTINGS));
            } catch (Exception e) {
                Logger.debug(LOG_TAG, "notification listener setting error");
            }

            Logger.debug(LOG_TAG, "PermissionHintController.createPermissionHintTip()");
            PermissionHintManager.getInstance().show(MainApplication.getAppContext(), getString(R.string.rj, getString(R.string.a6s)), 1002);

            // Both messages are cleared before reposting, so a repeated tap restarts the
            // one-second poll and the two-minute timeout instead of running parallel chains.
            messageHandler.removeMessages(MSG_CHECK_LISTENING);
            messageHandler.removeMessages(MSG_CANCEL_LISTENING);
            messageHandler.sendEmptyMessageDelayed(MSG_CHECK_LISTENING, MSG_CHECK_DELAY_MS);
            messageHandler.sendEmptyMessageDelayed(MSG_CANCEL_LISTENING, LISTENING_TIMEOUT_MS);
        }

        // The click is recorded on every call, whichever branch ran.
        OrganizerHelper.recordClick("DonePage", "NotificationOrganizer");
    }

}
