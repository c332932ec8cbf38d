package com.bridazo.test.module.donepage.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The done page's firework line: the shared LineFireworkView, played through a FireworkListener.
 */
public class LineFireworkView extends com.bridazo.test.view.LineFireworkView {

    public interface FireworkListener {
        void onFireworkEnd();
    }

    public LineFireworkView(Context context) {
        super(context);
    }

    public LineFireworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineFireworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Plays the firework after delay ms; a null listener is allowed. */
    public void playFirework(final FireworkListener listener, long delay) {
        startAnimation(new AnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                if (listener != null) {
                    listener.onFireworkEnd();
                }
            }
        }, delay);
    }
}
