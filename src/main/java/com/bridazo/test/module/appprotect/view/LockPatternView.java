package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The 3 x 3 unlock pattern. A finger drawn across the dots joins each one it passes; when it
 * lifts, the listener gets the number of joined dots and the pattern as the MD5 (hex) of their
 * indices in order, 0 to 8 row by row. The state set from outside colours the line: 2 right,
 * 3 and 6 wrong, any other value neutral.
 */
public class LockPatternView extends View {
    public static final int STATE_CORRECT = 2;
    public static final int STATE_WRONG = 3;
    public static final int STATE_TOO_SHORT = 6;

    public interface GestureFinishListener {
        void onGestureFinished(int selectedCount, String pattern);
    }

    private static final int COLOR_CORRECT = 0xFF43A047;
    private static final int COLOR_WRONG = 0xFFE53935;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> selected = new ArrayList<>();
    private GestureFinishListener listener;
    private int lineColor = Color.WHITE;
    private int state;
    private boolean pathHide;
    private boolean inputEnabled = true;
    private float touchX = -1;
    private float touchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    public void setGestureFinishListener(GestureFinishListener listener) {
        this.listener = listener;
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    /** Hides the line and the joined dots while drawing. */
    public void setPathHide(boolean hide) {
        pathHide = hide;
        invalidate();
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void showState(int state) {
        this.state = state;
        invalidate();
    }

    public void setStatus(int state) {
        showState(state);
    }

    public void setDisplayMode(int state) {
        showState(state);
    }

    public void setIndicatorType(int state) {
        showState(state);
    }

    public void setDrawCode(int state) {
        showState(state);
    }

    /** Forgets the drawn pattern and its state. */
    public void clear() {
        selected.clear();
        state = 0;
        touchX = touchY = -1;
        invalidate();
    }

    /** As wide as it may be, and as high as it is wide when the height allows. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? width : Math.min(width, height);
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? width : side,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? height : side);
    }

    private float cellWidth() {
        return getWidth() / 3f;
    }

    private float cellHeight() {
        return getHeight() / 3f;
    }

    private float centerX(int index) {
        return cellWidth() * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        return cellHeight() * (index / 3 + 0.5f);
    }

    /** The dot whose inner area holds the point, or -1. */
    private int dotAt(float x, float y) {
        float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int i = 0; i < 9; i++) {
            if (Math.abs(x - centerX(i)) <= radius && Math.abs(y - centerY(i)) <= radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clear();
                // fall through: the first touch may already be on a dot
            case MotionEvent.ACTION_MOVE:
                int dot = dotAt(event.getX(), event.getY());
                if (dot >= 0 && !selected.contains(dot)) {
                    selected.add(dot);
                }
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                touchX = touchY = -1;
                invalidate();
                if (listener != null && !selected.isEmpty()) {
                    listener.onGestureFinished(selected.size(), encode(selected));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clear();
                return true;
            default:
                return false;
        }
    }

    private static String encode(List<Integer> dots) {
        StringBuilder sequence = new StringBuilder();
        for (int dot : dots) {
            sequence.append(dot);
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sequence.toString().getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return sequence.toString();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = state == STATE_CORRECT ? COLOR_CORRECT
                : (state == STATE_WRONG || state == STATE_TOO_SHORT) ? COLOR_WRONG : lineColor;
        float radius = Math.min(cellWidth(), cellHeight()) * 0.08f;
        for (int i = 0; i < 9; i++) {
            boolean joined = !pathHide && selected.contains(i);
            dotPaint.setColor(joined ? color : lineColor);
            canvas.drawCircle(centerX(i), centerY(i), joined ? radius * 1.6f : radius, dotPaint);
        }
        if (pathHide || selected.isEmpty()) {
            return;
        }
        linePaint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
                    centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
        }
        if (touchX >= 0) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, linePaint);
        }
    }
}
