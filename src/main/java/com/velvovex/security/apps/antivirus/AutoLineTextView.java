package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that sets its line count, once on first draw, to as many lines as fit its measured
 * height.
 */
public class AutoLineTextView extends TextView {

    private boolean linesFitted = false;

    public AutoLineTextView(Context context) {
        super(context);
    }

    public AutoLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Exceptions from fitting or drawing are swallowed, so a failure skips that frame's
        // drawing instead of crashing.
        try {
            // Fit the line count once, on the first draw
            if (!linesFitted){
                fitLinesToHeight();
                linesFitted = true;
            }
            super.onDraw(canvas);
        } catch (Exception ignored) {
        }
    }

    /**
     * Set the lines of this TextView to as many as fit in its
     * measured height, at least one.
     *
     * @return  Number of lines to fit.
     */
    private int fitLinesToHeight() {
        int textViewHeight = getMeasuredHeight();
        int lineHeight = getLineHeight();

        int numOfLines = (textViewHeight / lineHeight);
        // A height under one line still gets one line. For example, 50px with 18px lines gives 2.
        if (numOfLines == 0) numOfLines = 1;
        this.setLines(numOfLines);
        return numOfLines;
    }
}
