/*
 * Hosts pointer tips: addTip creates a PointerTipView, attaches it as a child of this layout, and
 * then shows it for the given builder and anchor view.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velvovex.security.apps.antivirus.PointerTipView;
import com.velvovex.security.apps.antivirus.TipsBuilder;

public class ToolTipRelativeLayout extends RelativeLayout {
    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The tip is added as a child before show runs. The returned view is that same attached
     * instance, so the caller keeps a handle to it.
     */
    public PointerTipView addTip(TipsBuilder builder, View view) {
        PointerTipView tipView = new PointerTipView(getContext());
        addView(tipView);
        tipView.show(builder, view);
        return tipView;
    }
}
