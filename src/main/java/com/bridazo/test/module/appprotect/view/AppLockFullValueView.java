/*
 * A full-screen ad card that, on its first layout, prepares a two-stage animation. Tapping the
 * skip text plays the first stage after a 500 ms delay: a 960 ms timeline that slides and scales
 * the card into place and fades out the surrounding ad views. When it ends, the card snaps to the
 * anchor's position and the second stage narrows the FlashButton while moving the ad icon and
 * texts onto the placeholder views. The ad and the listener must be set before the first layout,
 * because preparation reads the ad's texts and fires the start callback. destroy() halts both
 * stages and releases the ad.
 */
package com.bridazo.test.module.appprotect.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;
import com.velvovex.security.apps.antivirus.BitmapUtils;
import com.velvovex.security.apps.antivirus.EventLogger;
import com.velvovex.security.apps.antivirus.InterpolatorFactory;
import com.velvovex.security.apps.antivirus.NativeAdAdapter;
import com.velvovex.security.apps.antivirus.R;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;

public class AppLockFullValueView extends RelativeLayout {

    /**
     * Owned by this view: destroy() calls its destroy(). Its two texts fill titleLabel and
     * descLabel during preparation.
     */
    private NativeAdAdapter nativeAd;

    private String protectedAppLabel;

    private View backgroundView;
    private View overlayView;
    private TextView skipText;
    private TextView adTitleText;
    private View adBadgeView;
    private RelativeLayout cardLayout;

    /**
     * Marks where the card rests once the expand stage ends. It is hidden while the card moves,
     * then the card is placed at its X/Y.
     */
    private View anchorView;

    /**
     * Together with titleLabel and descLabel, gives the size and position that the ad icon, name
     * and description take when the button stage starts.
     */
    private View iconPlaceholder;
    private TextView titleLabel;
    private TextView descLabel;
    private AcbNativeAdIconView adIconView;
    private TextView appNameView;
    private TextView appDescView;
    private FlashButton flashButton;

    /**
     * Set during preparation and cleared right after onContentRevealed fires. Many frames fall in
     * the 360–460 window, so this keeps that callback to a single call.
     */
    private boolean revealed;
    private boolean destroyed;

    private ValueAnimator expandAnimator;
    private ValueAnimator buttonAnimator;
    private AnimationCallback animatorPlayListener;

    /**
     * Receives onAnimationStart when preparation runs, not when the timeline plays.
     * onAnimationProgress gets the eased 0..1 slide progress during the first 360 ms.
     */
    public interface AnimationCallback {

        void onAnimationStart();

        void onAnimationProgress(float progress);

        void onContentRevealed();
    }

    public AppLockFullValueView(Context context) {
        super(context);
        setupLayoutListener();
    }

    public AppLockFullValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayoutListener();
    }

    public AppLockFullValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayoutListener();
    }

    /**
     * One-shot listener that removes itself before running. Preparation therefore happens only
     * once, at the first layout, when this view's and the card's sizes are known. The removal
     * method was renamed at API 16.
     */
    private void setupLayoutListener() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                startEntryAnimation();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backgroundView = findViewById(R.id.acs);
        overlayView = findViewById(R.id.act);
        skipText = (TextView) findViewById(R.id.acw);
        adTitleText = (TextView) findViewById(R.id.acv);
        adBadgeView = findViewById(R.id.acu);

        cardLayout = (RelativeLayout) findViewById(R.id.acx);

        anchorView = findViewById(R.id.acy);

        iconPlaceholder = findViewById(R.id.acz);
        titleLabel = (TextView) findViewById(R.id.ad0);
        descLabel = (TextView) findViewById(R.id.ad1);

        adIconView = (AcbNativeAdIconView) findViewById(R.id.a1i);
        appNameView = (TextView) findViewById(R.id.ef);
        appDescView = (TextView) findViewById(R.id.wj);
        flashButton = (FlashButton) findViewById(R.id.ad2);
    }

    /**
     * Sets the drawable on the background child, not on this layout, so it fades out and is hidden
     * along with the other ad views.
     */
    public void setBackgroundColor(Drawable drawable) {
        backgroundView.setBackgroundDrawable(drawable);
    }

    /**
     * Must be called before the first layout, since preparation reads the ad's texts.
     */
    public void setAcbNativeAd(NativeAdAdapter adWrapper) {
        this.nativeAd = adWrapper;
    }

    public void setProtectedAppLabel(String appLabel) {
        this.protectedAppLabel = appLabel;
    }

    public void setAnimatorPlayListener(AnimationCallback callback) {
        this.animatorPlayListener = callback;
    }

    /**
     * True from preparation until onContentRevealed fires. Clearing happens only inside the
     * listener branch, so without a listener it stays true.
     */
    public boolean isRevealed() {
        return this.revealed;
    }

    public void destroy() {
        // The flag is set first so that the end listeners triggered by end() below do not start
        // the button stage or fire callbacks.
        destroyed = true;
        animatorPlayListener = null;
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        if (expandAnimator != null) {
            expandAnimator.end();
            expandAnimator = null;
        }

        if (buttonAnimator != null) {
            buttonAnimator.end();
            buttonAnimator = null;
        }
    }

    private void startEntryAnimation() {
        if (destroyed) {
            return;
        }
        if (animatorPlayListener != null) {
            animatorPlayListener.onAnimationStart();
        }

        // The callback section of the 360–460 window checks this flag, so it is reset here.
        revealed = true;

        // Scale the card to full width and push it down to the bottom edge before animating it in
        final float originScale = getWidth() * 1.f / cardLayout.getWidth();
        final float originTransY;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // With the default center pivot, scaling by s pushes the bottom down by
            // 0.5*(s-1)*height, so this offset puts the scaled card's bottom on the parent's
            // bottom edge. Example: parent height 1920, card y 600, height 500, s 1.2 gives
            // 1920-600-550 = 770, and 1100+50+770 = 1920. On Lollipop and later the navigation bar
            // height is also subtracted.
            originTransY = getHeight() - cardLayout.getY() - cardLayout.getHeight() * (1 + 0.5f * (originScale - 1)) - BitmapUtils.getNavigationBarHeight();
        } else {
            originTransY = getHeight() - cardLayout.getY() - cardLayout.getHeight() * (1 + 0.5f * (originScale - 1));
        }

        cardLayout.setScaleX(originScale);
        cardLayout.setScaleY(originScale);
        cardLayout.setTranslationY(originTransY);

        anchorView.setVisibility(INVISIBLE);

        // Easing is applied per segment, because the timeline itself is linear: the position curve
        // drives the slide, the first scale segment and the fade; the other two drive the later
        // scale segments.
        final Interpolator positionInterpolator = InterpolatorFactory.create(0.4f, 0.0f, 0.2f, 1.0f);
        final Interpolator scaleInterpolator = InterpolatorFactory.create(0.17f, 0.0f, 0.67f, 1.0f);
        final Interpolator fadeInterpolator = InterpolatorFactory.create(0.17f, 0.0f, 0.83f, 1.0f);

        // Animated value runs over a 960 ms timeline; keyframes below are in milliseconds
        expandAnimator = ValueAnimator.ofFloat(0.0f, 960);

        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float) valueAnimator.getAnimatedValue();
                float progress;

                // 0–360 ms: the card slides up from originTransY to 0, and the eased progress goes
                // to the listener.
                if (value <= 360) {
                    progress = positionInterpolator.getInterpolation(value / 360);
                    cardLayout.setTranslationY((1 - progress) * originTransY);
                    if (animatorPlayListener != null && !destroyed) {
                        animatorPlayListener.onAnimationProgress(progress);
                    }
                } else if (value > 360 && value <= 460) {
                    cardLayout.setTranslationY(0.0f);
                    if (animatorPlayListener != null && !destroyed && revealed) {
                        animatorPlayListener.onContentRevealed();
                        revealed = false;
                    }
                }

                float cardProgress;
                // Three scale segments: 80–400 ms from originScale to 0.9, 400–720 ms up to 1.03,
                // and 720–960 ms back to 1.0. Example: value 240 feeds (240-80)/320 = 0.5 into the
                // curve.
                if (value > 80 && value <= 400) {
                    cardProgress = positionInterpolator.getInterpolation((value - 80) / 320);
                    cardLayout.setScaleX(originScale + (0.9f - originScale) * cardProgress);
                    cardLayout.setScaleY(originScale + (0.9f - originScale) * cardProgress);
                } else if (value > 400 && value <= 720) {
                    cardProgress = scaleInterpolator.getInterpolation((value - 400) / 320);
                    cardLayout.setScaleX(0.9f + 0.13f * cardProgress);
                    cardLayout.setScaleY(0.9f + 0.13f * cardProgress);
                } else if (value > 720 && value <= 960) {
                    cardProgress = fadeInterpolator.getInterpolation((value - 720) / 240);
                    cardLayout.setScaleX(1.03f - 0.03f * cardProgress);
                    cardLayout.setScaleY(1.03f - 0.03f * cardProgress);
                }

                // 0–280 ms fades the ad views; 280–380 ms forces an alpha of exactly 0 in case no
                // frame hit 280.
                if (value <= 280) {
                    progress = positionInterpolator.getInterpolation(value / 280);
                    backgroundView.setAlpha(1.0f - progress);
                    overlayView.setAlpha(1.0f - progress);
                    adIconView.setAlpha(1.0f - progress);
                    appNameView.setAlpha(1.0f - progress);
                    appDescView.setAlpha(1.0f - progress);
                    adTitleText.setAlpha(1.0f - progress);
                    adBadgeView.setAlpha(1.0f - progress);
                    skipText.setAlpha(1.0f - progress);
                } else if (value > 280 && value <= 380) {
                    adIconView.setAlpha(0f);
                    appNameView.setAlpha(0f);
                    appDescView.setAlpha(0f);
                    adTitleText.setAlpha(0f);
                    adBadgeView.setAlpha(0f);
                    skipText.setAlpha(0f);
                    backgroundView.setAlpha(0f);
                    overlayView.setAlpha(0f);
                }

                invalidate();
            }
        });
        // Leaves the card untransformed at the anchor's coordinates and hides the faded views, so
        // the final state does not depend on which frames ran.
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                adTitleText.setVisibility(View.GONE);
                adBadgeView.setVisibility(View.GONE);
                skipText.setVisibility(View.GONE);
                backgroundView.setVisibility(View.GONE);
                overlayView.setVisibility(View.GONE);

                cardLayout.setScaleX(1.0f);
                cardLayout.setScaleY(1.0f);
                cardLayout.setTranslationY(0.0f);
                cardLayout.setX(anchorView.getX());
                cardLayout.setY(anchorView.getY());
                anchorView.setVisibility(VISIBLE);

                // This is the only place the button stage starts, and it is skipped after
                // destroy().
                if (!destroyed && buttonAnimator != null) {
                    buttonAnimator.start();
                }
            }
        });
        // A linear timeline makes the animated value equal to elapsed milliseconds, so the
        // keyframe thresholds above line up with time.
        expandAnimator.setInterpolator(new LinearInterpolator());
        expandAnimator.setStartDelay(500);
        expandAnimator.setDuration(960);

        // The button's start width is captured now, before any layout changes. Example: width 900
        // and height 150 at fraction 0.5 give 900 + (150-900)*0.5 = 525.
        final int width = cardLayout.getWidth();
        final int height = getResources().getDimensionPixelSize(R.dimen.ll);

        titleLabel.setText(nativeAd.cancelExpire());
        descLabel.setText(nativeAd.cancelShow());

        buttonAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        buttonAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = valueAnimator.getAnimatedFraction();
                // Writes the layout params directly; requestLayout is needed for the new width to
                // take effect.
                flashButton.getLayoutParams().width = (int) (width + (height - width) * fraction);
                flashButton.requestLayout();
            }
        });
        buttonAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Gives the ad icon the placeholder's size before the posted move below.
                adIconView.getLayoutParams().width = iconPlaceholder.getLayoutParams().width;
                adIconView.getLayoutParams().height = iconPlaceholder.getLayoutParams().height;

                appNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.lp));
                appDescView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.lk));
                appNameView.setTextColor(getResources().getColor(R.color.ba));
                appDescView.setTextColor(getResources().getColor(R.color.bk));
                appNameView.setLines(1);
                appDescView.setLines(1);
                appNameView.setMaxWidth(titleLabel.getWidth());
                appDescView.setMaxWidth(descLabel.getWidth());
                appDescView.setEllipsize(TextUtils.TruncateAt.END);
                appNameView.setEllipsize(TextUtils.TruncateAt.END);

                // Posted so that the positions are applied after the layout pass caused by the
                // size and text changes above.
                post(new Runnable() {
                    @Override
                    public void run() {
                        adIconView.setX(iconPlaceholder.getX());
                        adIconView.setY(iconPlaceholder.getY());
                        appNameView.setX(titleLabel.getX());
                        appNameView.setY(titleLabel.getY());
                        appDescView.setX(descLabel.getX());
                        appDescView.setY(descLabel.getY());

                        // The expand stage left these three at alpha 0; they become visible again
                        // only after reaching their new positions.
                        adIconView.setAlpha(1.0f);
                        appNameView.setAlpha(1.0f);
                        appDescView.setAlpha(1.0f);
                    }
                });
            }
        });
        // The button stage waits 200 ms after the expand stage ends, then runs for 360 ms.
        buttonAnimator.setStartDelay(200);
        buttonAnimator.setInterpolator(InterpolatorFactory.create(0.4f, 0.0f, 0.2f, 1.0f));
        buttonAnimator.setDuration(360);

        // A one-element array lets the anonymous listener write a value held by this method.
        final boolean[] skipClicked = {false};
        skipText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                skipClicked[0] = true;
                // The skip tap, not the layout listener, is what starts the prepared expand stage.
                if (!destroyed && expandAnimator != null) {
                    expandAnimator.start();
                }
                EventLogger.logEventWithParams("AppLock_PageUnlock_FullScreenAds_Clicked",
                        "Type",
                        "SkipButton");
            }
        });

    }

}
