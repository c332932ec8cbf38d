/*
 * A RelativeLayout card that shows a result with images, a title, body text, an action button and
 * a frame that can host extra content, all looked up from a layout inflated in every constructor.
 * Callers fill it through the PromoteView setters, then call playActionAnimation. That slides and
 * fades the content in, pops the badge and shows the footer; when it ends, the action button
 * shimmers and the ContentListener is told. stopAnimation sets a stopped flag that is never
 * cleared, so later plays and a pending end callback do nothing, and it also halts the shimmer.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

public class ScanResultCard extends RelativeLayout implements PromoteView {

    private static final long SHORT_DURATION = 120;
    private static final long ANIMATION_DURATION = 200;

    private View contentContainer;
    private View badgeView;
    private TextView titleText;
    private TextView bodyText;
    private FlashButton actionButton;
    private AppCompatImageView iconImage;
    private AppCompatImageView primaryImage;
    private FrameLayout contentFrame;
    private View footerView;
    private View extraView;

    private ContentListener contentListener;
    /**
     * Set by stopAnimation and never reset. The play method and its end callback both check it.
     */
    private boolean stopped;

    public ScanResultCard(Context context) {
        super(context);
        initViews(context);
    }

    public ScanResultCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ScanResultCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public AppCompatImageView getPrimaryView() {
        return primaryImage;
    }

    @Override
    public AppCompatImageView getIconView() {
        return iconImage;
    }

    @Override
    public void addContentView(View view) {
        // The added view fills the frame in both directions.
        contentFrame.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setContentTitle(CharSequence title) {
        titleText.setText(title);
    }

    @Override
    public void setContentBody(CharSequence body) {
        bodyText.setText(body);
    }

    @Override
    public void setContentAction(CharSequence action) {
        actionButton.setText(action);
    }

    @Override
    public void setActiveClickListener(OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    @Override
    public void hide() {
        // This hides only the extra view, not the card itself.
        this.extraView.setVisibility(GONE);
    }

    @Override
    public void setContentListener(ContentListener listener) {
        contentListener = listener;
    }

    @Override
    public void playActionAnimation() {
        if (!stopped) {
            // The content rises from 90 px below and fades in, the badge grows from 30% to full
            // size while fading in, and the footer fades in. All six animators run together for
            // 200 ms with quadratic ease-out, after a 280 ms delay.
            ObjectAnimator container1 = ObjectAnimator.ofFloat(contentContainer, "translationY", 90, 0);
            ObjectAnimator container2 = ObjectAnimator.ofFloat(contentContainer, "alpha", 0, 1);
            ObjectAnimator badge1 = ObjectAnimator.ofFloat(badgeView, "scaleX", 0.3f, 1);
            ObjectAnimator badge2 = ObjectAnimator.ofFloat(badgeView, "scaleY", 0.3f, 1);
            ObjectAnimator badge3 = ObjectAnimator.ofFloat(badgeView, "alpha", 0, 1);
            ObjectAnimator footer = ObjectAnimator.ofFloat(footerView, "alpha", 0, 1);
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new QuadraticEaseOutInterpolator());
            set.setDuration(ANIMATION_DURATION);
            set.playTogether(container1, container2, badge1, badge2, badge3, footer);
            set.setStartDelay(280);
            set.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!stopped) {
                        contentContainer.setTranslationY(0);
                        contentContainer.setAlpha(1);
                        badgeView.setScaleX(1);
                        badgeView.setScaleY(1);
                        badgeView.setAlpha(1);
                        footerView.setAlpha(1);
                        // The button's shimmer is given a repeat count of 10 before it starts;
                        // stopAnimation can end it sooner.
                        final int repeatCount = 10;
                        actionButton.setRepeatCount(repeatCount);
                        actionButton.startShimmer();
                        // The listener hears onActionPlayed only after the entrance has finished
                        // and the shimmer has begun, and never once the card is stopped.
                        if (contentListener != null) {
                            contentListener.onActionPlayed();
                        }
                    }
                }
            });
            set.start();
        }
    }

    @Override
    public void stopAnimation() {
        // Setting the flag first also voids the end step of a set that is still running.
        stopped = true;
        actionButton.stopShimmer();
    }

    private void initViews(Context context) {
        View.inflate(context, R.layout.lm, this);
        contentContainer = findViewById(R.id.qt);
        badgeView = findViewById(R.id.qz);
        footerView = findViewById(R.id.qs);
        primaryImage = (AppCompatImageView) findViewById(R.id.eo);
        iconImage = (AppCompatImageView) findViewById(R.id.a66);
        titleText = (TextView) findViewById(R.id.qw);
        bodyText = (TextView) findViewById(R.id.qx);
        actionButton = (FlashButton) findViewById(R.id.qy);
        contentFrame = (FrameLayout) findViewById(R.id.agx);
        extraView = findViewById(R.id.amw);
        // API 21 and later get the medium sans-serif family by name; older releases use the plain
        // sans-serif typeface.
        if (Build.VERSION.SDK_INT >= 21) {
            actionButton.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        } else {
            actionButton.setTypeface(Typeface.SANS_SERIF);
        }
    }
}
