package com.bridazo.test.module.donepage.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.support.v7.widget.AppCompatImageView;

/**
 * The done page's robot: it waves hello, then fades out on exit.
 */
public class HelloRobotView extends AppCompatImageView {

    public interface HelloListener {
        void onHelloFinished();
    }

    public HelloRobotView(Context context) {
        super(context);
    }

    public HelloRobotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HelloRobotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Rocks the robot side to side, then tells the listener. */
    public void playHello(final HelloListener listener) {
        ObjectAnimator wave = ObjectAnimator.ofFloat(this, "rotation", 0f, -15f, 15f, -10f, 0f);
        wave.setDuration(800);
        wave.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onHelloFinished();
                }
            }
        });
        wave.start();
    }

    /** Fades the robot out. */
    public void playExit() {
        ObjectAnimator.ofPropertyValuesHolder(this, PropertyValuesHolder.ofFloat("alpha", 1f, 0f))
                .setDuration(300).start();
    }
}
