/*
 * Builds a full-width overlay window pinned to the bottom of the screen, whose image slides and
 * fades in a repeating loop. The loop starts the first time the image is laid out. show adds the
 * view to the window manager, and hide cancels both animators and removes it. A tap anywhere on
 * the view hides it.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class RateAlertOverlayView extends RelativeLayout {
    private WindowManager windowManager;
    private ImageView pulseImage;
    private ObjectAnimator pulseAnimator;
    private ValueAnimator alphaAnimator;
    /**
     * Length of one cycle of both animators: 2 * 640 = 1280 ms.
     */
    private final static long PULSE_DURATION_MS = 640L * 2L;
    /**
     * Start of each slide: the image's y moves from this value to 0.
     */
    private static final int SLIDE_OFFSET = AdConfig.dpToPx(39);

    RateAlertOverlayView(Context context) {
        super(context);
        initViews(context);
    }

    public RateAlertOverlayView(Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public RateAlertOverlayView(Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        windowManager = (WindowManager) AppContext.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.lp, this);
        pulseImage = findViewById(R.id.ani);
        // Starts the loop once the image has been laid out, then removes the listener so later
        // layouts do not start another pair of animators. The pre-Jelly Bean branch calls the
        // older name of the same removal.
        pulseImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                startPulse();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    pulseImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    pulseImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @SuppressLint("NewApi")
    void show() {
        // A click hides the view directly, without going through the manager.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        // Sets up a toast-type window at the bottom, full width and as tall as its content;
        // FLAG_NOT_TOUCH_MODAL lets touches outside its bounds reach the windows behind.
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.gravity = Gravity.BOTTOM;
        params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Any failure to add the view is printed, and the view stays off screen.
        try {
            windowManager.addView(this, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The animators stay null until the first layout, hence the checks. Removal errors, such as
     * the view not being attached, are printed and ignored.
     */
    void hide() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }
        try {
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startPulse() {
        // The value counts milliseconds within a cycle, from 0 to 1280, and is read only to set
        // the image's alpha.
        alphaAnimator = ValueAnimator.ofFloat(0, PULSE_DURATION_MS);
        alphaAnimator.setDuration(PULSE_DURATION_MS);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(final ValueAnimator animation) {
                final float v = (float) animation.getAnimatedValue();
                // Fade in over the first 160 ms and out over the last 120 ms of each cycle
                if (v <= PULSE_DURATION_MS / 8) {
                    pulseImage.setAlpha(v / (PULSE_DURATION_MS / 8));
                }
                // 1160 is 1280 - 120, so alpha reaches 0 at the end of the cycle, and at 1220 it
                // is 0.5. Between 160 and 1160, alpha keeps its last value.
                if (v > 1160f) {
                    pulseImage.setAlpha(1 - (v - 1160f) / 120f);
                }
            }
        });

        // Animates y rather than translationY, so the image's position in its parent goes from
        // SLIDE_OFFSET to 0 each cycle.
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("y", SLIDE_OFFSET, 0);
        pulseAnimator = ObjectAnimator.ofPropertyValuesHolder(pulseImage, yHolder);
        pulseAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        pulseAnimator.setDuration(PULSE_DURATION_MS);
        pulseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Both animators share the same duration and infinite repeat and start together, so each
        // slide runs alongside one fade cycle.
        pulseAnimator.start();
        alphaAnimator.start();
    }
}
