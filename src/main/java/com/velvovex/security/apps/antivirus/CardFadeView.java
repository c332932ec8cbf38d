/*
 * Implements a card whose background fades between white and light gray. createAnimator dims it,
 * and createSlideAnimator brightens it back and then moves the card vertically. Each card
 * randomizes its bar widths at construction.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.animation.AccelerateDecelerateInterpolator;

public class CardFadeView extends AnimatedCardView {
  private static final int   MAIN_DURATION  = 500;
  private static final int   FADE_DURATION  = 200;
  private static final int   SLIDE_DURATION = 300;
  private static final int   HIDE_DURATION  = 200;

  public CardFadeView(Context context, int icon) {
    super(context, icon);
    randomizeWidths();
  }

  @Override
  public Animator createAnimator(int position, int cardCount) {
    // Gray level 255 is white and 200 is a light gray; Color.rgb(v, v, v) keeps the background
    // opaque while darkening.
    final ValueAnimator mainAnimator = createColorAnimator(255, 200);
    mainAnimator.setDuration(MAIN_DURATION);

    return mainAnimator;
  }

  public Animator createSlideAnimator(float startY) {
    ValueAnimator animator = createColorAnimator(200, 255);
    animator.setDuration(HIDE_DURATION);

    // getY() is read now, so the slide starts from where the card was when this animator was
    // built, not when it runs.
    ObjectAnimator slide = ObjectAnimator.ofFloat(this, "y", getY(), startY);
    slide.setDuration(SLIDE_DURATION);
    slide.setInterpolator(new AccelerateDecelerateInterpolator());

    final AnimatorSet animatorSet = new AnimatorSet();
    // Brightening finishes before the slide starts: 200 ms, then 300 ms, for 500 ms in total.
    animatorSet.playSequentially(animator, slide);

    return animatorSet;
  }

  @NonNull
  private ValueAnimator createColorAnimator(int startColor, int endColor) {
    // Every animator from this helper writes to the same mutated drawable, replacing the white set
    // by the base class.
    final GradientDrawable cardBackground = (GradientDrawable) cardBackgroundView.getBackground().mutate();
    cardBackground.setCornerRadius(getResources().getDimension(R.dimen.hx));

    final ValueAnimator mainAnimator = ValueAnimator.ofInt(startColor, endColor);
    mainAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        cardBackground.setColor(Color.rgb(value, value, value));
      }
    });
    return mainAnimator;
  }
}
