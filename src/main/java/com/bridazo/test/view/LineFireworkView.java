/*
 * Draws a one-shot burst of short spokes radiating from the view's center, revealed through a
 * growing ring. On each animation frame, drawFrame repaints the spokes into an offscreen buffer
 * made in onSizeChanged. The update listener then moves the inner and outer ring radii, and onDraw
 * strokes a ring whose pixels come from that buffer through a BitmapShader, so only the spokes
 * between the two radii show. Nothing appears until the view has a non-zero size, and the ring is
 * drawn only while animating is set.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.velvovex.security.apps.antivirus.AppResources2;
import com.velvovex.security.apps.antivirus.EaseInInterpolator;
import com.velvovex.security.apps.antivirus.Nullable;

public class LineFireworkView extends View {
  private Paint linePaint = new Paint();
  private Paint arcPaint = new Paint();
  private Paint clearPaint = new Paint();
  private RectF arcBounds = new RectF();
  /**
   * Canvas over the offscreen bitmap; it stays null until the view has a non-zero size, and while
   * null drawFrame and onDraw skip their work.
   */
  private Canvas bufferCanvas;
  private BitmapShader shader;

  private float outerRadius;
  private float innerRadius;
  private float radiusRatio;
  private float lineLength;
  private float firstSegmentLength;
  private float secondSegmentLength;
  private float segmentGap;
  private float centerOffset;

  private float sinAngle;
  private float cosAngle;

  /**
   * Set for the length of a run; it blocks a second startAnimation and gates the ring drawing in
   * onDraw.
   */
  private boolean animating;

  private static final long ANIMATION_DURATION = 760;

  private static final int DEFAULT_STROKE_WIDTH = 2;

  public interface AnimationEndListener {
    void onAnimationEnd();
  }

  public LineFireworkView(Context context) {
    super(context);
    init(context, null);
  }

  public LineFireworkView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public LineFireworkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    if (w > 0 && h > 0) {
      // Example: width 200 and ratio 0.5 give centerOffset 150 and innerRadius 50; at density 1
      // the default segments add 10 + 5 + 8, so outerRadius starts at 73.
      centerOffset = ((1 + radiusRatio) * w) / 2F;

      innerRadius = centerOffset - w / 2F;
      outerRadius = innerRadius + firstSegmentLength + segmentGap + secondSegmentLength;

      final Bitmap buffer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      bufferCanvas = new Canvas(buffer);

      shader = new BitmapShader(buffer, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (animating) {
      if (bufferCanvas != null) {
        // The stroke's centerline lies midway between the radii and its width is their difference,
        // so the band covers exactly innerRadius to outerRadius.
        float middle = 0.5F * (outerRadius + innerRadius);
        arcBounds.set(getWidth() / 2F - middle, getHeight() / 2 - middle, getWidth() / 2F + middle, getHeight() / 2F + middle);

        // a ring between the inner and outer radius, filled from the buffer via the shader
        arcPaint.setStrokeWidth(outerRadius - innerRadius);
        canvas.drawArc(arcBounds, 0, 360, false, arcPaint);

      }
    }
  }

  public void startAnimation(final AnimationEndListener animationEndListener, long delay) {
    if (!animating) {
      animating = true;

      // Each update first paints the spokes for the current value, then moves the radii and
      // requests a redraw.
      final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
      animator.setInterpolator(new EaseInInterpolator());
      animator.setStartDelay(delay);
      animator.setDuration(ANIMATION_DURATION);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        private AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
        private DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

        public void onAnimationUpdate(ValueAnimator psAnimator) {
          final float animation = (float) psAnimator.getAnimatedValue();

          drawFrame(animation);

          final float drawingLength = firstSegmentLength + segmentGap + secondSegmentLength + lineLength;

          // The inner radius holds for the first three quarters. After that, 4 * (animation -
          // 0.75) rescales the last quarter to 0..1, and the accelerating curve pushes the radius
          // out by up to drawingLength, closing the ring from inside.
          innerRadius = animation < 0.75F ? (centerOffset - (float) getWidth() / 2F)
              : (centerOffset + accelerateInterpolator.getInterpolation(4 * (animation - 0.75F)) * drawingLength - (float) getWidth() / 2F);

          // At 0 the outer radius equals the inner one, giving a zero-width ring. At 1 both reach
          // start + drawingLength, so the ring vanishes again.
          outerRadius = (centerOffset + decelerateInterpolator.getInterpolation(animation) * drawingLength) - (float) getWidth() / 2F;
          invalidate();
        }
      });

      animator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          super.onAnimationEnd(animation);

          // Cleared before notifying, so the listener may call startAnimation again; once it is
          // cleared, onDraw stops drawing the ring.
          animating = false;

          if (animationEndListener != null) animationEndListener.onAnimationEnd();
        }
      });

      animator.start();
    }
  }


  private void drawFrame(float animation) {
    if (bufferCanvas != null) {

      // CLEAR mode wipes the buffer to transparent so the previous frame's spokes don't linger.
      bufferCanvas.drawPaint(clearPaint);

      // The segments slide outward: at 0 they begin one full segment span before centerOffset, and
      // at 1 they begin at centerOffset + lineLength - 2.
      float initX = centerOffset - (1 - animation) * (firstSegmentLength + segmentGap + secondSegmentLength);
      float startX1 = initX + (lineLength - 2) * animation;
      float endX1 = startX1 + firstSegmentLength;
      float startX2 = endX1 + segmentGap;
      float endX2 = startX2 + secondSegmentLength;

      float y = (float) getHeight() / 2F;

      float xInnerTop;
      float yInnerTop;
      float xInnerBottom;
      float yInnerBottom;
      // This line runs radially from just past the segments' rest span for lineLength more, tilted
      // 15 degrees from the spoke. It ignores the animation value and shows only when the ring
      // reaches it.
      float offset = centerOffset + firstSegmentLength + segmentGap + secondSegmentLength - (float) getWidth() / 2F;
      xInnerTop = offset * cosAngle + (float) getWidth() / 2F;
      yInnerTop = (float) getHeight() / 2F - offset * sinAngle;

      offset = centerOffset + firstSegmentLength + segmentGap + secondSegmentLength + lineLength - (float) getWidth() / 2F;
      xInnerBottom = offset * cosAngle + (float) getWidth() / 2F;
      yInnerBottom = (float) getHeight() / 2F - offset * sinAngle;

      // Twelve copies at 30-degree steps fill the circle, and the 15-degree tilted lines fall
      // midway between neighbouring spokes; save and restore keep rotations from accumulating.
      for (int i = 0; i < 12; i++) {
        bufferCanvas.save();
        bufferCanvas.rotate(30 * i, getWidth() / 2F, getHeight() / 2F);
        bufferCanvas.drawLine(startX1, y, endX1, y, linePaint);
        bufferCanvas.drawLine(startX2, y, endX2, y, linePaint);
        bufferCanvas.drawLine(xInnerTop, yInnerTop, xInnerBottom, yInnerBottom, linePaint);
        bufferCanvas.restore();
      }

      arcPaint.setShader(shader);
    }
  }


  private void init(Context context, AttributeSet attrs) {
    // Sizes scale with screen density. The attribute path reads indices 0 to 5 of the styleable
    // and falls back to the same defaults truncated to whole pixels.
    float density = context.getResources().getDisplayMetrics().density;

    float strokeWidth = 1.2F * density;

    if (attrs == null) {
      radiusRatio = 0.5F;
      lineLength = 10 * density;
      firstSegmentLength = 10 * density;
      secondSegmentLength = 8 * density;
      segmentGap = 5 * density;
    } else {
      TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources2.Styleable.LineFireworkView);

      strokeWidth = typedArray.getDimensionPixelSize(0, (int) (1.2F * density));

      radiusRatio = typedArray.getFloat(1, 0.5F);
      lineLength = typedArray.getDimensionPixelSize(2, (int) (10 * density));
      firstSegmentLength = typedArray.getDimensionPixelSize(3, (int) (10 * density));
      secondSegmentLength = typedArray.getDimensionPixelSize(4, (int) (8 * density));
      segmentGap = typedArray.getDimensionPixelSize(5, (int) (5 * density));

      typedArray.recycle();
    }

    sinAngle = (float) (Math.sin(Math.PI / 12));
    cosAngle = (float) (Math.cos(Math.PI / 12));

    linePaint.setAntiAlias(true);
    linePaint.setStyle(Paint.Style.STROKE);
    linePaint.setStrokeWidth(strokeWidth);
    linePaint.setColor(0xfffff600);

    arcPaint.setAntiAlias(true);
    arcPaint.setStyle(Paint.Style.STROKE);
    arcPaint.setColor(0xff000000);

    clearPaint.setAntiAlias(true);
    clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
  }
}
