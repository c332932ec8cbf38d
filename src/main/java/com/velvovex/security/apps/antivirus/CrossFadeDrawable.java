/*
 * Draws a start drawable and fades an end drawable in over it for a requested duration, replacing
 * null children with a shared empty drawable. startTransition only arms the fade. The next draw
 * records the start time, and each later draw derives the end drawable's alpha from elapsed time
 * and invalidates itself until the fade completes. The children share this drawable's bounds and
 * color filter, and their invalidate and schedule requests are forwarded to its callback.
 * LayerState lets the pair be rebuilt from the children's constant states.
 */
package com.velvovex.security.apps.antivirus;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public final class CrossFadeDrawable extends Drawable implements Drawable.Callback {
  /**
   * Stands in for a missing child: it draws nothing, ignores alpha and filters, and its constant
   * state hands back the same singleton.
   */
  static final class EmptyDrawable extends Drawable {
    static final EmptyDrawable EMPTY = new EmptyDrawable();
    private static final EmptyConstantState EMPTY_STATE = new EmptyConstantState();

    private EmptyDrawable() {}

    @Override
    public final void draw(Canvas canvas) {}

    @Override
    public final ConstantState getConstantState() {
      return EMPTY_STATE;
    }

    @Override
    public final int getOpacity() {
      // This drawable paints nothing.
      return PixelFormat.TRANSPARENT;
    }

    @Override
    public final void setAlpha(int alpha) {}

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {}
  }

  static final class LayerState extends ConstantState {
    int ownConfigurations;
    int childConfigurations;
    ConstantState startState;
    ConstantState endState;

    /**
     * Copies only the configuration masks. startState and endState stay null until
     * getConstantState fills them, and newDrawable needs both.
     */
    LayerState(LayerState that) {
      if (that != null) {
        this.ownConfigurations = that.ownConfigurations;
        this.childConfigurations = that.childConfigurations;
      }
    }

    @Override
    public final int getChangingConfigurations() {
      return ownConfigurations;
    }

    @Override
    public final Drawable newDrawable() {
      CrossFadeDrawable copy = new CrossFadeDrawable(startState.newDrawable(), endState.newDrawable());
      copy.layerState.ownConfigurations = ownConfigurations;
      return copy;
    }
  }

  private int alpha = 255;
  // 0: idle, 1: transition requested, 2: transition running
  private int animationState = 0;
  /**
   * Value of alpha when the transition started; the fade ends with the end drawable at this level.
   */
  private int alphaSnapshot;
  private int currentAlpha = 0;
  /**
   * When false, the start drawable stays at full alpha under the fading end drawable instead of
   * fading out.
   */
  private boolean crossFadeEnabled = true;
  private int duration;
  private Drawable endDrawable;
  private boolean constantStateChecked;
  private boolean constantStateAvailable;
  private boolean mutated;
  private boolean opacityResolved;
  private int opacity;
  private LayerState layerState;
  private Drawable startDrawable;
  private long startTime;
  private int startOffset;

  public CrossFadeDrawable(Drawable start, Drawable end) {
    this(null);

    if (start == null) {
      start = EmptyDrawable.EMPTY;
    }

    startDrawable = start;
    start.setCallback(this);
    layerState.childConfigurations |= start.getChangingConfigurations();

    if (end == null) {
      end = EmptyDrawable.EMPTY;
    }

    endDrawable = end;
    end.setCallback(this);
    layerState.childConfigurations |= end.getChangingConfigurations();
  }

  CrossFadeDrawable(LayerState state) {
    layerState = new LayerState(state);
  }

  /**
   * Only arms the transition. Timing starts at the next draw, so a delay before the first frame
   * does not eat into the duration.
   */
  public final void startTransition(int durationMillis) {
    startOffset = 0;
    alphaSnapshot = alpha;
    currentAlpha = 0;
    duration = durationMillis;
    animationState = 1;

    invalidateSelf();
  }

  public final void setCrossFadeEnabled(boolean enabled) {
    crossFadeEnabled = enabled;
  }

  public final boolean hasConstantState() {
    if (!constantStateChecked) {
      constantStateAvailable = startDrawable.getConstantState() != null && endDrawable.getConstantState() != null;
      constantStateChecked = true;
    }

    return constantStateAvailable;
  }

  public final Drawable getStartDrawable() {
    return startDrawable;
  }

  public final Drawable getEndDrawable() {
    return endDrawable;
  }

  public final void resetTransition() {
    currentAlpha = 0;
    animationState = 0;

    invalidateSelf();
  }

  @Override
  public final void draw(Canvas canvas) {
    boolean done;
    switch (animationState) {
      case 1:
        // First frame after startTransition: record the clock and draw only the start drawable,
        // since currentAlpha is still 0.
        startTime = SystemClock.uptimeMillis();
        animationState = 2;
        done = false;
        break;

      case 2:
        done = true;
        if (startTime >= 0L) {
          // For example, a duration of 300 with 150 ms elapsed gives 0.5, so an alphaSnapshot of
          // 255 draws the end drawable at 127. At 300 or later the value clamps to 255 and the
          // state returns to idle.
          float normalized = (float) (SystemClock.uptimeMillis() - startTime) / duration;

          done = normalized >= 1.0F;
          if (done) {
            animationState = 0;
          }

          currentAlpha = (int) (Math.min(normalized, 1.0F) * alphaSnapshot);
        }
        break;

      default:
        done = true;
        break;
    }

    int currentAlpha = this.currentAlpha;
    boolean crossFade = crossFadeEnabled;
    Drawable startDrawable = this.startDrawable;
    Drawable endDrawable = this.endDrawable;

    if (done) {
      // The start drawable shows when cross-fading is off or the end has not faded in. The end
      // drawable shows only once currentAlpha reaches alpha, so with cross-fading off both can
      // show.
      if (!crossFade || currentAlpha == 0) {
        startDrawable.draw(canvas);
      }

      if (currentAlpha == alpha) {
        endDrawable.setAlpha(alpha);
        endDrawable.draw(canvas);
      }
    } else {
      // The start drawable fades out as the end fades in. Its alpha is restored after drawing, so
      // the child is left unchanged between frames.
      if (crossFade) {
        startDrawable.setAlpha(alpha - currentAlpha);
      }

      startDrawable.draw(canvas);

      if (crossFade) {
        startDrawable.setAlpha(alpha);
      }

      if (currentAlpha > 0) {
        endDrawable.setAlpha(currentAlpha);
        endDrawable.draw(canvas);
        endDrawable.setAlpha(alpha);
      }

      // Requests the next frame. The idle branch does not, which ends the animation loop.
      invalidateSelf();
    }
  }

  @Override
  public final int getChangingConfigurations() {
    return super.getChangingConfigurations() | this.layerState.ownConfigurations | this.layerState.childConfigurations;
  }

  @Override
  public final ConstantState getConstantState() {
    if (hasConstantState()) {
      // Snapshots configurations and the children's states into the shared LayerState so that
      // newDrawable can rebuild both children.
      this.layerState.ownConfigurations = getChangingConfigurations();
      this.layerState.startState = startDrawable.getConstantState();
      this.layerState.endState = endDrawable.getConstantState();

      return this.layerState;
    }

    return null;
  }

  @Override
  public final int getIntrinsicHeight() {
    return Math.max(startDrawable.getIntrinsicHeight(), endDrawable.getIntrinsicHeight());
  }

  @Override
  public final int getIntrinsicWidth() {
    return Math.max(startDrawable.getIntrinsicWidth(), endDrawable.getIntrinsicWidth());
  }

  @Override
  public final int getOpacity() {
    if (!opacityResolved) {
      opacity = Drawable.resolveOpacity(startDrawable.getOpacity(), endDrawable.getOpacity());

      opacityResolved = true;
    }

    return opacity;
  }

  @Override
  public final void invalidateDrawable(Drawable who) {
    Drawable.Callback cb = getCallback();

    if (cb != null) {
      cb.invalidateDrawable(this);
    }
  }

  @Override
  public final Drawable mutate() {
    // Mutates the children once. If super.mutate returns another drawable, this one is left as is.
    // If either child lacks constant state, it throws.
    if (!mutated && super.mutate() == this) {
      if (!hasConstantState()) {
        throw new IllegalStateException("One or more children of this LayerDrawable does not have constant state; this drawable cannot be mutated.");
      }

      startDrawable.mutate();
      endDrawable.mutate();

      mutated = true;
    }

    return this;
  }

  @Override
  protected final void onBoundsChange(Rect bounds) {
    this.startDrawable.setBounds(bounds);
    this.endDrawable.setBounds(bounds);
  }

  @Override
  public final void scheduleDrawable(Drawable who, Runnable what, long when) {
    Drawable.Callback cb = getCallback();

    if (cb != null) {
      cb.scheduleDrawable(this, what, when);
    }
  }

  @Override
  public final void setAlpha(int alpha) {
    // Keeps a finished fade finished. For example, with alpha 255 and currentAlpha 255,
    // setAlpha(128) sets both to 128, so the idle branch still draws the end drawable.
    if (currentAlpha == this.alpha) {
      currentAlpha = alpha;
    }

    this.alpha = alpha;
    invalidateSelf();
  }

  @Override
  public final void setColorFilter(ColorFilter cf) {
    startDrawable.setColorFilter(cf);
    endDrawable.setColorFilter(cf);
  }

  @Override
  public final void unscheduleDrawable(Drawable who, Runnable what) {
    Drawable.Callback cb = getCallback();

    if (cb != null) {
      cb.unscheduleDrawable(this, what);
    }
  }
}
