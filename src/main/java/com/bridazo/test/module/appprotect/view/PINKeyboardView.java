package com.bridazo.test.module.appprotect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The PIN keys 1 to 9, 0 and delete. A key tells the listener its digit, or -1 for delete, while
 * the keyboard is touchable.
 */
public class PINKeyboardView extends LinearLayout {
    public static final int KEY_DELETE = -1;

    public interface OnKeyboardClickListener {
        void onKeyClick(int code);
    }

    private static final int[] KEYS = {1, 2, 3, 4, 5, 6, 7, 8, 9, Integer.MIN_VALUE, 0, KEY_DELETE};

    private OnKeyboardClickListener listener;
    private boolean touchable = true;

    public PINKeyboardView(Context context) {
        this(context, null);
    }

    public PINKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            final int code = KEYS[i];
            Button key = new Button(context);
            key.setText(code == KEY_DELETE ? "\u232B" : code == Integer.MIN_VALUE ? "" : String.valueOf(code));
            key.setContentDescription(code == KEY_DELETE ? "delete" : String.valueOf(code));
            key.setEnabled(code != Integer.MIN_VALUE);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (touchable && listener != null) {
                        listener.onKeyClick(code);
                    }
                }
            });
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnKeyboardClickListener(OnKeyboardClickListener listener) {
        this.listener = listener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }
}
