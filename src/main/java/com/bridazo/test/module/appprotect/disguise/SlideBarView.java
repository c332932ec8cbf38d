/*
 * Judges whether a one-finger drag across this view counts as a slide to the right and reports
 * start, success or cancel to a SlideListener. The touch listener keeps the gesture's state;
 * horizontal limits compare raw screen X with the screen width, and the vertical limit uses the
 * bar height from a dimension resource.
 */
package com.bridazo.test.module.appprotect.disguise;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvovex.security.apps.antivirus.BitmapUtils;
import com.velvovex.security.apps.antivirus.Nullable;
import com.velvovex.security.apps.antivirus.R;

public class SlideBarView extends View {

    private SlideListener slideListener;

    public SlideBarView(Context context) {
        super(context);
        init();
    }

    public SlideBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setSlideSuccessfullyListener(SlideListener slideSuccessfullyListener) {
        this.slideListener = slideSuccessfullyListener;
    }

    /**
     * The bar height and screen width are read once, when the view is constructed, and the touch
     * listener keeps using those values.
     */
    private void init() {
        final int height = getResources().getDimensionPixelSize(R.dimen.lb);
        final int screenWidth = BitmapUtils.getScreenWidth();
        // A slide counts only if it starts in the left 30% of the screen, keeps moving right
        // within the bar's vertical bounds and is released past 60% of the screen width
        OnTouchListener touchListener = new View.OnTouchListener() {
            // Per-gesture state, reset on every ACTION_DOWN.
            private boolean slideValid;
            private float lastRawX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getAction() is unmasked, so multi-pointer events fall to default. In those
                // cases neither onSlideSuccess nor onSlideCancel is called.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        slideValid = true;
                        lastRawX = event.getRawX();

                        // With a 1080 px screen, the touch must start left of 324 px.
                        if (lastRawX >= screenWidth * 0.3f) {
                            slideValid = false;
                        }

                        // onSlideStart fires even when the start is already invalid, so each
                        // single-pointer gesture that ends with UP or CANCEL pairs it with exactly
                        // one of onSlideSuccess or onSlideCancel.
                        if (slideListener != null) {
                            slideListener.onSlideStart();
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        // getY is relative to the view, so the allowed band runs from half a bar
                        // height above it to half a bar height below it; with a height of 100 that
                        // is -50 to 150.
                        if (event.getY() < -height * 0.5f || event.getY() > height * 1.5f) {
                            slideValid = false;
                        }

                        // Any step to the left invalidates the slide; a move with unchanged X
                        // keeps it valid.
                        if (event.getRawX() < lastRawX) {
                            slideValid = false;
                        }
                        lastRawX = event.getRawX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // On a 1080 px screen the finger must be released right of 648 px;
                        // releasing exactly at 648 fails.
                        if (event.getRawX() <= screenWidth * 0.6f) {
                            slideValid = false;
                        }

                        if (slideListener != null) {
                            if (slideValid) {
                                slideListener.onSlideSuccess();
                            } else {
                                slideListener.onSlideCancel();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_CANCEL:
                        slideValid = false;
                        if (slideListener != null) {
                            slideListener.onSlideCancel();
                        }
                        break;
                    default:
                        break;
                }

                // Returning true for every event keeps this view receiving the MOVE and UP events
                // of the gesture.
                return true;
            }
        };
        setOnTouchListener(touchListener);
    }

    public interface SlideListener {
        void onSlideStart();

        void onSlideSuccess();

        void onSlideCancel();
    }
}
