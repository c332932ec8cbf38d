/*
 * Draws a bitmap and, on request, grows a colored disc from the view's center that shows only over
 * the bitmap's own pixels. init loads the drawable and color from styled attributes. onMeasure
 * stores the size that both onDraw and the animator read. startAnimation drives radius from zero
 * to the half-diagonal over 300 ms, invalidating on every frame. recycleBitmap releases the
 * bitmap.
 */
package com.velvovex.security.apps.antivirus;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class CircleRevealView extends View
{

    private Bitmap bitmap;
	private Paint paint;
	private float radius = 0f;
	private int viewWidth;
	private int viewHeight;

	public CircleRevealView(Context context) {
		this(context, null);
	}

	public CircleRevealView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CircleRevealView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		// Attribute index 0 gives the drawable resource, with R.drawable.o4 as the fallback. Index
		// 1 gives the disc color, with R.color.k2 as the fallback. a is recycled only after both
		// values are read.
		TypedArray a = context.obtainStyledAttributes(attrs, AppResources2.Styleable.RateAlertStar);
		int bitmapResId = a.getResourceId(0, R.drawable.o4);
        bitmap = BitmapUtils.vectorToBitmap(context, bitmapResId);
		paint = new Paint();

		int color = a.getColor(1, getResources().getColor(R.color.k2));
		paint.setColor(color);
		// Only paint the circle where the bitmap already has pixels
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The spec sizes are taken as they are, whatever the measure mode; they set the layer
		// bounds, the circle center and the final radius.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);
		viewHeight = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The offscreen layer gives SRC_ATOP a destination that holds only the bitmap, so the disc
		// composites against it rather than against whatever lies beneath the view.
		int sc = canvas.saveLayer(0, 0, viewWidth, viewHeight, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG |
				Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
		canvas.restoreToCount(sc);
	}

	public void startAnimation() {
		ValueAnimator va = ValueAnimator.ofFloat(0, 1);
		va.setDuration(300);
		va.setInterpolator(new LinearInterpolator());
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// The radius scales linearly up to the distance from the center to a corner, so at
				// value 1 the disc covers the whole view. For example, 200x150 gives
				// sqrt(100²+75²) = 125. The halves use integer division.
				radius = (Float) (animation.getAnimatedValue()) * (float) (Math.sqrt(Math.pow(viewWidth / 2, 2) + Math.pow(viewHeight / 2, 2)));
				invalidate();
			}
		});
		va.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// Resetting here means a restarted animation grows from an empty disc instead of
				// first drawing the previous full one.
				radius = 0f;
			}
		});
		va.start();
	}

    public void recycleBitmap()
    {
        if (bitmap != null)
        {
                bitmap.recycle();
        }
    }
}
