/*
 * Layout that takes a touch gesture away from its children once the finger moves right past the
 * system touch slop.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

public class MainAdContainerView extends RelativeLayout {

    /**
     * X of the latest down event, reset to 0 on up.
     */
    private float downX = 0;
    private Context context;

    public MainAdContainerView(Context context) {
        super(context);
        this.context = context;
    }

    public MainAdContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MainAdContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean res = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                break;
            // Only a rightward drag counts, so leftward or purely vertical moves stay with the
            // children. Returning true makes the framework send the children a cancel and route
            // the rest of the gesture to this view's onTouchEvent.
            case MotionEvent.ACTION_MOVE:
                if (event.getX() - downX > ViewConfiguration.get(context).getScaledTouchSlop())  //判断滑动距离
                {
                    res = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                downX = 0;
                break;
        }
        return res;
    }
}
