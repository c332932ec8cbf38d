/*
 * This view draws a pie-style progress indicator. It fills a track circle, then draws a filled
 * wedge whose angle grows with progress, and shows a centred icon once progress reaches 1.
 * Attributes are read once in initAttributes. setProgress changes the progress and wedge colour
 * and then redraws. onDraw recomputes all geometry from the measured size on every frame. Progress
 * is treated as a fraction from 0 to 1, and its colour switches between two values at a threshold.
 */
package com.bridazo.test.module.datamonitor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.velvovex.security.apps.antivirus.AppResources2;
import com.velvovex.security.apps.antivirus.Nullable;
import com.velvovex.security.apps.antivirus.R;

public class CircleProgress extends View {
    private Paint circlePaint;
    private Paint arcPaint;//扇形
    private VectorDrawableCompat icon;//图标通过Vector绘制
    private RectF arcBounds;

    private int trackColor;
    private int colorBelow;
    private int colorAbove;
    private int currentColor;
    private float threshold;
    private float progress;

    private float startAngle;

    private boolean clockwise;

    public CircleProgress(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }
    public CircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // The TypedArray is released by recycle at the end of this method, so every attribute read
        // must happen before that call.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources2.Styleable.PieProcessView);

        //设置进度
        progress = a.getFloat(3, 0);
        //设置背景颜色
        trackColor = a.getColor(0, 0x19000000);
        //初始化进度颜色
        colorBelow = a.getColor(1, 0xffffffff);
        //初始化进度颜色
        colorAbove = a.getColor(2, 0xffffffff);

        threshold = a.getFloat(4, 0);
        //根据阈值获取进度对应的颜色
        currentColor = progress >= threshold ? colorAbove : colorBelow;

        clockwise = a.getBoolean(5, true);

        startAngle = a.getFloat(6, 0);

        //最内部的圆
        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        // setFlags replaces the whole flag set, so dithering is only kept because setDither is
        // called after it.
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setDither(true);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);

        icon = VectorDrawableCompat.create(getResources(), R.drawable.i5, null);
        //外部扇形进度
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setDither(true);
        arcPaint.setStrokeJoin(Paint.Join.ROUND);

        arcBounds = new RectF();

        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //获取视图宽高
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        //设置icon区域
        icon.setBounds((int)(width * 0.3f), (int)(height * 0.3f), (int)(width * 0.7f), (int)(height * 0.7f));

        //以视图宽高之间最小值的一半为半径作图=========================================================
        int radius = Math.min(width / 2, height / 2);
        circlePaint.setColor(trackColor);
        //绘制无进度的圆（背景）
        canvas.drawCircle( width / 2, height / 2, radius, circlePaint);
        //绘制扇形进度===============================================================================
        arcBounds.set(width / 2 - radius, height / 2 - radius, width / 2 + radius, height / 2 + radius);
        arcPaint.setColor(currentColor);
        if (clockwise) {
            // The start angle minus 90 puts zero at twelve o'clock, because drawArc measures
            // angles clockwise from three o'clock. A sweep of 1 + progress*359 gives a 1° sliver
            // at 0 and a full 360° at 1; for example, 0.25 gives 90.75°.
            canvas.drawArc(arcBounds, startAngle - 90, 1 + progress * 359, true, arcPaint);
        } else {
            // Counter-clockwise mode starts the arc a full sweep earlier, so the wedge still ends
            // at the top and grows to the left. With startAngle 0 and progress 0.5, it starts at
            // -270.5° and sweeps 180.5°.
            canvas.drawArc(arcBounds, startAngle - 90 - (1 + progress * 359), 1 + progress * 359, true, arcPaint);
        }

        if (progress >= 1) {
            icon.draw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both measure-spec sizes are used as given, whatever the mode, so wrap_content takes the
        // whole space offered by the parent.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public void setProgress(float progress) {
        this.progress = progress;
        currentColor = progress >= threshold ? colorAbove : colorBelow;
        // Redraws right away; the value is not clamped, so callers should pass a fraction between
        // 0 and 1.
        invalidate();
    }
}
