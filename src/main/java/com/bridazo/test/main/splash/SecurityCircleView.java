/*
 * Draws a square scanning animation: a circle image scaled to 82% of the view, nine small ring
 * images placed at fixed fractions of it, and a thin gradient band sweeping up and down across the
 * circle. start runs two animators together. One reports progress 0 to 100 through the listener
 * over the whole run; the other plays six 1500 ms sweeps with 266 ms pauses, alternating upward
 * sweeps that reveal the rings and downward sweeps that hide them. Each sweep frame updates the
 * band's width, position and the ring rectangles, then invalidates so onDraw paints them; stop
 * cancels both without reporting to the listener.
 */
package com.bridazo.test.main.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.velvovex.security.apps.antivirus.BitmapUtils;
import com.velvovex.security.apps.antivirus.InterpolatorFactory;
import com.velvovex.security.apps.antivirus.Nullable;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.SystemUtils;

public class SecurityCircleView extends View {

    /**
     * Sweeps per run; odd-numbered sweeps move up, even ones down.
     */
    private static final int maxLoops = 6;
    /**
     * Length of one sweep; with loopDelay, a run lasts 6 × 1500 + 5 × 266 = 10330 ms, which start
     * also uses as the progress animator's duration.
     */
    public static final long expandDuration = 1500;
    public static final long loopDelay = 266;
    /**
     * Band thickness; ovalRect's bottom minus top always works out to twice gradientHeight / 2,
     * whatever the sweep position.
     */
    private final static int gradientHeight = SystemUtils.dpToPx(3);
    /**
     * Pixel size the ring drawable is rendered at, once; each ring is then scaled into its own
     * ringSizes entry.
     */
    private final static int thumbSize = SystemUtils.dpToPx(28);
    /**
     * Alpha of the circle drawable, and of the band while it has width.
     */
    public static final int maxAlpha = 170;
    private static final int ringCount = 9;

    /**
     * Shader stops for the band: the middle stop is more opaque than the two ends.
     */
    private int[] gradientColors = {0x11FFFFFF, 0x88FFFFFF, 0x11FFFFFF};
    private float[] gradientPositions = {0.0f, 0.5f, 1.0f};
    private LinearGradient gradient;
    /**
     * Horizontal inset of the band from each side: viewWidth / 2 collapses it to zero width, 0
     * makes it span the whole view.
     */
    private float radius;
    /**
     * One-based index of the current sweep; its parity picks the direction and the interpolator.
     */
    private int loopIndex = 1;
    private Paint ringPaint;
    private RectF ovalRect;
    private Paint gradientPaint;
    private RectF[] ringRects;
    /**
     * Per-ring top and left edges as fractions of the circle bitmap's height and width, with
     * ringSizes in pixels and ringColors as tints; all are indexed together up to ringCount.
     */
    private float[] ringYRatios = {0.800f, 0.678f, 0.606f, 0.582f, 0.350f, 0.356f, 0.268f, 0.206f, 0.0976f};
    private float[] ringXRatios = {0.474f, 0.668f, 0.233f, 0.447f, 0.569f, 0.26f, 0.468f, 0.078f, 0.556f};
    private float[] ringSizes = {SystemUtils.dpToPx(17.3f), SystemUtils.dpToPx(10.7f), SystemUtils.dpToPx(14.3f),
            SystemUtils.dpToPx(17f), SystemUtils.dpToPx(28f), SystemUtils.dpToPx(20f), SystemUtils.dpToPx(17.3f),
            SystemUtils.dpToPx(12f), SystemUtils.dpToPx(12f)};
    private int[] ringColors = {0x66FFFFFF, 0x66FFFFFF,  0x7FFFFFFF, 0x32FFFFFF, 0xB3FFFFFF, 0xDFFFFFFF, 0x1AFFFFFF, 0x32FFFFFF, 0x7FFFFFFF};
    private int bitmapWidth;
    private ValueAnimator progressAnimator;
    private ValueAnimator pulseAnimator;
    private SecurityCircleListener listener;
    private Bitmap circleBitmap;
    private int viewWidth;
    private int viewHeight;
    private Bitmap ringBitmap;
    private int bitmapHeight;
    private int progress;
    private boolean isRunning;
    /**
     * Eases odd (upward) sweeps; shrinkInterpolator eases even (downward) ones.
     */
    private TimeInterpolator expandInterpolator = InterpolatorFactory.create(0.4f, 0.0f, 0.2f, 1.0f);
    private TimeInterpolator shrinkInterpolator = InterpolatorFactory.create(0.8f, 0.0f, 0.6f, 1.0f);

    public SecurityCircleView(Context context) {
        super(context);
        init();
    }

    public SecurityCircleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecurityCircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        ovalRect = new RectF(0, 0, 0, 0);
        ringPaint = new Paint();
        ringRects = new RectF[ringCount];
        // Ring rectangles start empty, so no ring shows until the first sweep frame sets them.
        for (int i = 0; i < ringCount; i++) {
            ringRects[i] = new RectF(0, 0, 0, 0);
        }
    }

    public void setSecurityCircleViewListener(SecurityCircleListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both bitmaps are built on the first draw from the size measured by then and kept
        // afterwards. ARGB_8888 keeps transparency, and RGB_565 is used only for an opaque
        // drawable.
        if (circleBitmap == null) {
            bitmapWidth = viewWidth * 82 / 100;
            bitmapHeight = viewHeight * 82 / 100;
            Drawable circleDrawable = getResources().getDrawable(R.drawable.a1f);
            circleDrawable.setAlpha(maxAlpha);
            Bitmap.Config config =
                    circleDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565;
            circleBitmap = BitmapUtils.drawableToBitmapSized2(circleDrawable, bitmapWidth, bitmapHeight, config);
        }
        if (ringBitmap == null) {
            Drawable ringDrawable = getResources().getDrawable(R.drawable.a3b);
            Bitmap.Config config =
                    ringDrawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565;
            ringBitmap = BitmapUtils.drawableToBitmapSized2(ringDrawable, thumbSize, thumbSize, config);
        }
        // Three layers in turn: circle, rings, band. The first two are shifted both ways so their
        // coordinates are relative to the centred circle bitmap.
        int sc = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.translate((viewWidth - bitmapWidth) / 2, (viewHeight - bitmapHeight) / 2);
        canvas.drawBitmap(circleBitmap, 0, 0, null);
        canvas.restoreToCount(sc);

        int sc2 = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.translate((viewWidth - bitmapWidth) / 2, (viewHeight - bitmapHeight) / 2);
        for (int i = 0; i < ringCount; i++) {
            ringPaint.setColor(ringColors[i]);
            // A null source rect scales the whole ring bitmap into ringRects[i], so a partly
            // revealed ring is drawn squashed to that height rather than cut off.
            canvas.drawBitmap(ringBitmap, null, ringRects[i], ringPaint);
        }
        canvas.restoreToCount(sc2);


        int sc3 = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.ALL_SAVE_FLAG);
        if (gradient == null) {
            // Created once with the first width; MIRROR repeats the faint-bright-faint pattern
            // beyond viewWidth.
            gradient = new LinearGradient(0, 0, viewWidth, gradientHeight, gradientColors, gradientPositions, Shader.TileMode.MIRROR);
            gradientPaint.setShader(gradient);
        }
        // Only a vertical shift: the band's x comes from radius in view space, while its y is in
        // circle-bitmap space.
        canvas.translate(0, (viewHeight - bitmapHeight) / 2);
        canvas.drawOval(ovalRect, gradientPaint);
        canvas.restoreToCount(sc3);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the smaller of the two offered sizes for both sides, so the view is square, and
        // notifies the listener on every measure pass.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec) ? MeasureSpec.getSize(widthMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);
        viewHeight = viewWidth;
        setMeasuredDimension(viewWidth, viewHeight);

        if (listener != null) {
            listener.onSized();
        }
    }

    public void start() {
        // Calls made while a run is in progress do nothing.
        if (!isRunning) {
            isRunning = true;
            progressAnimator = ValueAnimator.ofInt(0, 100);
            progressAnimator.setDuration(expandDuration * maxLoops + (maxLoops - 1) * loopDelay);
            progressAnimator.setInterpolator(new LinearInterpolator());
            progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final int value = (int) animation.getAnimatedValue();

                    progress = value;
                    if (listener != null) {
                        listener.onProgress(progress);
                    }

                }
            });

            pulseAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            pulseAnimator.setDuration(expandDuration);
            pulseAnimator.setInterpolator(expandInterpolator);
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float value = (float) animation.getAnimatedValue();
                    // Upward sweep: the band widens from zero to full width by 85% of the sweep,
                    // with radius following (1 − v/0.85)^5; v = 0.425 gives a radius of half/32.
                    // It then narrows linearly back to zero width at v = 1.
                    if (loopIndex % 2 == 1) {
                        if (value <= 0.85) {
                            radius = (float) (viewWidth / 2 * Math.pow(1 - value / 0.85f, 5));
                        } else {
                            radius = viewWidth / 2 * (value - 0.85f) / 0.15f;
                        }
                        for (int i = 0; i < ringCount; i++) {
                            // The scan line is at y = bitmapHeight × (1 − value). Rings still
                            // above it get a zero-height rect, the ring it is crossing shows from
                            // the line down to its bottom, and rings it has passed show whole.
                            if (bitmapHeight * (1 - value) > bitmapHeight * ringYRatios[i] + ringSizes[i]) {
                                ringRects[i].set(bitmapWidth * ringXRatios[i], 0, bitmapWidth * ringXRatios[i] + ringSizes[i], 0);
                            } else if (bitmapHeight * (1 - value) <= bitmapHeight * ringYRatios[i] + ringSizes[i]
                                    && bitmapHeight * (1 - value) >= bitmapHeight * ringYRatios[i]) {
                                ringRects[i].set(bitmapWidth * ringXRatios[i], bitmapHeight * (1 - value), bitmapWidth * ringXRatios[i] + ringSizes[i], bitmapHeight * ringYRatios[i] + ringSizes[i]);
                            } else {
                                ringRects[i].set(bitmapWidth * ringXRatios[i], bitmapHeight * ringYRatios[i], bitmapWidth * ringXRatios[i] + ringSizes[i], bitmapHeight * ringYRatios[i] + ringSizes[i]);
                            }
                        }
                    } else {
                        // Downward sweep: radius falls linearly to 0 at v = 0.15 (1 − 20/3 × 0.15
                        // = 0), giving full width, then rises as ((v − 0.15)/0.85)^4 back to zero
                        // width at the end.
                        if (value <= 0.15f) {
                            radius = viewWidth / 2 * (1 - 20 / 3.0f * value);
                        } else {
                            radius = (float) (viewWidth / 2 * Math.pow((value - 0.15f) / 0.85f, 4));
                        }
                        for (int i = 0; i < ringCount; i++) {
                            // The scan line is at y = bitmapHeight × value, moving down. Rings
                            // below it stay whole, the ring it crosses keeps only the part below
                            // the line, and rings it has passed collapse to zero height.
                            if (bitmapHeight * value < bitmapHeight * ringYRatios[i]) {
                                ringRects[i].set(bitmapWidth * ringXRatios[i], bitmapHeight * ringYRatios[i], bitmapWidth * ringXRatios[i] + ringSizes[i], bitmapHeight * ringYRatios[i] + ringSizes[i]);
                            } else if (bitmapHeight * value >= bitmapHeight * ringYRatios[i] && bitmapHeight * value <= bitmapHeight * ringYRatios[i] + ringSizes[i]) {
                                ringRects[i].set(bitmapWidth * ringXRatios[i], bitmapHeight * value, bitmapWidth * ringXRatios[i] + ringSizes[i], bitmapHeight * ringYRatios[i] + ringSizes[i]);
                            } else {
                                ringRects[i].set(bitmapWidth * ringXRatios[i], 0, bitmapWidth * ringXRatios[i] + ringSizes[i], 0);
                            }
                        }
                    }

                    // A band within one pixel of zero width is made fully transparent.
                    if (Math.abs(radius - viewWidth / 2) < 1) {
                        gradientPaint.setAlpha(0);
                    } else {
                        gradientPaint.setAlpha(maxAlpha);
                    }

                    // With a = |loopIndex % 2 − value|, a runs from 1 to 0 on odd sweeps and from
                    // 0 to 1 on even ones. The oval spans x from radius to viewWidth − radius; at
                    // a = 0 it straddles y = 0, and at a = 1 its top sits at y = bitmapHeight.
                    ovalRect.set(
                            radius,
                            bitmapHeight * Math.abs(loopIndex % 2 - value) + gradientHeight / 2 * (Math.abs(loopIndex % 2 - value) - 1),
                            viewWidth - radius,
                            bitmapHeight * (Math.abs(loopIndex % 2 - value)) + gradientHeight / 2 * (1 + Math.abs(loopIndex % 2 - value))
                    );
                    invalidate();
                }
            });
            pulseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reported for every sweep, the last one included, before deciding whether to
                    // continue.
                    if (listener != null) {
                        listener.onLoopFinished(loopIndex);
                    }
                    // Continues only while not stopped and fewer than six sweeps have run; each
                    // restart switches interpolator by parity and first waits loopDelay.
                    if (isRunning && loopIndex < maxLoops) {
                        loopIndex++;
                        if (loopIndex % 2 == 1) {
                            pulseAnimator.setInterpolator(expandInterpolator);
                        } else {
                            pulseAnimator.setInterpolator(shrinkInterpolator);
                        }
                        pulseAnimator.setStartDelay(loopDelay);
                        pulseAnimator.start();
                    } else {
                        // Resets for the next start, which builds fresh animators, so removing
                        // listeners here affects only this run.
                        loopIndex = 1;
                        isRunning = false;
                        pulseAnimator.removeAllListeners();
                        pulseAnimator.cancel();
                        progress = 0;
                        if (listener != null) {
                            listener.onAnimationFinished();
                        }
                    }
                }
            });
            pulseAnimator.start();
            progressAnimator.start();
        }
    }

    /**
     * Listeners are removed before cancel, so the end callback neither reports to the listener nor
     * restarts a sweep; loopIndex and progress are reset for the next start.
     */
    public void stop() {
        isRunning = false;
        if (pulseAnimator != null) {
            pulseAnimator.removeAllListeners();
            loopIndex = 1;
            pulseAnimator.cancel();
        }

        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progress = 0;
            progressAnimator.cancel();
        }
    }

    /**
     * Receives progress from 0 to 100, each finished sweep's 1-based index, every measure pass,
     * and the end of all six sweeps; the end is not reported after stop.
     */
    public interface SecurityCircleListener {


        void onProgress(int progress);

        void onLoopFinished(int loopIndex);

        void onSized();

        void onAnimationFinished();

    }


}
