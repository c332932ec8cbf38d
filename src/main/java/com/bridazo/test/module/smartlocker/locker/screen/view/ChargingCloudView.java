/*
 * Draws two rings of cloud bitmaps that spin, scale up from 5% and fade in and out in a repeating
 * pass. onMeasure sizes the clouds from the view, and onDraw decodes the two bitmaps at that size
 * and rotates copies of them around the centre by the angles the rotation and tilt animators
 * write. start() runs the animators at once and reposts itself while looping is true. Fade-in
 * chains to hold and hold chains to fade-out through end listeners that check hidden. stop()
 * cancels every animator and the pending repost, and stopLooping lets the current pass finish.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.velvovex.security.apps.antivirus.BitmapUtils;
import com.velvovex.security.apps.antivirus.InterpolatorFactory;
import com.velvovex.security.apps.antivirus.R;

public class ChargingCloudView extends View {

  private int viewWidth;
  private int viewHeight;
  private int cloudWidth;
  private int cloudHeight;

  /**
   * Decoded lazily in onDraw at the measured cloud size and then kept, so a later remeasure does
   * not rebuild them.
   */
  private Bitmap cloudBitmapBack;
  private Bitmap cloudBitmapFront;
  private Paint paint;
  private ObjectAnimator fadeInAnimator;
  private ObjectAnimator fadeOutAnimator;
  private ObjectAnimator holdAnimator;
  private ObjectAnimator scaleXAnimator;
  private ObjectAnimator scaleYAnimator;

  /**
   * Extra turn of the five back clouds, driven from 0 to 200 degrees by rotationAnimator.
   */
  private float rotationAngle;
  private ValueAnimator rotationAnimator;
  /**
   * Extra turn of the seven front clouds, driven from 0 to 60 degrees by tiltAnimator.
   */
  private float tiltAngle;
  private ValueAnimator tiltAnimator;
  private Handler handler = new Handler();
  private boolean looping = true;
  /**
   * True while stopped, so the fade end listeners, which also fire on cancel, don't chain the next
   * alpha stage.
   */
  private boolean hidden = false;

  public ChargingCloudView(Context context) {
    super(context);
    init();
  }

  public ChargingCloudView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ChargingCloudView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    createAnimators();
  }


  @Override
  protected void onDraw(Canvas canvas) {
    // Skips drawing until onMeasure has given a non-zero cloud size, since the bitmaps are decoded
    // at that size.
    if (cloudWidth > 0 && cloudHeight > 0) {
      if (cloudBitmapFront == null) {
        cloudBitmapFront = BitmapUtils
            .drawableToBitmap(getResources().getDrawable(R.drawable.dj), cloudWidth, cloudHeight);
      }
      if (cloudBitmapBack == null) {
        cloudBitmapBack = BitmapUtils
            .drawableToBitmap(getResources().getDrawable(R.drawable.dk), cloudWidth, cloudHeight);
      }
      // Each draw places a cloud at the right edge, vertically centred, and the rotations about
      // the centre spread the copies round a ring; the back clouds land at rotationAngle -60, +0,
      // +60, +160 and +200 degrees.
      canvas.rotate(-60f, getWidth() / 2, getHeight() / 2);
      canvas.rotate(rotationAngle, getWidth() / 2, getHeight() / 2);

      canvas.drawBitmap(cloudBitmapBack, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2,
          paint);

      canvas.rotate(60f, getWidth() / 2, getHeight() / 2);
      canvas.drawBitmap(cloudBitmapBack, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2,
          paint);

      canvas.rotate(60f, getWidth() / 2, getHeight() / 2);
      canvas.drawBitmap(cloudBitmapBack, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2,
          paint);

      canvas.rotate(100f, getWidth() / 2, getHeight() / 2);
      canvas.drawBitmap(cloudBitmapBack, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2,
          paint);

      canvas.rotate(40f, getWidth() / 2, getHeight() / 2);
      canvas.drawBitmap(cloudBitmapBack, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2,
          paint);

      // The net canvas angle becomes 200 - 305 = -105 degrees whatever rotationAngle is, so the
      // front clouds sit at tiltAngle -105, -75, -15, 45, 75, 125 and 145 degrees.
      canvas.rotate(-(rotationAngle + 305f), getWidth() / 2, getHeight() / 2);

      canvas.rotate(tiltAngle, getWidth() / 2, getHeight() / 2);
      canvas.drawBitmap(cloudBitmapFront, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2,
          paint);

      canvas.rotate(30f, getWidth() / 2, getHeight() / 2);
      canvas.drawBitmap(cloudBitmapFront, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2,
          paint);

      canvas.rotate(60f, getWidth() / 2, getHeight() / 2);
      canvas.drawBitmap(cloudBitmapFront, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2,
          paint);

      canvas.rotate(60f, getWidth() / 2, getHeight() / 2);
      canvas.drawBitmap(cloudBitmapFront, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2,
          paint);

      canvas.rotate(30f, getWidth() / 2, getHeight() / 2);
      canvas.drawBitmap(cloudBitmapFront, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2,
          paint);

      canvas.rotate(50f, getWidth() / 2, getHeight() / 2);
      canvas.drawBitmap(cloudBitmapFront, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2,
          paint);

      canvas.rotate(20f, getWidth() / 2, getHeight() / 2);
      canvas.drawBitmap(cloudBitmapFront, viewWidth - cloudWidth, viewHeight / 2 - cloudHeight / 2,
          paint);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    viewWidth = getMeasuredWidth();
    viewHeight = getMeasuredHeight();

    // Integer division runs before the multiply: a 500 by 503 view gives 100 by 400 clouds, not
    // 402.
    cloudWidth = viewWidth / 5;
    cloudHeight = viewHeight / 5 * 4;
  }

  public void start() {
    // stop() leaves hidden true and the view invisible, so hidden is cleared only after it and
    // visibility is restored before the animators run.
    looping = true;
    stop();
    hidden = false;

    setVisibility(View.VISIBLE);
    // start the animation immediately
    startAnimators();
    // restart the animation every 4340 ms while looping
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if (looping) {
          startAnimators();
          handler.postDelayed(this, 720 + 1240 + 2380);
        }
      }
    }, 720 + 1240 + 2380);
  }

  /**
   * Cancelling fires onAnimationEnd on the chained animators, so hidden is set first to keep them
   * from starting the next stage; removeCallbacksAndMessages(null) drops the pending restart.
   */
  public void stop() {
    hidden = true;
    setVisibility(INVISIBLE);
    rotationAnimator.cancel();
    tiltAnimator.cancel();
    fadeInAnimator.cancel();
    fadeOutAnimator.cancel();
    holdAnimator.cancel();
    scaleYAnimator.cancel();
    scaleXAnimator.cancel();
    handler.removeCallbacksAndMessages(null);
  }

  /**
   * Only clears the flag: the running pass finishes, the next posted run does nothing, and the
   * view ends at alpha 0 once fade-out completes.
   */
  public void stopLooping() {
    looping = false;
  }

  /**
   * Hold and fade-out are not started here; they follow fade-in through the end listener chain.
   */
  private void startAnimators() {
    rotationAnimator.start();
    tiltAnimator.start();
    fadeInAnimator.start();
    scaleXAnimator.start();
    scaleYAnimator.start();

  }

  private void createAnimators() {
    fadeInAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
    fadeInAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.17f, 0.0f, 0.2f, 1));
    fadeInAnimator.setDuration(720);
    fadeInAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (!hidden) {
          holdAnimator.start();
        }
      }
    });
    // Alpha 1 to 1 keeps the view opaque for 1240 ms, giving a timed gap before fade-out.
    holdAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 1f);
    holdAnimator.setDuration(1240);
    holdAnimator.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animation) {
        if (!hidden) {
          fadeOutAnimator.start();
        }
      }
    });
    fadeOutAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
    fadeOutAnimator.setInterpolator(new LinearInterpolator());
    fadeOutAnimator.setDuration(1240);

    scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0.05f, 1f);
    scaleXAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.17f, 0.0f, 0.2f, 1));
    // Scale lasts 2360 ms, so it ends 400 ms into fade-out (fade-in plus hold is 1960 ms).
    scaleXAnimator.setDuration(720 + 1240 + 400);
    scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0.05f, 1f);
    scaleYAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.17f, 0.0f, 0.2f, 1));
    scaleYAnimator.setDuration(720 + 1240 + 400);

    rotationAngle = 0f;
    rotationAnimator = ValueAnimator.ofFloat(0f, 200f);
    // Rotation and tilt both last 3200 ms, the length of the whole fade chain, and each update
    // repaints the view.
    rotationAnimator.setDuration(720 + 1240 + 1240);
    rotationAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.07f, 0.0f, 0.29f, 0.39f));
    rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        rotationAngle = (float) animation.getAnimatedValue();
        invalidate();
      }
    });

    tiltAngle = 0f;
    tiltAnimator = ValueAnimator.ofFloat(0f, 60f);
    tiltAnimator.setDuration(720 + 1240 + 1240);
    tiltAnimator.setInterpolator(InterpolatorFactory.createCubicBezier(0.07f, 0.0f, 0.32f, 0.54f));
    tiltAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        tiltAngle = (float) animation.getAnimatedValue();
        invalidate();
      }
    });

  }
}
