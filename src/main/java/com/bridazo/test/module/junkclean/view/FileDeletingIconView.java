package com.bridazo.test.module.junkclean.view;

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

/**
 * A file sheet that drops and shrinks into a bin; the listener hears when it has gone.
 */
public class FileDeletingIconView extends View {

    public interface Listener {
        void onFinished();
    }

    private static final long DELETING_DURATION_MS = 800L;

    private final Paint filePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint binPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private Listener listener;
    private float progress;

    public FileDeletingIconView(Context context) {
        this(context, null);
    }

    public FileDeletingIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileDeletingIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        filePaint.setColor(Color.WHITE);
        binPaint.setColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void startDeletingAnimation() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DELETING_DURATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The bin takes the lower third.
        rect.set(w * 0.25f, h * 0.7f, w * 0.75f, h);
        canvas.drawRect(rect, binPaint);
        if (progress < 1f) {
            float scale = 1f - progress;
            float fileWidth = w * 0.4f * scale;
            float fileHeight = h * 0.5f * scale;
            float top = h * 0.1f + progress * h * 0.6f;
            rect.set((w - fileWidth) / 2f, top, (w + fileWidth) / 2f, top + fileHeight);
            canvas.drawRect(rect, filePaint);
        }
    }
}
