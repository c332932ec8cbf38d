package com.bridazo.test.module.gameboost.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A translucent ball behind the boost ball that swells and settles while the boost runs.
 */
public class GameBoostFloatBallView extends View {
    private static final long FLOAT_DURATION_MS = 1500L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GameBoostFloatBallView(Context context) {
        this(context, null);
    }

    public GameBoostFloatBallView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameBoostFloatBallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
    }

    public Animator getFloatBallAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.2f, 1f));
        animator.setDuration(FLOAT_DURATION_MS);
        return animator;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, paint);
    }
}
