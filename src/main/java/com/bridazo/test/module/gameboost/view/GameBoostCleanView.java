package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.velvovex.security.apps.antivirus.AppMemoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The boost ball: a ring that sweeps round while the scanned apps are cleaned (stopped through
 * AppMemoryManager as the sweep starts), then tells its listener how many megabytes that was.
 */
public class GameBoostCleanView extends View {

    public interface CleanAnimationListener {
        void onCleanAnimationEnd(int cleanMem);
    }

    private static final long CLEAN_DURATION_MS = 1500L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringBounds = new RectF();
    private final List<HSAppMemory> memories = new ArrayList<>();
    private CleanAnimationListener cleanAnimationListener;
    private float sweep;

    public GameBoostCleanView(Context context) {
        this(context, null);
    }

    public GameBoostCleanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameBoostCleanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setHsAppMemories(List<HSAppMemory> list) {
        memories.clear();
        if (list != null) {
            memories.addAll(list);
        }
    }

    public void setCleanAnimationListener(CleanAnimationListener listener) {
        this.cleanAnimationListener = listener;
    }

    /**
     * Megabytes held by the apps given to setHsAppMemories.
     */
    public int getCleanMemory() {
        long size = 0;
        for (HSAppMemory memory : memories) {
            size += memory.getSize();
        }
        return (int) (size / (1024 * 1024));
    }

    public Animator getCleanAnimator() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(CLEAN_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                AppMemoryManager.getInstance().startClean(new ArrayList<>(memories), null);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sweep = 0f;
                invalidate();
                if (cleanAnimationListener != null) {
                    cleanAnimationListener.onCleanAnimationEnd(getCleanMemory());
                }
            }
        });
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = Math.min(getWidth(), getHeight()) * 0.04f;
        ringPaint.setStrokeWidth(stroke);
        ringBounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(ringBounds, -90f, sweep, false, ringPaint);
    }
}
