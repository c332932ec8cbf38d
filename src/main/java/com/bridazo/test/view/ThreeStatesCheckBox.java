/*
 * Shows one of three pre-rendered bitmaps for the unchecked, partially checked or checked state.
 * onSizeChanged renders three vector drawables to bitmaps at the view's size and tints the partial
 * and checked ones. onDraw picks the bitmap for the current state. A click only moves between
 * unchecked and checked, then reports the new state to the registered listener; partial is
 * reachable only through the setters. setColor re-renders the tinted bitmaps on a later frame,
 * using the current view size.
 */
package com.bridazo.test.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.util.AttributeSet;
import android.view.View;

import com.velvovex.security.apps.antivirus.BitmapUtils;
import com.velvovex.security.apps.antivirus.Nullable;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.ThemeColors;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ThreeStatesCheckBox extends View {
    /**
     * Fraction of each side of the view that the drawable occupies, centered.
     */
    private static final float DEFAULT_SCALE = 0.6f;

    public static final int STATE_UNCHECKED = 0;//未选中状态
    public static final int STATE_PARTIAL = 1;//部分选中状态
    public static final int STATE_CHECKED = 2;//全选状态

    private @CheckedState int checkedState = STATE_UNCHECKED;
    private Paint paint;

    /**
     * Null until onSizeChanged runs. onDraw draws whichever one matches the state.
     */
    private Bitmap checkedBitmap, normalBitmap, partialBitmap;//位图
    /**
     * Tint for the partial and checked bitmaps, reused whenever the size changes.
     */
    private int tintColor = ThemeColors.getThemeColor();

    private OnCheckBoxClickListener clickListener;

    public ThreeStatesCheckBox(Context context) {
        super(context);
        initView();
    }

    public ThreeStatesCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ThreeStatesCheckBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both unchecked and partial go to checked. Only checked goes back to unchecked.
                if (checkedState == STATE_CHECKED) {
                    checkedState = STATE_UNCHECKED;
                } else {
                    checkedState = STATE_CHECKED;
                }
                invalidate();
                // The listener is called after the redraw request, with the state already updated.
                // The setters don't notify it.
                if (clickListener != null) {
                    clickListener.onCheckedStateChanged(ThreeStatesCheckBox.this, checkedState);
                }
            }
        });
    }

    /**
     * Takes any int. Values other than the three constants draw like unchecked.
     */
    public void setCheckedState(int checkedState) {
        this.checkedState = checkedState;
        invalidate();
    }

    public void setColor(final int color) {
        // Posted so it runs after pending layout, when getWidth() is the laid-out width. Only the
        // partial and checked bitmaps are re-rendered; unchecked stays untinted.
        post(new Runnable() {
            @Override
            public void run() {
                tintColor = color;
                partialBitmap = BitmapUtils.tintBitmap(renderDrawable(R.drawable.jq, getWidth(), getHeight()), color);
                checkedBitmap = BitmapUtils.tintBitmap(renderDrawable(R.drawable.ge, getWidth(), getHeight()), color);
                invalidate();
            }
        });

    }

    public void setOnCheckBoxClickListener(OnCheckBoxClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the measured size, which matches w and h after a normal layout, so the bitmaps fill
        // the view.
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        normalBitmap = renderDrawable(R.drawable.gf, width, height);
        partialBitmap = BitmapUtils.tintBitmap(renderDrawable(R.drawable.jq, width, height), tintColor);
        checkedBitmap = BitmapUtils.tintBitmap(renderDrawable(R.drawable.ge, width, height), tintColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (checkedState) {
            case STATE_UNCHECKED:
                canvas.drawBitmap(normalBitmap, 0, 0, paint);
                break;

            case STATE_CHECKED:
                canvas.drawBitmap(checkedBitmap, 0, 0, paint);
                break;
            case STATE_PARTIAL:
                canvas.drawBitmap(partialBitmap, 0, 0, paint);
                break;
            // Unknown state values fall back to the unchecked bitmap.
            default:
                canvas.drawBitmap(normalBitmap, 0, 0, paint);
                break;
        }

    }

    /**
     * 将一个矢量图形渲染为位图
     * @param resId 矢量图resId
     * @param w 宽
     * @param h 高度
     */
    private Bitmap renderDrawable(int resId, int w, int h) {
        // The drawable is drawn into a fresh ARGB_8888 bitmap the full size of the view, leaving a
        // transparent margin around it.
        VectorDrawableCompat drawable = VectorDrawableCompat.create(getResources(), resId, null);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Centers the drawable at DEFAULT_SCALE of each side. For w = 100, left is 100 * 0.4 / 2 =
        // 20 and right is 100 * 1.6 / 2 = 80, a 60 px box.
        drawable.setBounds((int) (w * (1f - DEFAULT_SCALE) / 2f),
                (int) (h * (1f - DEFAULT_SCALE) / 2f),
                (int) (w * (DEFAULT_SCALE + 1f) / 2f),
                (int) (h * (DEFAULT_SCALE + 1f) / 2f));
        drawable.draw(canvas);
        return bitmap;
    }

    public int getCheckedState() {
        return checkedState;
    }

    /**
     * Same effect as setCheckedState, but with the CheckedState annotation on the parameter.
     */
    public void setCheckStare(@CheckedState int checkedState) {
        this.checkedState = checkedState;
        invalidate();
    }

    public interface OnCheckBoxClickListener {
        void onCheckedStateChanged(ThreeStatesCheckBox checkBox, int state);
    }

    /**
     * Source-only marker for state parameters; it does not remain in compiled code.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CheckedState {
    }
}
