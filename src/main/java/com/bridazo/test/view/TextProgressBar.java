/*
 * Draws a horizontal bar with the left part filled in the progress color, the rest in a background
 * color, and a centered description on top. setProgress animates the stored progress toward a
 * target. Each animation frame goes through setCurProgress, which keeps the value from going down
 * and triggers a redraw. onDraw splits the width by progress/maxProgress. Inside an offscreen
 * layer it repaints the part of the text over the filled area with the mask paint, so that part of
 * the text shows in white and the rest stays in the text color.
 */
package com.bridazo.test.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.velvovex.security.apps.antivirus.BitmapUtils;
import com.velvovex.security.apps.antivirus.ColorInt;
import com.velvovex.security.apps.antivirus.Nullable;

public class TextProgressBar extends View {
    private static final int DEFAULT_DURATION = 800;//进度条动画默认时常ms

    /**
     * Last size from onSizeChanged. onDraw uses these for the split and the layer bounds, so they
     * are zero until the first layout.
     */
    private int width;
    private int height;
    private String description = "";
    /**
     * Divisor in onDraw, so it must not be zero. Changing it does not redraw on its own.
     */
    private int maxProgress = 100;
    private int progress = 0;

    private Paint backgroundPaint;//进度右侧背景画笔
    private Paint textPaint;//文字画笔
    private Paint progressPaint;//进度条画笔
    private Paint maskPaint;//蒙版画笔

    private long animDuration = DEFAULT_DURATION;

    public TextProgressBar(Context context) {
        super(context);
        initPaints();
    }

    public TextProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public TextProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setProgressAnimDuration(long duration) {
        this.animDuration = duration;
    }

    /**
     * 设置进度条进度，并且执行动画
     *
     * @param targetProgress 进度
     */
    public void setProgress(int targetProgress) {
        // Starts from the current progress, so a new call continues from wherever a running
        // animation has reached. Earlier animators keep running alongside it.
        ValueAnimator animator = ValueAnimator.ofInt(progress, targetProgress);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                setCurProgress(progress);
            }
        });
        animator.setDuration(animDuration).setInterpolator(new DecelerateInterpolator());
        animator.start();
    }

    /**
     * 设置进度条实时进度
     *
     * @param progress 进度
     */
    private void setCurProgress(int progress) {
        // Progress only grows: an animated value at or below the current one is dropped, so a
        // target lower than the current progress leaves the bar where it is.
        this.progress = progress <= this.progress ? this.progress : progress;
        invalidate();
    }

    public void setBackgroundPaintColor(@ColorInt int color) {
        // There is no invalidate here, so the new color appears at the next redraw.
        backgroundPaint.setColor(color);
    }

    private void initPaints() {
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.BLUE);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(0xEBF5F5F5);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(BitmapUtils.dipToPx(12));

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(Color.WHITE);
        // SRC_IN keeps the mask color only where the layer already has pixels, that is, where text
        // was drawn.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer math: a width of 300, progress 40 and max 100 give a fill edge at 120.
        int w = width * progress / maxProgress;
        canvas.drawRect(0, 0, w, height, progressPaint);
        canvas.drawRect(w, 0, width, height, backgroundPaint);

        // Offscreen layer, so SRC_IN in the mask step only sees the text and not the bars drawn
        // underneath.
        int saveCount = canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        int x = (int) (canvas.getWidth() / 2 - textPaint.measureText(description) / 2);
        // Ascent is negative, so subtracting half of descent+ascent moves the baseline below
        // center. Ascent -30 and descent 8 put it 11 px below the middle, which centers the glyphs
        // vertically.
        int y = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));

        canvas.drawText(description, x, y, textPaint);
        // Recolors only the text pixels left of the fill edge. The layer is then composited back
        // by restoreToCount.
        canvas.drawRect(0, 0, w, height, maskPaint);
        canvas.restoreToCount(saveCount);
    }
}
