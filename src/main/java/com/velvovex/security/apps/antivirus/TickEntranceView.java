/*
 * A FrameLayout that pairs a tick drawing with a title and subtitle label and animates them as an
 * entrance-and-exit sequence. playEntrance starts the tick animation. Once the tick reports its
 * start, the view shows it and lifts and fades the label container in, and the tick's end triggers
 * onEntranceFinished. playExit waits 500 ms, then moves the label container and the tick by a
 * distance taken from dimension resources while the tick shrinks and fades; onExitStarted is
 * reported as that motion begins. A cancelled flag, set by cancel() and never cleared, is checked
 * at each step and callback. It suppresses later work but does not stop animators that are already
 * running.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridazo.test.module.donepage.view.TickView;

public class TickEntranceView extends FrameLayout implements EntranceView {

    private TextView titleText;
    private TextView subtitleText;
    private View labelContainer;
    private TickView tickView;

    private EntranceListener entranceListener;
    private boolean cancelled;

    public TickEntranceView(Context context) {
        super(context);
        initViews(context);
    }

    public TickEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TickEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public View getEntranceView() {
        return this;
    }

    @Override
    public View getLabelTitleView() {
        return titleText;
    }

    @Override
    public View getLabelSubtitleView() {
        return subtitleText;
    }

    @Override
    public View getLabelContainerView() {
        return labelContainer;
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        titleText.setText(title);
    }

    @Override
    public void setLabelSubtitle(CharSequence subtitle) {
        subtitleText.setText(subtitle);
    }

    @Override
    public void setEntranceListener(EntranceListener listener) {
        entranceListener = listener;
    }

    @Override
    public void playEntrance() {
        if (!cancelled) {
            // The listener is installed before the tick animation starts, so both the tick's start
            // and its end callbacks are caught.
            tickView.setTickAnimatorListener(new TickView.TickAnimatorListener() {
                @Override
                public void onTickStart() {
                    if(!cancelled) {
                        tickView.setVisibility(View.VISIBLE);
                        // The label rises 100 px into place while fading in, over 200 ms with no
                        // delay, at the same moment the tick becomes visible.
                        ObjectAnimator label1 = ObjectAnimator.ofFloat(labelContainer, "translationY", 100, 0);
                        ObjectAnimator label2 = ObjectAnimator.ofFloat(labelContainer, "alpha", 0, 1);
                        AnimatorSet set = new AnimatorSet();
                        set.setDuration(200);
                        set.playTogether(label2, label1);
                        set.start();
                    }
                }

                @Override
                public void onTickEnd() {
                    if (!cancelled && entranceListener != null) {
                        entranceListener.onEntranceFinished();
                    }
                }
            });
            tickView.startTickAnimation(200);
        }
    }

    @Override
    public void playExit() {
        if(!cancelled) {
            // A shared travel distance: the difference between two dimension resources, read when
            // playExit is called.
            float label = getResources().getDimensionPixelSize(R.dimen.oc)
                    - getResources().getDimensionPixelSize(R.dimen.of);
            //tick
            ObjectAnimator icon1 = ObjectAnimator.ofFloat(tickView, "alpha", 1, 0);
            // The fade runs on its own for 200 ms with quadratic ease-out and is started when the
            // set starts. The tick is therefore fully faded before the 360 ms ease-in motion ends.
            icon1.setDuration(200);
            icon1.setInterpolator(new QuadraticEaseOutInterpolator());

            ObjectAnimator icon2 = ObjectAnimator.ofFloat(tickView, "scaleX", 1, 0.3f);
            ObjectAnimator icon3 = ObjectAnimator.ofFloat(tickView, "scaleY", 1, 0.3f);
            // The tick travels further than the label by one tenth of the container height, using
            // integer division: a 250 px container adds 25, and a 95 px one adds 9. The height is
            // read now, not when the motion starts 500 ms later.
            final ObjectAnimator tick = ObjectAnimator.ofFloat(tickView, "translationY", 0, label + labelContainer.getHeight() / 10);

            ObjectAnimator textX = ObjectAnimator.ofFloat(labelContainer, "translationY", 0, label);

            final AnimatorSet set = new AnimatorSet();
            set.playTogether(textX, tick, icon2, icon3);
            set.setInterpolator(new EaseInInterpolator());
            set.setDuration(360);

            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    // The flag is checked because cancel() can arrive between the set being
                    // scheduled and the set starting.
                    if (!cancelled) {
                        icon1.start();
                        if (entranceListener != null) {
                            entranceListener.onExitStarted();
                        }
                    }
                }

            });

            // The whole exit waits 500 ms, so onExitStarted arrives about 500 ms after playExit.
            // Cancelling during the wait keeps the set from starting.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        set.start();
                    }
                }
            }, 500);
        }
    }

    @Override
    public void cancel() {
        // This only sets the flag; animations that are already running are left alone.
        cancelled = true;
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.lh, this);
        titleText = (TextView) findViewById(R.id.ami);
        subtitleText = (TextView) findViewById(R.id.amj);
        labelContainer = findViewById(R.id.amh);
        tickView = (TickView) findViewById(R.id.ads);
    }
}
