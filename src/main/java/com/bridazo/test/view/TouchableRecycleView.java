/*
 * A RecyclerView whose touch handling can be switched off and whose horizontal fling speed can be
 * scaled. When touch is disabled it intercepts and consumes every event, so neither the list nor
 * its children react. Scrolling started from code is not affected.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velvovex.security.apps.antivirus.Nullable;

public class TouchableRecycleView extends RecyclerView {
    private boolean touchable = true;
    private float flingScale = 1f;

    public TouchableRecycleView(Context context) {
        super(context);
    }

    public TouchableRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableRecycleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public void setFlingScale(float scale) {
        flingScale = scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean b;
        // Returning true claims the event without scrolling.
        if (!touchable) {
            b = true;
        } else {
            b = super.onTouchEvent(ev);
        }
        return b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean b;
        // Intercepting everything keeps child views, such as item buttons, from getting touches
        // while disabled.
        if (!touchable) {
            b = true;
        } else {
            b = super.onInterceptTouchEvent(e);
        }
        return b;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only the horizontal velocity is scaled, and the result is truncated back to int: 1000 at
        // scale 0.5 becomes 500. Vertical flings are unchanged.
        velocityX *= flingScale;
        return super.fling(velocityX, velocityY);
    }
}
