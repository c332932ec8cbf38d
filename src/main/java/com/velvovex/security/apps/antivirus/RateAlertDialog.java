/*
 * Shows a five-star rating dialog that animates in, then bounces its stars in one after another
 * while three focus circles pulse. Tapping a star lights that star and every lower one in 120 ms
 * steps, marks the user as rated, stops the circles and disables further star taps. Five stars
 * opens the Play Store and starts a follow-up overlay; fewer stars dismiss the dialog with a toast
 * once the animations have played. One shared Handler schedules every delayed step and is cleared
 * in onStop, together with the receiver that closes the dialog on the home key.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridazo.test.ratealert.dialog.FocusCircleView;

public class RateAlertDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Also used as a length scale: the star bounce offsets (120 / 12 = 10 and -120 / 6 = -20) and
     * the glow peak at 2 * 120 = 240 come from it, so changing it changes those animations.
     */
    private static final long SHORT_DELAY_MS = 120L;
    private static final long STAR_STEP_MS = 120L;
    private static final long RATING_ANIMATION_MS = 560L;
    private static final long DECELERATE_MS = 320L;
    private static final long DISMISS_DELAY_MS = 1000L;
    private ImageView starOne, starTwo, starThree, starFour, starFive;
    private ImageView glowOne, glowTwo, glowThree, glowFour, glowFive;
    private FocusCircleView focusCircleOne, focusCircleTwo, focusCircleThree;
    /**
     * Binds to the thread that creates the dialog; every delayed step is posted here so that
     * onStop can cancel all of them in one call.
     */
    private Handler handler = new Handler();
    private String message;
    private String entrance = "Other";
    private static final String HOME_KEY = "homekey";
    private static final String REASON_EXTRA = "reason";
    /**
     * Closes the dialog when a close-system-dialogs broadcast carries the home-key reason;
     * broadcasts with any other reason or no reason are ignored.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, intent.getAction())) {
                String reason = intent.getStringExtra(REASON_EXTRA);
                if (reason != null) {
                    if (reason.equals(HOME_KEY)) {
                        dismiss();
                    }
                }
            }
        }
    };
    private boolean circlesStopped;
    /**
     * Back presses seen so far; the second one closes the dialog.
     */
    private int backPressCount = 0;

    public RateAlertDialog(BaseActivity context, String from, String url, String entrance) {
        super(context);
        this.message = from;
        this.entrance = entrance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lo);
        // Because the dialog is not cancelable, back presses go through onBackPressed below
        // instead of closing the dialog directly.
        setCancelable(false);
        Analytics.logEvent("RateAlert_Viewed", "entrance", entrance);

        // Runs before the star views are looked up, which works because its star work is posted
        // 160 ms later and only starts after a 200 ms animation, by which time onCreate has
        // assigned them.
        animateEntrance();

        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered here and unregistered in onStop, so the two calls must stay paired.
        getContext().registerReceiver(homeKeyReceiver, homeFilter);

        starOne = findViewById(R.id.an4);
        starTwo = findViewById(R.id.an5);
        starThree = findViewById(R.id.an6);
        starFour = findViewById(R.id.an7);
        starFive = findViewById(R.id.an8);
        starOne.setOnClickListener(this);
        starTwo.setOnClickListener(this);
        starThree.setOnClickListener(this);
        starFour.setOnClickListener(this);
        starFive.setOnClickListener(this);

        glowOne = findViewById(R.id.an9);
        glowTwo = findViewById(R.id.an_);
        glowThree = findViewById(R.id.ana);
        glowFour = findViewById(R.id.anb);
        glowFive = findViewById(R.id.anc);

        TextView tv = findViewById(R.id.an1);
        tv.setText(message);

        findViewById(R.id.an2).setOnClickListener(this);

        focusCircleOne = findViewById(R.id.anf);
        focusCircleTwo = findViewById(R.id.ang);
        focusCircleThree = findViewById(R.id.anh);

        findViewById(R.id.ane).setTranslationY(-AdConfig.dpToPx(11));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops every pending runnable (circle pulses, delayed dismiss, store launch), so none of
        // them runs after the dialog stops.
        handler.removeCallbacksAndMessages(null);
        getContext().unregisterReceiver(homeKeyReceiver);
    }

    /**
     * Clears the window background and waits 160 ms. It then scales the content from 0.8 to 1 and
     * fades it in over 200 ms, making it visible when that animation starts, and animates the
     * stars in once it ends.
     */
    private void animateEntrance() {
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        final RelativeLayout dialogContent = findViewById(R.id.ma);
        dialogContent.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(dialogContent, "scaleX", 0.8f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(dialogContent, "scaleY", 0.8f, 1f);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(dialogContent, "alpha", 0f, 1f);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(scaleX, scaleY, alpha);
                set.setDuration(200L);
                set.setInterpolator(new LinearInterpolator());
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        dialogContent.setVisibility(View.VISIBLE);
                    }
                });
                set.start();
                // A listener added just after start still receives onAnimationEnd, which fires
                // when the 200 ms run finishes.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animateStarsIn();
                    }
                });
            }
        }, 160L);
    }

    /**
     * Staggers the five stars by 120 ms, so they start at 0, 120, 240, 360 and 480 ms.
     */
    private void animateStarsIn() {
        animateStarIn(starOne, 0);
        animateStarIn(starTwo, STAR_STEP_MS);
        animateStarIn(starThree, STAR_STEP_MS * 2);
        animateStarIn(starFour, STAR_STEP_MS * 3);
        animateStarIn(starFive, STAR_STEP_MS * 4);
    }

    private void animateStarIn(final ImageView view, final long delay) {
        // Long division gives offsets of 10 and -20 pixels, so each star drops slightly,
        // overshoots upward and then settles at 0 over 320 ms.
        final PropertyValuesHolder translationY = PropertyValuesHolder.ofFloat("translationY", SHORT_DELAY_MS / 12, -SHORT_DELAY_MS / 6, 0);
        final PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.2f, 1);
        final PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.2f, 1);
        final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1);
        final PropertyValuesHolder rotation = PropertyValuesHolder.ofFloat("rotation", -60, 0);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, translationY, alpha, scaleX, scaleY, rotation);
        animator.setDuration(DECELERATE_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is attached only when the delayed start runs. The first star's
                // start also starts the circle pulse, and each star is made visible as its
                // animation begins.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (view == starOne) {
                            startCirclePulse();
                        }
                        view.setVisibility(View.VISIBLE);
                    }
                });
                animator.start();
            }
        }, delay);
    }

    /**
     * Clears the stop flag, then runs four pulse rounds as remaining counts from 3 down to 0.
     */
    private void startCirclePulse() {
        circlesStopped = false;
        pulseCircles(3, 800L);
    }

    /**
     * Starts the three circles at previousDelay, +160 and +320 ms, then at +680 ms begins the next
     * round with remaining - 1. Each round's delays count from when it is scheduled, so with
     * previousDelay 800 the rounds are 1480 ms apart and the first circle starts at 800, 2280,
     * 3760 and 5240 ms.
     */
    private void pulseCircles(final int remaining, final long previousDelay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusCircleOne.start();
            }
        }, previousDelay);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusCircleTwo.start();
            }
        }, 160L + previousDelay);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusCircleThree.start();
            }
        }, 320L + previousDelay);


        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the round is due, so stopFocusCircles ends the chain even
                // though this runnable was posted earlier.
                if (!circlesStopped && remaining != 0) {
                    pulseCircles(remaining - 1, previousDelay);
                }
            }
        }, 680L + previousDelay);
    }

    /**
     * After delay, the star grows to 1.2 and fades out in 120 ms, while its glow fades in over 560
     * ms and is scaled by a 0–560 timeline.
     */
    private void animateStarSelected(final ImageView star, final ImageView glow, long delay) {
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(star,
                PropertyValuesHolder.ofFloat("scaleX", 1, 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1, 1.2f),
                PropertyValuesHolder.ofFloat("alpha", 1, 0));
        animator.setDuration(STAR_STEP_MS);
        animator.setInterpolator(new DecelerateInterpolator());
        final ValueAnimator time = ValueAnimator.ofFloat(0, RATING_ANIMATION_MS);
        time.setDuration(RATING_ANIMATION_MS);
        time.setInterpolator(new AccelerateDecelerateInterpolator());
        time.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale;
                float animatedValue = (float) animation.getAnimatedValue();
                // The glow grows from 0 to 1.3 up to 240, then shrinks back to 1.0 over the
                // remaining 320: at 120 the scale is 0.65, at 400 it is 1.3 - (160 / 320) * 0.3 =
                // 1.15, and at 560 it is 1.0. The value is eased by the interpolator, so these
                // points are not evenly spaced in time.
                if (animatedValue <= SHORT_DELAY_MS * 2) {
                    scale = (animatedValue / (SHORT_DELAY_MS * 2)) * 1.3f;
                } else {
                    scale = 1.3f - ((animatedValue - SHORT_DELAY_MS * 2) / DECELERATE_MS) * 0.3f;
                }
                glow.setScaleX(scale);
                glow.setScaleY(scale);

            }
        });


        final ObjectAnimator alpha = ObjectAnimator.ofPropertyValuesHolder(glow, PropertyValuesHolder.ofFloat("alpha", 0, 1));
        alpha.setDuration(RATING_ANIMATION_MS);
        alpha.setInterpolator(new AccelerateDecelerateInterpolator());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                glow.setVisibility(View.VISIBLE);
                animator.start();
                alpha.start();
                time.start();
                if (star == starFive) {
                    star.setVisibility(View.VISIBLE);
                }
            }
        }, delay);
    }

    @Override
    public void onClick(View v) {
        // Stays 0 for the close button, which makes handleRating return without doing anything.
        int star = 0;
        switch (v.getId()) {
            case R.id.an2:
                dismiss();
                break;
            // Each rating animates the chosen star and every lower one, each 120 ms after the
            // last, so the highest chosen star starts at (star - 1) * 120 ms.
            case R.id.an4:
                star = 1;
                animateStarSelected(starOne, glowOne, 0);
                trackEvent("one_star_clicked");

                break;
            case R.id.an5:
                star = 2;
                animateStarSelected(starOne, glowOne, 0);
                animateStarSelected(starTwo, glowTwo, STAR_STEP_MS);

                trackEvent("two_stars_clicked");

                break;
            case R.id.an6:
                star = 3;
                animateStarSelected(starOne, glowOne, 0);
                animateStarSelected(starTwo, glowTwo, STAR_STEP_MS);
                animateStarSelected(starThree, glowThree, STAR_STEP_MS * 2);

                trackEvent("three_stars_clicked");
                break;
            case R.id.an7:
                star = 4;
                animateStarSelected(starOne, glowOne, 0);
                animateStarSelected(starTwo, glowTwo, STAR_STEP_MS);
                animateStarSelected(starThree, glowThree, STAR_STEP_MS * 2);
                animateStarSelected(starFour, glowFour, STAR_STEP_MS * 3);
                trackEvent("four_stars_clicked");

                break;
            case R.id.an8:
                star = 5;
                animateStarSelected(starOne, glowOne, 0);
                animateStarSelected(starTwo, glowTwo, STAR_STEP_MS);
                animateStarSelected(starThree, glowThree, STAR_STEP_MS * 2);
                animateStarSelected(starFour, glowFour, STAR_STEP_MS * 3);
                animateStarSelected(starFive, glowFive, STAR_STEP_MS * 4);
                trackEvent("five_stars_clicked");

                break;
        }

        handleRating(star);
    }

    /**
     * Marks the user as rated and schedules the outcome. It then stops the circles and removes the
     * star listeners so that no second rating can be given, while the close button keeps its
     * listener.
     */
    private void handleRating(final int star) {
        if (star == 0) {
            return;
        }
        RateAlertPrefs.setUserHaveRated();
        if (star == 5) {
            // 1040 ms is when the fifth glow finishes, since it starts at 4 * 120 = 480 and runs
            // for 560.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openStoreAndDismiss();
                }
            }, 1040L);
        } else {
            // Waits for the last glow to finish plus one second: for 3 stars this is 560 + 120 * 2
            // + 1000 = 1800 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    // Uses the application context because the dialog has just been dismissed.
                    Toast.makeText(getContext().getApplicationContext(), R.string.vl, Toast.LENGTH_SHORT).show();
                }
            }, RATING_ANIMATION_MS + STAR_STEP_MS * (star - 1) + DISMISS_DELAY_MS);
            Analytics.logEvent("RateAlert_1to4_Clicked", "StarNumber", String.valueOf(star));
        }
        stopFocusCircles();
        clearStarListeners();
    }

    private void stopFocusCircles() {
        circlesStopped = true;
        focusCircleOne.stop();
        focusCircleTwo.stop();
        focusCircleThree.stop();
    }

    private void clearStarListeners() {
        starOne.setOnClickListener(null);
        starTwo.setOnClickListener(null);
        starThree.setOnClickListener(null);
        starFour.setOnClickListener(null);
        starFive.setOnClickListener(null);
    }

    /**
     * Logs the show count and the entrance, then launches the store and dismisses. Finally it
     * starts the overlay through the manager with the application context, which outlives the
     * dialog.
     */
    private void openStoreAndDismiss() {
        Analytics.logEvent("RateAlert_5_Clicked", "Times", String.valueOf(RateAlertPrefs.getRateAlertShowTimes()));
        Analytics.logEvent("RateAlert_5_Clicked", "FeatureName", entrance);
        AppNotificationPolicy.setOnceIgnoreAppPackageName("com.android.vending");
        GooglePlayLauncher.launch();
        dismiss();
        RateAlertManager.getInstance().show(AppContext.getAppContext());
    }

    /**
     * Does not call super, so the first press only shakes the content. The second press stops the
     * circles and dismisses, and the shake still starts on that press.
     */
    @Override
    public void onBackPressed() {
        if (++backPressCount >= 2) {
            stopFocusCircles();
            dismiss();
        }
        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.s);
        findViewById(R.id.ma).startAnimation(shakeAnimation);
    }

    private void trackEvent(String s) {
        Analytics.logAction(s);
    }
}
