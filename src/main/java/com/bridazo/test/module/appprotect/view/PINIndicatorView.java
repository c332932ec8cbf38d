package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The four dots of a PIN being typed: a dot fills per digit, and the fourth digit hands the PIN to
 * the listener. A digit typed after a finished PIN starts a new one. The state set from outside
 * colours the dots: 2 right, 3 wrong, any other value neutral.
 */
public class PINIndicatorView extends View {
    public static final int PIN_LENGTH = 4;

    public interface OnPINFinishedListener {
        void onPINFinished(String pin);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final StringBuilder pin = new StringBuilder();
    private OnPINFinishedListener listener;
    private int state;

    public PINIndicatorView(Context context) {
        super(context);
    }

    public PINIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPINFinishedListener(OnPINFinishedListener listener) {
        this.listener = listener;
    }

    public void addDigit(int digit) {
        if (pin.length() >= PIN_LENGTH) {
            clear();
        }
        pin.append(digit);
        invalidate();
        if (pin.length() == PIN_LENGTH && listener != null) {
            listener.onPINFinished(pin.toString());
        }
    }

    public void appendDigit(int digit) {
        addDigit(digit);
    }

    public void inputDigit(int digit) {
        addDigit(digit);
    }

    public void deleteDigit() {
        if (pin.length() > 0) {
            pin.deleteCharAt(pin.length() - 1);
            state = 0;
            invalidate();
        }
    }

    public void deleteLastDigit() {
        deleteDigit();
    }

    /** Empties the PIN and its state. */
    public void clear() {
        pin.setLength(0);
        state = 0;
        invalidate();
    }

    public void reset() {
        clear();
    }

    public void showState(int state) {
        this.state = state;
        invalidate();
    }

    public void setStatus(int state) {
        showState(state);
    }

    public void setIndicatorState(int state) {
        showState(state);
    }

    public void setDisplayMode(int state) {
        showState(state);
    }

    public void setIndicatorType(int state) {
        showState(state);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int color = state == 2 ? 0xFF43A047 : state == 3 ? 0xFFE53935 : Color.WHITE;
        float radius = getHeight() / 4f;
        float step = radius * 4;
        float startX = getWidth() / 2f - step * (PIN_LENGTH - 1) / 2f;
        for (int i = 0; i < PIN_LENGTH; i++) {
            paint.setColor(color);
            paint.setStyle(i < pin.length() ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setStrokeWidth(radius / 3);
            canvas.drawCircle(startX + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
