/*
 * Provides a base card view that inflates its own card layout, paints a white rounded background
 * and builds a staggered grow-and-fade entrance animation, while subclasses add their own animator
 * through createAnimator. The constructors set every view field, so randomizeWidths and the
 * animators rely on construction having finished.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bridazo.test.module.notificationorganizer.views.AnimatedNotificationGroup;

public abstract class AnimatedCardView extends RelativeLayout {
  /**
   * Scale range for primaryBar's width: randomizeWidths draws a factor in [0.5, 0.9).
   */
  protected static final float HALF_SCALE_MIN = 0.5f;
  protected static final float HALF_SCALE_MAX = 0.9f;
  protected static final float SECOND_SCALE_MIN = 0.3f;
  protected static final float SECOND_SCALE_MAX = 0.7f;
  protected static final int FULL_ALPHA = 255;
  private static final long ANIMATION_DURATION = 240;
  private static final long STAGGER_DELAY = 60;
  protected View rootView;
  protected View primaryBar;
  protected View secondaryBar;
  protected View cardBackgroundView;
  protected LinearLayout contentLayout;
  protected AppCompatImageView iconView;

  public AnimatedCardView(Context context, int icon) {
    super(context);
    initViews(context, icon);
  }

  public AnimatedCardView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context, 0);
  }

  public AnimatedCardView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews(context, 0);
  }

  public abstract Animator createAnimator(int position, int cardCount);

  /**
   * Multiplies each bar's current layout width by a random factor. For example, 200 px with
   * Math.random() = 0.5 becomes (int)(200 * 0.7) = 140 px, and a second call scales the already
   * reduced width.
   */
  protected void randomizeWidths() {
    final float halfScale = (float) (HALF_SCALE_MIN + (HALF_SCALE_MAX - HALF_SCALE_MIN) * Math.random());
    final float secondScale = (float) (SECOND_SCALE_MIN + (SECOND_SCALE_MAX - SECOND_SCALE_MIN) * Math.random());

    ViewGroup.LayoutParams params = primaryBar.getLayoutParams();
    params.width = (int) (params.width * halfScale);

    params = secondaryBar.getLayoutParams();
    params.width = (int) (params.width * secondScale);

    // The params were edited in place, so a layout pass is requested to apply them.
    requestLayout();
  }

  private void initViews(Context context, int icon) {
    rootView = View.inflate(context, R.layout.g1, null);

    primaryBar = rootView.findViewById(R.id.a6y);
    secondaryBar = rootView.findViewById(R.id.a6z);
    cardBackgroundView = rootView.findViewById(R.id.a6v);
    contentLayout = (LinearLayout) rootView.findViewById(R.id.a6x);
    iconView = (AppCompatImageView) rootView.findViewById(R.id.a6w);
    // An icon of 0, which the attribute constructors pass, falls back to
    // AnimatedNotificationGroup.iconResIds[0].
    iconView.setImageResource(icon == 0 ? AnimatedNotificationGroup.iconResIds[0] : icon);

    // mutate() gives this card its own drawable state, so recoloring it here or in subclasses
    // leaves other users of the same background resource unchanged.
    final GradientDrawable cardBackground = (GradientDrawable) cardBackgroundView.getBackground().mutate();
    cardBackground.setColor(Color.argb(255, 255, 255, 255));
    cardBackground.setCornerRadius(getResources().getDimension(R.dimen.hx));

    addView(rootView);
  }

  public AnimatorSet createEntranceAnimator(int position) {
    final int height = getResources().getDimensionPixelSize(R.dimen.hi);

    final AnimatorSet animatorSet = new AnimatorSet();

    // Grows the background view from 0 to the R.dimen.hi height in pixels, applying its layout
    // params again on each frame.
    final ValueAnimator heightAnimator = ValueAnimator.ofInt(0, height);
    heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) cardBackgroundView.getLayoutParams();
        layoutParams.height = (int) animation.getAnimatedValue();
        cardBackgroundView.setLayoutParams(layoutParams);
      }
    });

    final ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
    animatorSet.playTogether(heightAnimator, alphaAnimator);
    animatorSet.setInterpolator(new AccelerateInterpolator());
    animatorSet.setDuration(ANIMATION_DURATION);
    // Staggers cards by position: position 3 waits 3 * 60 = 180 ms, and position 0 starts at once.
    animatorSet.setStartDelay(position * STAGGER_DELAY);
    return animatorSet;
  }
}
