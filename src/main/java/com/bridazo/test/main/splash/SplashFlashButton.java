/*
 * Overlays a two-tone sweep on the button while a flash runs. In an offscreen layer it draws a
 * rounded rectangle in one colour, then a lighter rectangle from the sweep position to the right
 * edge, composited with SRC_IN so it shows only inside the rounded shape. startFlash drives the
 * sweep with one animator that restarts itself for six passes. stopFlash, or the end of the last
 * pass, clears the running flag and the count, so a later startFlash starts again from one.
 */
package com.bridazo.test.main.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.velvovex.security.apps.antivirus.BitmapUtils;
import com.velvovex.security.apps.antivirus.SystemUtils;

public class SplashFlashButton extends AppCompatButton {
    private RectF progressRect;
    private RectF backgroundRect;
    private Paint paint;
    private PorterDuffXfermode xfermode;
    /**
     * Converted from dp once, when the class is initialised, and shared by all instances.
     */
    private static final float cornerRadius = SystemUtils.dpToPx(20.8f);
    private static final int MAX_FLASH_COUNT = 6;
    /**
     * Counts passes of the current flash, starting at 1; with the check in onAnimationEnd this
     * gives six passes in all.
     */
    private int flashCount = 1;
    private boolean running;

    ValueAnimator flashAnimator;

    public SplashFlashButton(Context context) {
        super(context);
        initPaint(context);
    }

    public SplashFlashButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public SplashFlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        progressRect = new RectF(0, 0, 0, 0);
        backgroundRect = new RectF(0, 0, 0, 0);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }

    public void startFlash() {
        // The guard keeps a second call during a flash from building another animator.
        if (!running) {
            running = true;
            flashAnimator = ValueAnimator.ofFloat(0f, 1f);
            flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The lighter band runs from currentX to the right edge, so it shrinks as the
                    // sweep moves right. With a width of 300 and fraction 0.995, currentX is
                    // 298.5, less than 2 px short, so it snaps to 300, leaving an empty band, and
                    // alpha drops to 0; onDraw hands this paint to saveLayer before recolouring
                    // it.
                    float currentX = animation.getAnimatedFraction() * getWidth();
                    if (getWidth() - currentX < 2) {
                        currentX = getWidth();
                        paint.setAlpha(0);
                    } else {
                        paint.setAlpha(255);
                    }
                    progressRect.set(currentX, 0, getWidth(), getHeight());
                    invalidate();
                }
            });
            flashAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Restarting from inside the end callback reuses the same animator, with a 266
                    // ms delay before each later pass; the else branch runs after the sixth pass.
                    if (running && flashCount < MAX_FLASH_COUNT) {
                        flashCount++;
                        flashAnimator.setStartDelay(266);
                        flashAnimator.start();
                    } else {
                        flashAnimator.removeAllListeners();
                        flashAnimator.cancel();
                        flashCount = 1;
                        running = false;
                        invalidate();
                    }
                }
            });
            flashAnimator.setDuration(1500).setInterpolator(new LinearInterpolator());
            flashAnimator.start();
        }
    }

    public void stopFlash() {
        running = false;
        flashCount = 1;
        if (flashAnimator != null) {
            // Listeners are removed before cancel so the end callback that cancel triggers cannot
            // restart the sweep.
            flashAnimator.removeAllListeners();
            flashAnimator.cancel();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Sizes wider than the screen or taller than 100 dp are ignored and the previous rectangle
        // is kept; until a size passes, it stays empty and no overlay shows.
        if (w > 0 && h > 0 && w <= BitmapUtils.getScreenWidth(getContext()) && h <= BitmapUtils.dipToPx(getContext(), 100)) {
            backgroundRect.set(0, 0, w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), paint, Canvas.ALL_SAVE_FLAG);
            paint.setColor(Color.parseColor("#fffd6c6a"));
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, paint);
            paint.setXfermode(xfermode);
            paint.setColor(Color.parseColor("#ffffa1a3"));
            canvas.drawRect(progressRect, paint);
            paint.setXfermode(null);
            canvas.restoreToCount(save);
        }
    }
}
