/*
 * ViewPager whose paging can be switched off: when not touchable it consumes every touch and
 * intercepts it from its children without scrolling. An IllegalArgumentException from the
 * ViewPager's touch handling is logged and the event reported as unhandled.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SwitchableViewPager extends ViewPager {
    private boolean touchable = true;

    public SwitchableViewPager(Context baseContext, AttributeSet attributeSet) {
        super(baseContext, attributeSet);
    }

    public void setTouchable(boolean paramBoolean) {
        this.touchable = paramBoolean;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        try {
            // When touchable this returns the superclass result unchanged; when not, super is
            // skipped and true is returned.
            if (this.touchable && !super.onTouchEvent(e)) {
                return false;
            }
            return true;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        try {
            // Returning true while not touchable also stops children from receiving touch events.
            if (this.touchable && !super.onInterceptTouchEvent(e)) {
                return false;
            }
            return true;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
