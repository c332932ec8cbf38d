/*
 * Derives the text size from the view's measured height at draw time, then lets the parent fit the
 * line count on its first draw. Sizing only happens after setAutoTextSize has supplied both the
 * ratio and the dp offset.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;

public class AutoSizeTextView extends AutoLineTextView {

    private Float ratio = null;
    private Float offsetDp = null;

    public AutoSizeTextView(Context context) {
        super(context);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAutoTextSize(float textSizeRatio, float paddingDp) {
        this.ratio = textSizeRatio;
        this.offsetDp = paddingDp;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if((offsetDp != null) && (ratio != null)) {
            float y_offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetDp, getContext().getResources().getDisplayMetrics());
            // The pixel size is the height times the ratio plus the dp offset in pixels; for
            // example 100px high, ratio 0.5 and 4dp at density 2 give 50 + 8 = 58px.
            float textSize = this.getMeasuredHeight() * ratio + y_offset;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (BaseLog.isDebugEnabled()) {
                BaseLog.debug(getClass().getName(), "Auto setTextSize : " + textSize);
            }
        }

        super.onDraw(canvas);
    }
}
