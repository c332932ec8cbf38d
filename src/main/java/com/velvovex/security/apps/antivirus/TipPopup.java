/*
 * Shows a tooltip bubble with arrows above and below it, placed next to an anchor view inside the
 * tooltip's parent. Position needs measured sizes, so init registers a one-shot pre-draw listener.
 * updatePosition then runs from whichever comes later, the first pre-draw or show. Placement
 * centres the bubble on the anchor, clamps it to the visible display frame, and puts it above the
 * anchor unless there is no room there, in which case it goes below and shows the top arrow. A
 * click dismisses the tooltip, and for priority 2 it is also removed from its parent. Below API
 * 11, coordinates go through ViewCompatUtils.
 */
package com.velvovex.security.apps.antivirus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TipPopup extends LinearLayout implements View.OnClickListener, ViewTreeObserver.OnPreDrawListener
{

    private TextView textView;
    private ViewGroup container;
    private ImageView topArrow;
    private ImageView bottomArrow;

    private View anchorView;
    private TipBuilder tipInfo;
    /**
     * containerWidth is captured on the first pre-draw and drives the centring and right-edge
     * clamp. laidOut records that this capture has happened.
     */
    private int containerWidth;
    private boolean laidOut;

    public TipPopup(Context context)
    {
        super(context);
        init();
    }

    public TipPopup(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public TipPopup(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        LayoutInflater.from(getContext()).inflate(R.layout.dw, this, true);

        topArrow = (ImageView) findViewById(R.id.a0x);
        container = (ViewGroup) findViewById(R.id.a0y);
        container.setBackgroundResource(R.drawable.rp);
        textView = (TextView) findViewById(R.id.a0z);
        bottomArrow = (ImageView) findViewById(R.id.a10);

        setOnClickListener(this);

        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    public boolean onPreDraw()
    {
        // The listener removes itself, so this block runs only for the first draw.
        getViewTreeObserver().removeOnPreDrawListener(this);
        laidOut = true;
        containerWidth = container.getWidth();
        // This requires a RelativeLayout parent, otherwise the cast fails. The view width is then
        // fixed to the container's measured width.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.width = containerWidth;
        setLayoutParams(lp);
        if (tipInfo != null)
        {
            try
            {
                updatePosition();
            } catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
        // Returning true lets the current draw go ahead.
        return true;
    }

    public void show(TipBuilder tip, View anchor)
    {
        this.tipInfo = tip;
        this.anchorView = anchor;

        // Null text keeps the layout's text. A non-zero getGravity value is applied as the text
        // colour, and zero keeps the current colour.
        if (tipInfo.getText() != null)
        {
            textView.setText(tipInfo.getText());
        }
        if (tipInfo.getGravity() != 0)
        {
            textView.setTextColor(tipInfo.getGravity());
        }
        // A zero colour leaves the arrows unfiltered. Otherwise MULTIPLY tints them.
        if (tipInfo.getColor() != 0)
        {
            setColor(tipInfo.getColor());
        }

        // Before the first pre-draw nothing is positioned here; onPreDraw does it once sizes are
        // known.
        if (laidOut)
        {
            try
            {
                updatePosition();
            } catch (Exception exception)
            {
                exception.printStackTrace();
            }
        }
    }

    private void updatePosition() throws Exception
    {
        final int[] location = new int[2];
        // Screen coordinates of the anchor minus those of the parent give the anchor's position
        // within the parent. With no parent, parentTop stays 0,0 and screen coordinates are used.
        anchorView.getLocationOnScreen(location);

        Rect displayFrame =  new Rect();
        anchorView.getWindowVisibleDisplayFrame(displayFrame);

        final int[] parentTop = new int[2];
        View parent = (View) getParent();
        if (parent != null)
        {
            parent.getLocationOnScreen(parentTop);
        }

        int anchorWidth = anchorView.getWidth();
        int anchorHeight = anchorView.getHeight();

        int anchorXInParent = location[0] - parentTop[0];
        int anchorYInParent = location[1] - parentTop[1];

        int centerX = anchorXInParent + anchorWidth / 2;

        // y is the top the bubble would have if placed above the anchor. A negative y means it
        // does not fit there.
        final int y = anchorYInParent - getHeight();
        final int yBelow = Math.max(0, anchorYInParent + anchorHeight);

        // Example: anchor x 100 and width 80 give centerX 140. containerWidth 200 gives x = 40. If
        // displayFrame.right is 220, then 40 + 200 > 220, so x becomes 20.
        int x = Math.max(0, centerX - containerWidth / 2);

        if (x + containerWidth > displayFrame.right)
        {
            x = displayFrame.right - containerWidth;
        }

        setX(x);
        setPointerCenterX(centerX);

        // no room above the anchor: show the tip below it
        boolean onBottom = y < 0;
        // Below API 11 the arrows stay in the layout and are hidden by alpha. Newer APIs use GONE,
        // so the hidden arrow takes no space.
        if (Build.VERSION.SDK_INT < 11)
        {
            ViewCompatUtils.setAlpha(topArrow, onBottom ? 1.0f : 0.0f);
            ViewCompatUtils.setAlpha(bottomArrow, onBottom ? 0.0f : 1.0f);
        } else
        {
            topArrow.setVisibility(onBottom ? View.VISIBLE : View.GONE);
            bottomArrow.setVisibility(onBottom ? View.GONE : View.VISIBLE);
        }

        int actualY = onBottom ? yBelow : y;
        // Only priority 2 moves the view by translation. Other priorities get only the setX call
        // made above.
        if (tipInfo.getPriority() == 2)
        {
            ViewCompatUtils.setTranslationY(this, actualY);
            ViewCompatUtils.setTranslationX(this, x);
        }
    }

    public void setPointerCenterX(int pointerCenterX)
    {
        // Each arrow is offset from this view's own x, using the wider arrow's width. With centerX
        // 140, x 20 and width 24, the arrow goes to 140 − 12 − 20 = 108.
        int pointerWidth = Math.max(topArrow.getMeasuredWidth(), bottomArrow.getMeasuredWidth());
        ViewCompatUtils.setX(topArrow, pointerCenterX - pointerWidth / 2 - (int) getX());
        ViewCompatUtils.setX(bottomArrow, pointerCenterX - pointerWidth / 2 - (int) getX());
    }

    public void setColor(int color)
    {
        topArrow.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        bottomArrow.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void dismiss()
    {
        // Below API 11 the margins are moved into X and Y, then zeroed.
        if (Build.VERSION.SDK_INT < 11)
        {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            setX(lp.leftMargin);
            setY(lp.topMargin);

            lp.leftMargin = 0;
            lp.topMargin = 0;
            setLayoutParams(lp);
        }
        // This relies on show having set tipInfo. Only priority 2 tips are removed from the
        // parent.
        if (tipInfo.getPriority() == 2 &&  getParent() !=  null)
        {
            ((ViewManager) getParent()).removeView(this);
        }
    }

    @Override
    public void onClick(View v)
    {
        dismiss();
    }

    @SuppressLint("NewApi")
    @Override
    public float getX()
    {
        // View.getX, setX, getY and setY exist only from API 11, so older versions route through
        // ViewCompatUtils.
        if (Build.VERSION.SDK_INT >= 11)
        {
            return super.getX();
        }
        return ViewCompatUtils.getX(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void setX(float x)
    {
        if (Build.VERSION.SDK_INT >= 11)
        {
            super.setX(x);
        } else
        {
            ViewCompatUtils.setX(this, x);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public float getY()
    {
        if (Build.VERSION.SDK_INT >= 11)
        {
            return super.getY();
        }
        return ViewCompatUtils.getY(this);
    }

    @SuppressLint("NewApi")
    @Override
    public void setY(float y)
    {
        if (Build.VERSION.SDK_INT >= 11)
        {
            super.setY(y);
        } else
        {
            ViewCompatUtils.setY(this, y);
        }
    }
}
