/*
 * A FrameLayout that inflates a title, a subtitle, a label container and a flash circle, and runs
 * a two-phase animation. playEntrance fades and lifts the label in while the flash circle plays,
 * and playExit slides the label container by a distance taken from dimension resources. Both
 * phases report to the EntranceListener, which is read only when a callback fires, so it may be
 * set at any point before then. The cancelled flag is shared by every step: once cancel() sets it,
 * nothing new starts and no further listener calls are made, but animators that are already
 * running are not stopped.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bridazo.test.module.donepage.view.FlashCircleView;

public class FlashCircleEntranceView extends FrameLayout implements EntranceView {

    /**
     * Timings are in milliseconds. The same ENTRANCE_DELAY is given to the label animation and to
     * the flash circle, so both are scheduled against one delay.
     */
    private static final long ENTRANCE_DURATION = 600;
    private static final long EXIT_DURATION = 480;

    private static final long ENTRANCE_DELAY = 600;
    private static final long EXIT_DELAY = 120;

    private TextView titleText;
    private TextView subtitleText;
    private View labelContainer;
    private FlashCircleView flashCircle;
    private EntranceListener entranceListener;

    /**
     * Set once by cancel() and never cleared, so a cancelled view ignores any later playEntrance
     * or playExit.
     */
    private boolean cancelled;

    public FlashCircleEntranceView(Context context) {
        super(context);
        initViews(context);
    }

    public FlashCircleEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public FlashCircleEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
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
            // The label container rises 50 px to its laid-out position while it fades from
            // transparent to opaque. This runs for 600 ms after a 600 ms start delay.
            ObjectAnimator label1 = ObjectAnimator.ofFloat(labelContainer, "translationY", 50, 0);
            ObjectAnimator label2 = ObjectAnimator.ofFloat(labelContainer, "alpha", 0, 1);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(ENTRANCE_DURATION);
            set.playTogether(label2, label1);
            set.setStartDelay(ENTRANCE_DELAY);
            set.start();
            flashCircle.setAnimDelay(ENTRANCE_DELAY);
            flashCircle.setAnimationListener(new FlashCircleView.AnimationListener() {
                @Override
                public void onFinished() {
                    // The circle is hidden even when the view is cancelled; only the listener call
                    // is suppressed.
                    flashCircle.setVisibility(GONE);
                    if (!cancelled) {
                        if (entranceListener != null) {
                            entranceListener.onEntranceFinished();
                        }
                    }
                }
            });
            flashCircle.start();
        }
    }

    @Override
    public void playExit() {
        if (!cancelled) {
            // The exit distance is the difference between two dimension resources, read at call
            // time. The label moves from its rest position by that many pixels.
            float endY = getResources().getDimensionPixelSize(R.dimen.oc)
                    - getResources().getDimensionPixelSize(R.dimen.od);
            ObjectAnimator label = ObjectAnimator.ofFloat(labelContainer, "translationY", 0, endY);
            label.setInterpolator(new EaseInInterpolator());
            label.setDuration(EXIT_DURATION);
            label.setStartDelay(EXIT_DELAY);
            // onExitStarted fires when the animator actually starts, which is after the 120 ms
            // start delay, not when playExit is called.
            label.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (!cancelled) {
                        if (entranceListener != null) {
                            entranceListener.onExitStarted();
                        }
                    }
                }
            });
            label.start();
        }
    }

    @Override
    public void cancel() {
        // This only flips the flag. Running animators continue, but every callback checks the flag
        // before doing anything else.
        cancelled = true;
    }

    private void initViews(Context context) {
        // The layout is inflated into this view itself, so each findViewById below looks among its
        // children. This runs in every constructor, before any other method can be called.
        View.inflate(context, R.layout.li, this);
        titleText = (TextView) findViewById(R.id.ami);
        subtitleText = (TextView) findViewById(R.id.amj);
        labelContainer = findViewById(R.id.amh);
        flashCircle = (FlashCircleView) findViewById(R.id.amd);
    }

}
