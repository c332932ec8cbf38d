/*
 * Plays a scanning animation in three phases, each started from the previous one's animator
 * callback. start waits for layout via post, builds the paints and three scaled bitmaps, and grows
 * a horizontal line outward from the centre. When that ends, an endless down-and-up sweep moves
 * the line over the full height and crops the front bitmap so only its part below the line shows,
 * while the glow bitmap's alpha pulses. Once a SweepListener is set, the next time the sweep turns
 * at the top the view stops, fades out while the line shrinks back to the centre, reports
 * progress, and finally calls onSweepFinished. Attaching restarts the looping animators and
 * detaching cancels them; onDraw draws nothing until initialization has run.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ScanSweepView extends View {


    public interface SweepListener {
        void onSweepFinished();
        void onSweepProgress(float progress);
    }


    private Paint linePaint;
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private Bitmap glowBitmap;
    private Paint backPaint;
    private Paint frontPaint;
    private Paint glowPaint;

    private float lineStartX;
    private float lineEndX;
    /**
     * Vertical position of the line's centre, kept between half a stroke and the height minus half
     * a stroke.
     */
    private float lineY;
    private float frontX;
    private float frontY;
    private float glowX;
    private float glowY;
    /**
     * Where the cropped front bitmap is drawn. Once the line enters the bitmap it follows lineY,
     * so the remaining rows stay at their original screen position.
     */
    private float frontTop;

    /**
     * Set by setFinishListener and tested at each sweep turn. fadeOut is reached only when it is
     * true, which is why finishListener is used there without a null check.
     */
    private boolean hasListener;
    private SweepListener finishListener;

    private ValueAnimator sweepAnimator;
    private ValueAnimator fadeAnimator;

    /**
     * Set inside the posted runnable; until then the paints and bitmaps are null, so onDraw skips
     * drawing.
     */
    private boolean initialized;
    /**
     * Once true, sweep updates are ignored and onAttachedToWindow no longer restarts the
     * animators.
     */
    private boolean stopped;

    public ScanSweepView(Context context) {
        super(context);
    }

    public ScanSweepView(Context context, @MaybeNull AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanSweepView(Context context, @MaybeNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }



    /**
     * Initialization is posted so it runs after layout, when getWidth and getHeight are known.
     */
    public void start() {
        if (!initialized) {
            post(new Runnable() {
                @Override
                public void run() {
                    initialized = true;
                    final float lineHeight = BitmapUtils.dipToPx(1);
                    linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    linePaint.setStrokeWidth(lineHeight);
                    linePaint.setColor(0xff00c355);

                    frontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

                    final float halfStroke = lineHeight/2;
                    // bottom is how far the line's centre can travel so that, after halfStroke is
                    // added, the stroke never leaves the view: lineY spans halfStroke to height -
                    // halfStroke. For a 3px line in a 900px view that is 1.5 to 898.5.
                    final float bottom = getHeight() - lineHeight;

                    // The line starts as a single point at the horizontal centre, using the
                    // integer half of the width.
                    lineStartX = getWidth()/2;
                    lineEndX = getWidth()/2;
                    lineY = halfStroke;

                    VectorDrawableCompat sweepFront = VectorDrawableCompat.create(getResources(), R.drawable.nh, null);
                    VectorDrawableCompat sweepBack = VectorDrawableCompat.create(getResources(), R.drawable.ni, null);
                    VectorDrawableCompat sweepGlow = VectorDrawableCompat.create(getResources(), R.drawable.nj, null);




                    // The front drawable is scaled to 45% of the view width, capped at 3x, and the
                    // same factor is applied to all three drawables so they keep their relative
                    // sizes. For a 1080px view and a 200px-wide drawable, 486 / 200 = 2.43; with a
                    // 100px-wide drawable, 4.86 is capped to 3.
                    float scale = (float) getWidth() * 0.45F/sweepFront.getIntrinsicWidth();
                    final float scaleFactor = scale > 3.0F?3.0F:scale;

                    // ensurePositive keeps each dimension at least 1, because Bitmap.createBitmap
                    // rejects a zero width or height.
                    final Bitmap front = Bitmap.createBitmap(ensurePositive((int) (sweepFront.getIntrinsicWidth() * scaleFactor)),
                            ensurePositive((int) (sweepFront.getIntrinsicHeight() * scaleFactor)), Bitmap.Config.ARGB_8888);
                    frontBitmap = front;
                    final Bitmap back = Bitmap.createBitmap(ensurePositive((int) (sweepBack.getIntrinsicWidth() * scaleFactor)),
                            ensurePositive((int) (sweepBack.getIntrinsicHeight() * scaleFactor)), Bitmap.Config.ARGB_8888);
                    backBitmap = back;
                    glowBitmap = Bitmap.createBitmap(ensurePositive((int) (sweepGlow.getIntrinsicWidth() * scaleFactor)),
                            ensurePositive((int) (sweepGlow.getIntrinsicHeight() * scaleFactor)), Bitmap.Config.ARGB_8888);



                    // Each vector is rendered once into its bitmap, so each frame only draws
                    // bitmaps.
                    Canvas frontCanvas = new Canvas(front);
                    sweepFront.setBounds(0, 0, front.getWidth(), front.getHeight());
                    sweepFront.draw(frontCanvas);

                    Canvas backCanvas = new Canvas(back);
                    sweepBack.setBounds(0, 0, back.getWidth(), back.getHeight());
                    sweepBack.draw(backCanvas);

                    Canvas glowCanvas = new Canvas(glowBitmap);
                    sweepGlow.setBounds(0, 0, glowBitmap.getWidth(), glowBitmap.getHeight());
                    sweepGlow.draw(glowCanvas);

                    // Centering the bitmap.
                    frontX = (getWidth() - front.getWidth())/2;
                    // The subtraction and halving are integer arithmetic before the float
                    // assignment, so an odd leftover pixel is dropped: a 900px height and a 401px
                    // bitmap give frontY 249.
                    frontY = (getHeight() - front.getHeight())/2;
                    // Until the line reaches the bitmap, the whole front image is drawn at its
                    // centred position.
                    frontTop = frontY;

                    glowX = (getWidth() - glowBitmap.getWidth())/2;
                    glowY = (getHeight() - glowBitmap.getHeight())/2;

                    // Taken from the uncropped bitmap, because frontBitmap is replaced by cropped
                    // copies during the sweep.
                    final int bitmapHeight = front.getHeight();
                    final int bitmapWidth = front.getWidth();
                    ValueAnimator expandAnimater = ValueAnimator.ofFloat(0, 1);
                    expandAnimater.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // At fraction f the line spans width/2*(1-f) to width/2 + width/2*f.
                            // In a 1000px view at f=0.5 that is 250 to 750, reaching the full
                            // width at f=1 after 300ms.
                            lineStartX = getWidth()/2 * (1-animation.getAnimatedFraction());
                            lineEndX = getWidth()/2 + (getWidth()/2) * animation.getAnimatedFraction();
                            invalidate();
                        }
                    });


                    expandAnimater.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The sweep is created only after the expansion ends, so it begins
                            // with the line at the top and already at full width.
                            sweepAnimator = ValueAnimator.ofFloat(0, 1);
                            sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    if (!stopped) {
                                        lineY = (Float) animation.getAnimatedValue() * bottom + halfStroke;
                                        // Once the line is below the bitmap's top, the rows above
                                        // it are cut away. With frontY 200, a 400px bitmap and
                                        // lineY 350, heightDelta is 150, so rows 150 to 399 are
                                        // copied and drawn at y 350, where they already were. When
                                        // heightDelta reaches the bitmap height, a crop would have
                                        // zero rows, so the front is hidden with alpha 0 instead.
                                        if (lineY > frontY) {
                                            int heightDelta = (int) (lineY - frontY);
                                            if (heightDelta < bitmapHeight && bitmapWidth > 0) {
                                                frontBitmap = Bitmap.createBitmap(front, 0, heightDelta, bitmapWidth, bitmapHeight - heightDelta);
                                                frontPaint.setAlpha(255);
                                                frontTop = lineY;
                                            } else {
                                                frontPaint.setAlpha(0);
                                            }
                                        } else {
                                            // On the way back up, once the line is above the
                                            // bitmap, the full image is restored.
                                            frontBitmap = front;
                                            frontTop = frontY;
                                        }
                                        invalidate();
                                    }
                                }
                            });


                            sweepAnimator.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                    // With REVERSE mode a repeat fires at each end. The upper-half
                                    // check picks the turn at the top, so the view stops only when
                                    // the line is back at the top after a listener has been set.
                                    if (lineY < getHeight()/2 && hasListener) {
                                        // stopped is set at once so further updates leave the line
                                        // where it is. The cancels are posted to run after this
                                        // callback returns instead of from inside the animator's
                                        // own repeat callback, and the fade-out starts
                                        // immediately.
                                        stopped = true;
                                        final Handler handler = new Handler();
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                sweepAnimator.cancel();
                                                fadeAnimator.cancel();
                                            }
                                        });
                                        fadeOut();
                                    }
                                }
                            });
                            // Runs forever in REVERSE mode, 1280ms down and 1280ms up, until the
                            // stop condition or a detach cancels it.
                            sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
                            sweepAnimator.setRepeatMode(ValueAnimator.REVERSE);
                            sweepAnimator.setDuration(1280l).setInterpolator(new AccelerateDecelerateInterpolator());
                            sweepAnimator.start();

                            // The glow alpha pulses between 255 and 76 (about 30%), taking 400ms
                            // each way, independent of the sweep.
                            fadeAnimator = ValueAnimator.ofInt(255, 76);
                            fadeAnimator.setDuration(400l).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    glowPaint.setAlpha((Integer) animation.getAnimatedValue());
                                }
                            });
                            fadeAnimator.setRepeatCount(ValueAnimator.INFINITE);
                            fadeAnimator.setRepeatMode(ValueAnimator.REVERSE);
                            fadeAnimator.start();
                        }
                    });
                    expandAnimater.setDuration(300).start();
                }
            });
        }
    }

    /**
     * Only arms the stop; the sweep keeps running until its next turn at the top.
     */
    public void setFinishListener(SweepListener listener) {
        this.finishListener = listener;
        hasListener = true;
    }

    /**
     * Over 300ms the whole view's alpha goes from 1 to 0 while the line shrinks from full width
     * back to the centre (start width/2*f, end width - width/2*f), and each fraction is reported
     * to the listener. At the end the view is made invisible and onSweepFinished is called.
     */
    private void fadeOut() {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
        alphaAnimator.setDuration(300l).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAlpha((Float) animation.getAnimatedValue());
                lineStartX = getWidth()/2 * animation.getAnimatedFraction();
                lineEndX = getWidth() - (getWidth()/2) * animation.getAnimatedFraction();
                invalidate();
                finishListener.onSweepProgress(animation.getAnimatedFraction());
            }
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(INVISIBLE);
                finishListener.onSweepFinished();
            }
        });
        alphaAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // After a reattach, restarts the looping animators unless the sweep was stopped or is
        // still running; the expansion phase is not replayed.
        if (sweepAnimator != null && !stopped && !sweepAnimator.isStarted()) {
            sweepAnimator.start();
            if (fadeAnimator != null) {
                fadeAnimator.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The infinite animators are cancelled so they stop while the view is detached; the fields
        // are kept so onAttachedToWindow can start them again.
        if (sweepAnimator != null) {
            sweepAnimator.cancel();
        }
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order: the line first, so the bitmaps cover it where they overlap, then the back
        // bitmap, the glow, and finally the cropped front on top, which covers the back only below
        // the line.
        if (initialized) {
            canvas.drawLine(lineStartX, lineY, lineEndX, lineY, linePaint);
            canvas.drawBitmap(backBitmap, frontX, frontY, backPaint);
            canvas.drawBitmap(glowBitmap, glowX, glowY, glowPaint);
            canvas.drawBitmap(frontBitmap, frontX, frontTop, frontPaint);
        }
    }

    /**
     * Turns zero and negative sizes into 1; for example, a scaled size of 0.4px is truncated to 0
     * and becomes 1.
     */
    private int ensurePositive(int size) {
        return size <= 0 ? 1 : size;
    }
}
