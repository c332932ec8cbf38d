/*
 * This view fills itself with a vertical linear gradient. The gradient's top and bottom colours
 * come from three preset pairs, where startColors[i] and endColors[i] form pair i. The forward
 * flag picks whether the first or the last pair is shown at rest, and which way animations step
 * through the pairs. The gradient size follows the view unless setGradientSize fixes it.
 * updateShader builds nothing while that size is zero, so colour changes before layout have no
 * visible effect until the size is known.
 */
package com.bridazo.test.module.donepage.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.velvovex.security.apps.antivirus.ColorCompat;
import com.velvovex.security.apps.antivirus.Nullable;
import com.velvovex.security.apps.antivirus.R;

public class CustomGradientView extends View {
    private int[] startColors;
    private int[] endColors;
    private Paint paint = new Paint();

    private int gradientWidth;
    private int gradientHeight;
    private boolean fixedSize;

    private boolean forward;

    public CustomGradientView(Context context) {
        super(context);
        initColors(context);
    }

    public CustomGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initColors(context);
    }

    public CustomGradientView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColors(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A fixed size with positive dimensions survives view resizes; otherwise the gradient
        // tracks the new view size and resets to the rest pair for the current direction.
        if (!fixedSize || gradientWidth <= 0 || gradientHeight <= 0) {
            gradientWidth = w;
            gradientHeight = h;
            if (forward) {
                updateShader(startColors[0], endColors[0]);
            } else {
                int last = startColors.length - 1;
                updateShader(startColors[last], endColors[last]);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }

    /**
     * This only records the direction. It takes effect at the next size change, so call it before
     * layout.
     */
    public void setDefaultGradient(boolean forward) {
        this.forward = forward;
    }

    /**
     * Unlike setDefaultGradient, this applies the rest pair and redraws at once. From here on,
     * size changes keep this gradient size.
     */
    public void setGradientSize(int width, int height, boolean forward) {
        fixedSize = true;
        gradientWidth = width;
        gradientHeight = height;
        this.forward = forward;
        if (forward) {
            updateShader(startColors[0], endColors[0]);
        } else {
            int last = startColors.length - 1;
            updateShader(startColors[last], endColors[last]);
        }
        invalidate();
    }

    /**
     * The duration is split into startColors.length slices, but only length-1 segments run, back
     * to back. With 900 ms and three pairs, two 300 ms segments start at 0 and 300 ms, so the
     * animation ends at 600 ms.
     */
    public void animateGradient(long duration) {
        for (int i = 0; i < startColors.length - 1; i++) {
            animateSegment(i, duration / startColors.length, (duration / startColors.length) * i);
        }
    }

    public void animateSegment(final int offset, long duration, long delay) {
        // Offsets outside the range of segments are silently ignored.
        if (offset < 0 || offset >= startColors.length - 1) {
            return;
        }

        final ArgbEvaluator evaluator = new ArgbEvaluator();
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(duration);
        final int from, to;
        if (forward) {
            from = offset;
            to = offset + 1;
        } else {
            // Backward mode mirrors the indices: offset 0 blends pair 2 into pair 1, and offset 1
            // blends pair 1 into pair 0.
            from = startColors.length - 1 - offset;
            to = startColors.length - 2 - offset;
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                // ArgbEvaluator interpolates each ARGB channel separately. Both ends of the
                // gradient move together using the same progress value.
                int startColor = (int) evaluator.evaluate(progress, startColors[from], startColors[to]);
                int endColor = (int) evaluator.evaluate(progress, endColors[from], endColors[to]);

                updateShader(startColor, endColor);
                invalidate();
            }
        });
        animator.setStartDelay(delay);
        animator.start();
    }

    private void updateShader(int startColor, int endColor) {
        // Until a positive size is known, the paint keeps its previous shader, or none at all.
        if (gradientWidth > 0 && gradientHeight > 0) {
            // The gradient runs down the horizontal centre. The stops keep startColor solid over
            // the top 40% and then blend to endColor at the bottom. MIRROR reflects the gradient
            // when a fixed gradient height is shorter than the view.
            paint.setShader(new LinearGradient(gradientWidth / 2, 0,
                    gradientWidth / 2, gradientHeight,
                    new int[]{startColor, startColor, endColor},
                    new float[]{0.0f, 0.4f, 1.0f},
                    Shader.TileMode.MIRROR));

        }
    }

    private void initColors(Context context) {
        // Both arrays must stay the same length, because the indices pair them and the animation
        // depends on that.
        startColors = new int[]{
                ColorCompat.getColor(context, R.color.ir),
                ColorCompat.getColor(context, R.color.iq),
                ColorCompat.getColor(context, R.color.ip),
        };
        endColors = new int[]{
                ColorCompat.getColor(context, R.color.io),
                ColorCompat.getColor(context, R.color.in),
                ColorCompat.getColor(context, R.color.im)
        };
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }
}
