/*
 * Draws a circular badge made of a full stroked ring, a filled inner disc, an icon and a centred
 * line of text, all sized from the width, so the view is expected to be square. Paints, colours
 * and the icon bitmap are set once in init. onSizeChanged lays out the ring, icon box and text
 * baseline, and setText only swaps the string and repaints.
 */
package com.bridazo.test.module.smartlocker.locker.screen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.velvovex.security.apps.antivirus.BitmapUtils;
import com.velvovex.security.apps.antivirus.MainApplication;
import com.velvovex.security.apps.antivirus.R;
import com.velvovex.security.apps.antivirus.ScanServiceBase;

public class ScreenCpuView extends View {

  private Paint ringPaint;
  private Paint textPaint;
  private Paint fillPaint;
  private RectF ringBounds;
  private float strokeWidth;
  private RectF iconBounds;
  private Bitmap icon;
  private float textBaseline;
  private Paint bitmapPaint;
  private String text = "";

  public ScreenCpuView(Context context) {
    super(context);
    init();
  }

  public ScreenCpuView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public ScreenCpuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  private void init() {
    strokeWidth = MainApplication.getAppContext().getResources().getDimension(R.dimen.ms);
    ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    ringPaint.setColor(MainApplication.getAppContext().getResources().getColor(R.color.bd));
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(strokeWidth);

    fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fillPaint.setStyle(Paint.Style.FILL);
    // The disc colour is chosen once from a config flag that defaults to false, so a later change
    // of that setting needs a new view.
    boolean transparentEnable = ScanServiceBase.getConfigBoolean(false,
        new String[]{"Application", "Modules", "SmartLock",
            "TransparentSmartLock", "EnableTransparentSmartLock"});
    if (transparentEnable) {
      fillPaint.setColor(MainApplication.getAppContext().getResources().getColor(R.color.l2));
    } else {
      fillPaint.setColor(MainApplication.getAppContext().getResources().getColor(R.color.jy));
    }

    textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    textPaint.setTextAlign(Paint.Align.CENTER);
    textPaint.setColor(Color.WHITE);
    textPaint.setTextSize(
        MainApplication.getAppContext().getResources().getDimension(R.dimen.mt));
    textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));

    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    icon = BitmapUtils
        .drawableToBitmapLegacy(getContext().getResources().getDrawable(R.drawable.oh));
    ringBounds = new RectF();
    iconBounds = new RectF();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The stroke is centred on the edge of the bounds, so half of it lies outside the ring bounds.
    canvas.drawArc(ringBounds, 0, 360, false, ringPaint);
    // The disc radius stops two thirds of a stroke inside the edge: width 100 and stroke 6 give 50
    // - 4 = 46. The centre y also uses the width.
    canvas.drawCircle(getWidth() / 2, getWidth() / 2,
        getWidth() / 2 - strokeWidth / 3 * 2, fillPaint);
    canvas.drawBitmap(icon, null, iconBounds, bitmapPaint);
    canvas.drawText(text, ringBounds.centerX(), textBaseline, textPaint);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    ringBounds.set(0, 0, w, w);
    // For width 100 the icon box spans x 38 to 64 and y 18 to 60, and drawBitmap scales the icon
    // to fill it; the text baseline falls at 83.
    iconBounds.set(w * 0.38f, w * 0.18f, w * 0.64f, w * 0.6f);
    textBaseline = w * 0.83f;
  }

  public void setText(String text) {
    this.text = text;
    invalidate();
  }
}
