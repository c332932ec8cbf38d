/*
 * A RelativeLayout that shows a robot figure with a title and subtitle and animates them as one
 * entrance-and-exit sequence. playEntrance lets the robot play its greeting and reports
 * onEntranceFinished when the greeting ends. playExit moves the robot and both labels from
 * wherever they sit to targets set by dimension resources, shrinking the robot as it goes; it then
 * triggers the robot's own exit animation and onExitStarted. A single cancelled flag, set by
 * cancel() and never cleared, is checked before each step and in every callback. A cancel at any
 * time therefore suppresses further movement and listener calls, but it does not stop animators
 * that are already running.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.module.donepage.view.HelloRobotView;

public class HelloRobotEntranceView extends RelativeLayout implements EntranceView {

    private TextView titleText;
    private TextView subtitleText;
    private HelloRobotView robotView;
    private EntranceListener entranceListener;
    private boolean cancelled;

    public HelloRobotEntranceView(Context context) {
        super(context);
        initViews(context);
    }

    public HelloRobotEntranceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HelloRobotEntranceView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        // There is no separate label container, so the whole view stands in for it.
        return this;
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
            robotView.playHello(new HelloRobotView.HelloListener() {
                @Override
                public void onHelloFinished() {
                    if (!cancelled) {
                        if (entranceListener != null) {
                            entranceListener.onEntranceFinished();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void playExit() {
        if (!cancelled) {
            // Start points are sampled when playExit is called. If the layout changes during the
            // 800 ms start delay, the motion still begins from these stored values.
            final float startX1 = robotView.getX();
            final float startY1 = robotView.getY();
            final float endX1 = getResources().getDimensionPixelSize(R.dimen.ct);
            final float endY1 = getResources().getDimensionPixelSize(R.dimen.cu);
            final float startX2 = titleText.getX();
            final float startY2 = titleText.getY();
            // The title lands to the right of the robot, at the robot's target X plus the robot's
            // unscaled width plus a gap dimension.
            final float endX2 = endX1 + robotView.getWidth() + getResources().getDimensionPixelSize(R.dimen.cx);
            final float endY2;
            // With no subtitle, the title uses a different vertical offset from the robot, so a
            // lone title and a title-and-subtitle pair each get their own resting spot.
            if (TextUtils.isEmpty(subtitleText.getText())) {
                endY2 = endY1 + getResources().getDimensionPixelSize(R.dimen.cv);
            } else {
                endY2 = endY1 + getResources().getDimensionPixelSize(R.dimen.cy);
            }
            final float startX3 = subtitleText.getX();
            final float startY3 = subtitleText.getY();
            final float endX3 = endX2;
            // The subtitle shares the title's target X and sits below it by the title's height
            // plus another gap dimension.
            final float endY3 = endY2 + titleText.getHeight()
                    + getResources().getDimensionPixelSize(R.dimen.cw);
            // One 0-to-1 driver moves all three views, which keeps them in step. It starts after
            // 800 ms and runs for 800 ms with ease-in.
            ValueAnimator anim = ValueAnimator.ofFloat(0, 1);
            anim.setDuration(800);
            anim.setStartDelay(800);
            anim.setInterpolator(new EaseInInterpolator());
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (!cancelled) {
                        float value = (float) animation.getAnimatedValue();
                        // Each position is a linear blend of start and end. For start 100, end 40
                        // and value 0.5, X = 100 + (40 - 100) * 0.5 = 70.
                        robotView.setX(startX1 + (endX1 - startX1) * value);
                        robotView.setY(startY1 + (endY1 - startY1) * value);
                        // Scale falls from 1.5 at value 0 to 1.0 at value 1; at value 0.5 it is
                        // 1.25.
                        robotView.setScaleX(1.5f - value * 0.5f);
                        robotView.setScaleY(1.5f - value * 0.5f);
                        titleText.setX(startX2 + (endX2 - startX2) * value);
                        titleText.setY(startY2 + (endY2 - startY2) * value);
                        subtitleText.setX(startX3 + (endX3 - startX3) * value);
                        subtitleText.setY(startY3 + (endY3 - startY3) * value);
                    }
                }
            });
            anim.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    if (!cancelled) {
                        // The Handler binds to the looper of the thread that delivers this
                        // callback. 650 ms after the driver starts, about 1450 ms after playExit,
                        // the robot's exit plays and the listener hears onExitStarted.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The flag is checked again because cancel() may arrive during the
                                // 650 ms wait.
                                if (!cancelled) {
                                    robotView.playExit();
                                    if (entranceListener != null) {
                                        entranceListener.onExitStarted();
                                    }
                                }
                            }
                        }, 650);
                    }
                }
            });
            anim.start();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    private void initViews(Context context) {
        // All fields are filled from the inflated layout here, before any interface method can
        // run.
        View.inflate(context, R.layout.le, this);
        titleText = (TextView) findViewById(R.id.ami);
        subtitleText = (TextView) findViewById(R.id.amj);
        robotView = (HelloRobotView) findViewById(R.id.amk);
    }
}
