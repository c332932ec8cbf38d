package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A tip bubble placed inside its parent layout just above (or, when there is no room, below) an
 * anchor view, with the text and colors of a TipsBuilder.
 */
public class PointerTipView extends TextView {

    public PointerTipView(Context context) {
        super(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
    }

    public void show(TipsBuilder builder, final View anchor) {
        setText(builder.getText());
        if (builder.getTextColor() != 0) {
            setTextColor(builder.getTextColor());
        }
        GradientDrawable background = new GradientDrawable();
        background.setColor(builder.getColor());
        background.setCornerRadius(getPaddingLeft());
        setBackgroundDrawable(background);
        setVisibility(INVISIBLE);
        post(new Runnable() {
            @Override
            public void run() {
                place(anchor);
                setVisibility(VISIBLE);
            }
        });
    }

    private void place(View anchor) {
        if (!(getParent() instanceof View)) {
            return;
        }
        int[] parentPos = new int[2];
        int[] anchorPos = new int[2];
        ((View) getParent()).getLocationOnScreen(parentPos);
        anchor.getLocationOnScreen(anchorPos);
        float x = anchorPos[0] - parentPos[0] + (anchor.getWidth() - getWidth()) / 2f;
        float y = anchorPos[1] - parentPos[1] - getHeight();
        if (y < 0) {
            y = anchorPos[1] - parentPos[1] + anchor.getHeight();
        }
        setX(Math.max(0, x));
        setY(y);
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
