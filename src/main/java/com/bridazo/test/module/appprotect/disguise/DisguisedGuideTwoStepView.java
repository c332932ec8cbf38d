/*
 * Draws a dimmed overlay with an oval hole that moves through highlighted areas while hint views
 * fade in and out, then hides itself. onSizeChanged works out the step rectangles from resource
 * fractions of the view size, rebuilds the animator chain and starts it. Each step's animator
 * interpolates drawRect, which onDraw reads to place the hole, and then waits for a tap on that
 * step's text; the tap starts a hide animator whose end starts the next step. Once currentStep is
 * STEP_THREE, a tap anywhere on the view runs the dismiss animator, and StepViewListener is told
 * about the third step and the dismissal.
 */
package com.bridazo.test.module.appprotect.disguise;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.velvovex.security.apps.antivirus.R;

public class DisguisedGuideTwoStepView extends PercentRelativeLayout {

    /**
     * Values for currentStep, set in each step animator's onAnimationStart; only STEP_THREE is
     * ever checked, by the whole-view click listener.
     */
    private static final int STEP_ONE = 1;
    private static final int STEP_TWO = 2;
    private static final int STEP_THREE = 3;

    private View firstStepView;
    private TextView firstStepText;
    private View secondStepView;

    private TextView secondStepText;
    private AppCompatImageView firstStepImage;
    private AppCompatImageView secondStepImage;
    private AppCompatImageView thirdStepImage;

    /**
     * Starts at 0, so a tap on the root view does nothing until thirdStepAnimator has started.
     */
    private int currentStep;
    private Paint circlePaint;

    /**
     * The oval hole that onDraw clears; every step's update listener rewrites it, so only one step
     * should be animating it at a time.
     */
    private RectF drawRect;
    /**
     * Key rectangles set in onSizeChanged; the hole moves from the first to the second, then to
     * the third, then to finalRect.
     */
    private RectF firstStepRect;
    private RectF secondStepRect;
    private RectF thirdStepRect;
    private RectF finalRect;

    private ValueAnimator firstStepAnimator;
    private ValueAnimator secondStepAnimator;
    private ValueAnimator thirdStepAnimator;
    private StepViewListener stepViewListener;
    private ValueAnimator hideFirstStepAnimator;
    private ValueAnimator hideSecondStepAnimator;
    private ValueAnimator dismissAnimator;
    /**
     * One blink animation is shared by both step texts, and each text's click cancels it before
     * starting that step's hide animator.
     */
    private Animation textBlinkAnimation;

    private int backgroundColor;

    public DisguisedGuideTwoStepView(Context context) {
        super(context);
        init(context);
    }

    public DisguisedGuideTwoStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DisguisedGuideTwoStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The CLEAR xfermode makes drawOval erase pixels instead of painting them, so the paint's
     * colour has no visible effect; anti-aliasing smooths the hole's edge.
     */
    private void init(Context context) {
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        drawRect = new RectF();
        firstStepRect = new RectF();
        secondStepRect = new RectF();
        thirdStepRect = new RectF();
        finalRect = new RectF();
        textBlinkAnimation = AnimationUtils.loadAnimation(context, R.anim.m);
        backgroundColor = getResources().getColor(R.color.bm);
    }

    public void setStepViewListener(StepViewListener listener) {
        this.stepViewListener = listener;
    }

    /**
     * Child views are looked up here, after inflation; onSizeChanged uses them in setupAnimators
     * and the click listeners, so it relies on this having run first.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstStepView = findViewById(R.id.aap);
        firstStepText = (TextView) findViewById(R.id.aar);
        secondStepView = findViewById(R.id.aas);
        secondStepText = (TextView) findViewById(R.id.aau);
        firstStepImage = (AppCompatImageView) findViewById(R.id.aav);
        secondStepImage = (AppCompatImageView) findViewById(R.id.aaw);
        thirdStepImage = (AppCompatImageView) findViewById(R.id.aax);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Each coordinate is a resource fraction times the width or height; getFraction(id, 1, 1)
        // returns the plain fraction, so with h = 1920 and a fraction of 0.5 the result is 960.
        int firstStepTextY = (int) (h * getResources().getFraction(R.fraction.ay, 1, 1));
        int secondStepViewWidth = (int) (w * getResources().getFraction(R.fraction.ax, 1, 1));
        int secondStepViewHeight = (int) (h * getResources().getFraction(R.fraction.aw, 1, 1));

        int thirdStepCircleX = (int) (w * getResources().getFraction(R.fraction.b5, 1, 1));
        int thirdStepCircleY = (int) (h * getResources().getFraction(R.fraction.b6, 1, 1));
        int thirdStepCircleWidth = (int) (w * getResources().getFraction(R.fraction.b4, 1, 1));
        int thirdStepCircleHeight = (int) (h * getResources().getFraction(R.fraction.b3, 1, 1));

        int finalStepCircleX = (int) (w * getResources().getFraction(R.fraction.b1, 1, 1));
        int finalStepCircleY = (int) (h * getResources().getFraction(R.fraction.b2, 1, 1));
        int finalStepCircleWidth = (int) (w * getResources().getFraction(R.fraction.b0, 1, 1));
        int finalStepCircleHeight = (int) (h * getResources().getFraction(R.fraction.az, 1, 1));

        // A zero-size rectangle at the horizontal centre and the first text's Y, so the hole grows
        // out of a point into secondStepRect.
        firstStepRect.set(w / 2, firstStepTextY, w / 2, firstStepTextY);
        // Centred horizontally and vertically on firstStepTextY; for example w = 1080 and width
        // 600 give left 240 and right 840.
        secondStepRect.set((w - secondStepViewWidth) / 2f, firstStepTextY - secondStepViewHeight / 2f, (w + secondStepViewWidth) / 2f,
                firstStepTextY + secondStepViewHeight / 2f);
        thirdStepRect.set(thirdStepCircleX - thirdStepCircleWidth / 2f, thirdStepCircleY - thirdStepCircleHeight / 2f, thirdStepCircleX + thirdStepCircleWidth / 2f,
                thirdStepCircleY + thirdStepCircleHeight / 2f);
        finalRect.set(finalStepCircleX - finalStepCircleWidth / 2f, finalStepCircleY - finalStepCircleHeight / 2f, finalStepCircleX + finalStepCircleWidth / 2f,
                finalStepCircleY + finalStepCircleHeight / 2f);

        // Old animators are stopped and stripped before new ones are built, so a resize restarts
        // the guide from step one instead of leaving a second chain running.
        cancelAnimators();
        setupAnimators();

        // These listeners read the animator fields when clicked, so after a rebuild they start the
        // newly created animators.
        firstStepText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textBlinkAnimation.cancel();
                firstStepText.clearAnimation();
                hideFirstStepAnimator.start();

            }
        });

        secondStepText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textBlinkAnimation.cancel();
                secondStepText.clearAnimation();
                hideSecondStepAnimator.start();
            }
        });

        // The root view only reacts at STEP_THREE; earlier taps are ignored.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentStep == STEP_THREE) {
                    dismissAnimator.start();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dim the whole view and clear an oval hole over the highlighted area
        int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Drawn into the offscreen layer saved just above, so the oval clears only this dim fill
        // and not what lies beneath the view; before the first update drawRect is empty and no
        // hole shows.
        canvas.drawColor(backgroundColor);
        canvas.drawOval(drawRect, circlePaint);
        canvas.restoreToCount(count);
    }

    /**
     * Listeners are removed before cancel() because cancelling an animator also dispatches
     * onAnimationEnd, which would otherwise start the next animator in the chain.
     */
    private void cancelAnimators() {
        ValueAnimator[] animators = {firstStepAnimator, hideFirstStepAnimator, secondStepAnimator,
                hideSecondStepAnimator, thirdStepAnimator, dismissAnimator};
        for (ValueAnimator animator : animators) {
            if (animator != null) {
                animator.removeAllListeners();
                animator.removeAllUpdateListeners();
                animator.cancel();
            }
        }
    }

    /**
     * Builds the chain firstStep, then hideFirst on a text tap, secondStep, then hideSecond on a
     * text tap, thirdStep, then dismiss on a root tap. Only firstStepAnimator is started here; the
     * rest are started from listeners and clicks.
     */
    private void setupAnimators() {
        firstStepView.setVisibility(INVISIBLE);
        secondStepView.setVisibility(INVISIBLE);
        // The value range is never read; every listener uses getAnimatedFraction, which runs from
        // 0 to 1 whatever the range.
        firstStepAnimator = ValueAnimator.ofFloat(0f, 500f);
        firstStepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                firstStepView.setAlpha(value);
                // Image alpha rises from 0.35 to 1; at a fraction of 0.5 it is 0.65 × 0.5 + 0.35 =
                // 0.675.
                firstStepImage.setAlpha(0.65f * value + 0.35f);
                // Linear interpolation of each edge; for example, a left edge going from 540 to
                // 240 is at 390 when the fraction is 0.5.
                drawRect.set(firstStepRect.left + (secondStepRect.left - firstStepRect.left) * value, firstStepRect.top
                        + (secondStepRect.top - firstStepRect.top) * value, firstStepRect.right + (secondStepRect.right - firstStepRect.right) * value, firstStepRect.bottom
                        + (secondStepRect.bottom - firstStepRect.bottom) * value);
                invalidate();
            }
        });
        firstStepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Resets state so the hint view fades in from 0 and the hole starts at the point
                // rectangle.
                currentStep = STEP_ONE;
                firstStepView.setAlpha(0f);
                firstStepView.setVisibility(VISIBLE);
                drawRect.set(firstStepRect);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                firstStepView.setAlpha(1f);
                firstStepImage.setAlpha(1f);
                // The blink keeps the text animating until its click listener cancels it.
                firstStepText.startAnimation(textBlinkAnimation);
            }
        });

        // With this delay the first step finishes about one second after setupAnimators runs.
        firstStepAnimator.setStartDelay(500);
        firstStepAnimator.setDuration(500);
        firstStepAnimator.start();

        hideFirstStepAnimator = ValueAnimator.ofFloat(0, 500);
        hideFirstStepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                firstStepView.setAlpha(1f - value);
                invalidate();
            }
        });
        hideFirstStepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                firstStepView.setAlpha(0f);
                firstStepView.setVisibility(GONE);
                // Progress to the next step is driven from here, so the second step only starts
                // once the first view has faded out completely.
                secondStepAnimator.start();
            }
        });

        hideFirstStepAnimator.setDuration(500);

        secondStepAnimator = ValueAnimator.ofFloat(0, 500);
        secondStepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                secondStepView.setAlpha(value);
                secondStepImage.setAlpha(0.65f * value + 0.35f);
                drawRect.set(secondStepRect.left + (thirdStepRect.left - secondStepRect.left) * value, secondStepRect.top
                        + (thirdStepRect.top - secondStepRect.top) * value, secondStepRect.right + (thirdStepRect.right - secondStepRect.right) * value, secondStepRect.bottom
                        + (thirdStepRect.bottom - secondStepRect.bottom) * value);
                invalidate();
            }
        });
        secondStepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // drawRect is not reset here; the first update sets it from secondStepRect, which
                // is where the first step left it.
                currentStep = STEP_TWO;
                secondStepView.setAlpha(0f);
                secondStepView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                secondStepView.setAlpha(1f);
                secondStepImage.setAlpha(1f);
                secondStepText.startAnimation(textBlinkAnimation);
            }
        });

        secondStepAnimator.setDuration(500);

        // Starts at 1 rather than 0, but because only the animated fraction is read this behaves
        // like the other animators.
        hideSecondStepAnimator = ValueAnimator.ofFloat(1, 500);
        hideSecondStepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                secondStepView.setAlpha(1f - value);
                invalidate();
            }
        });

        hideSecondStepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                secondStepView.setAlpha(0f);
                secondStepView.setVisibility(GONE);
                thirdStepAnimator.start();
            }
        });

        hideSecondStepAnimator.setDuration(500);

        // This step fades in only the third image and moves the hole; no hint view is shown.
        thirdStepAnimator = ValueAnimator.ofFloat(0, 1);
        thirdStepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                thirdStepImage.setAlpha(0.65f * value + 0.35f);
                drawRect.set(thirdStepRect.left + (finalRect.left - thirdStepRect.left) * value, thirdStepRect.top
                        + (finalRect.top - thirdStepRect.top) * value, thirdStepRect.right + (finalRect.right - thirdStepRect.right) * value, thirdStepRect.bottom
                        + (finalRect.bottom - thirdStepRect.bottom) * value);
                invalidate();
            }
        });
        thirdStepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // currentStep changes as this step begins, so a root tap can start the dismissal
                // while the hole is still moving, before onHintEnd.
                currentStep = STEP_THREE;
                if (stepViewListener != null) {
                    stepViewListener.onHintStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                thirdStepImage.setAlpha(1f);
                if (stepViewListener != null) {
                    stepViewListener.onHintEnd();
                }
            }
        });

        thirdStepAnimator.setDuration(500);

        // Has no update listener; it only adds a 200 ms wait before the view is hidden.
        dismissAnimator = ValueAnimator.ofFloat(0, 200);
        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (stepViewListener != null) {
                    stepViewListener.onDismissStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding this whole view ends the guide.
                setVisibility(GONE);
                if (stepViewListener != null) {
                    stepViewListener.onDismissEnd();
                }
            }
        });
        dismissAnimator.setDuration(200);
    }

    /**
     * Callbacks come in pairs: onHintStart and onHintEnd around the third step, and onDismissStart
     * and onDismissEnd around the dismissal. Each call is skipped when no listener is set.
     */
    public interface StepViewListener {

        void onHintStart();

        void onHintEnd();

        void onDismissStart();

        void onDismissEnd();
    }
}
