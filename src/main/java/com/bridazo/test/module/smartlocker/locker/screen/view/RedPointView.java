/*
 * Draws a filled circle in the view centre with white text over it. The radius is a quarter of the
 * width when the text is empty and half the width when text is set, and it is recomputed both on
 * resize and in setText.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.R;

public class RedPointView extends View {

  private Paint circlePaint;
  private Paint textPaint;
  private RectF bounds;
  private float radius;
  private String text = "";
  private float viewWidth;

  public RedPointView(Context context) {
    super(context);
    init();
  }

  public RedPointView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RedPointView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    circlePaint.setColor(MainApplication.getAppContext().getResources().getColor(R.color.hd));
    circlePaint.setStyle(Paint.Style.FILL);

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setTextSize(
        MainApplication.getAppContext().getResources().getDimension(R.dimen.mu));
    textPaint.setColor(Color.WHITE);
    bounds = new RectF();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, circlePaint);
    // The text position comes only from the width (x at 0.27w, baseline at 0.75w), so it lines up
    // with the circle only in a square view.
    canvas.drawText(text, getWidth() * 0.27f, getWidth() * 0.75f, textPaint);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    bounds.set(0, 0, w, h);
    viewWidth = w;
    if (TextUtils.isEmpty(text)) {
      // Integer division: a 30-pixel view gives radius 7 for the empty dot, not 7.5.
      radius = w / 4;
    } else {
      radius = w / 2;
    }
  }

  public void setText(String text) {
    if (TextUtils.isEmpty(text)) {
      this.text = "";
      // Before the first layout both getWidth() and viewWidth are 0, so the radius stays 0 until
      // onSizeChanged recalculates it from the stored text.
      radius = getWidth() / 4;
    } else {
      this.text = text;
      radius = viewWidth / 2f;
    }
    invalidate();
  }
}
