/*
 * Draws a circular gauge: a translucent filled wedge and an opaque arc sweep clockwise from the
 * top in proportion to a percent, over a translucent full ring. setPercent stores the angle and
 * recolors all three paints by threshold. onMeasure keeps the arc bounds matched to the view size
 * for onDraw.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class RingProgressView extends View {

     private static final float   START_ANGLE        = -90f; //start at the top
     private static final float   FULL_ANGLE         = 360f; //draw a full circle
     private static final int     TRACK_COLOR        = 0xFF687074;
     private static final int     PROGRESS_COLOR     = 0xFF733C3C;
     /**
      * 51 of 255 is 20% opacity, used for the fill wedge and, after setPercent, for the track
      * ring.
      */
     private static final int     FILL_ALPHA         = 51;
     /**
      * Color band thresholds, obtained from ScanServiceBase.getInt with 50 or 60 and a key path,
      * and read once when the class loads.
      */
     private static final int     SAFE_PERCENT      = ScanServiceBase.getInt(50, new String[]{"Application", "Modules", "MemoryBoost", "SafePercent"});
     private static final int     DANGER_PERCENT    = ScanServiceBase.getInt(60, new String[]{"Application", "Modules", "MemoryBoost", "DangerPercent"});
     private RectF                arcBounds;   //rectangular bounds of the arc
     private Paint           ringPaint;  //paints this circle
     private Paint           progressPaint;  //paints this circle
     private Paint           fillPaint;  //paints fill this circle
     private float                strokeWidth;  //width of the circle stroke
     /**
      * Set to 10% of the default width dimension, so a 200 px default gives 20 px of extra margin
      * on every side.
      */
     private int                strokeInset;  //additional inset to allow for stroke width
     private int                defaultWidth;
     private int                defaultHeight;
     private float                  sweepAngle;
    public  RingProgressView(Context context) {
          super(context);
          init(context);
     }

     public RingProgressView(Context context, AttributeSet attrs) {
          super(context, attrs);
          init(context);
     }

     public RingProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
          super(context, attrs, defStyleAttr);
          init(context);
     }

     /**
      * The colors set here hold only until the first setPercent call replaces them.
      */
     private void init(Context context) {
          strokeWidth = getResources().getDimensionPixelSize(R.dimen.o2);
          strokeInset = Math.round(getResources().getDimension(R.dimen.o5) * 0.1f);
          defaultWidth = context.getResources().getDimensionPixelSize(R.dimen.o5);
          defaultHeight = context.getResources().getDimensionPixelSize(R.dimen.o4);
          sweepAngle = 0;
          arcBounds = new RectF();
          ringPaint = new Paint();
          ringPaint.setStyle(Paint.Style.STROKE);
          ringPaint.setStrokeWidth(strokeWidth);
          ringPaint.setColor(TRACK_COLOR);
          ringPaint.setAntiAlias(true);

          progressPaint = new Paint();
          progressPaint.setStyle(Paint.Style.STROKE);
          progressPaint.setStrokeWidth(strokeWidth);
          progressPaint.setColor(PROGRESS_COLOR);
          progressPaint.setAntiAlias(true);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(0);
        fillPaint.setColor(PROGRESS_COLOR);
        fillPaint.setAlpha(FILL_ALPHA);
        fillPaint.setAntiAlias(true);
     }

    /**
     * Returns the progress paint's color, which follows the band chosen by the latest setPercent.
     */
    public int getPositiveColor() {
      return progressPaint.getColor();
    }

     //angle to draw, in progress units where 100 units = 100%
     public void setPercent(int percent) {
       // Converts the integer percent to degrees: 25 gives 0.25 * 360 = 90 degrees, and 100 gives
       // a full circle.
       sweepAngle =  ((float) percent/100) * FULL_ANGLE;
       // Band comparisons are strict. With thresholds 50 and 60, 70 uses color h6, 55 uses h7, and
       // 50 or below uses the theme's primary color.
       if (percent > DANGER_PERCENT) {
         int color = ColorCompat.getColor(MainApplication.getAppContext(), R.color.h6);
         progressPaint.setColor(color);
         fillPaint.setColor(color);
         ringPaint.setColor(color);
       } else if (percent > SAFE_PERCENT) {
        int color = ColorCompat.getColor(MainApplication.getAppContext(), R.color.h7);
        progressPaint.setColor(color);
        fillPaint.setColor(color);
        ringPaint.setColor(color);
       } else {
        int color = ThemeColors.getPrimaryColor();
         progressPaint.setColor(color);
        fillPaint.setColor(color);
        ringPaint.setColor(color);
       }
       // setColor also replaces a paint's alpha, so the translucency is reapplied after every
       // color change.
       fillPaint.setAlpha(FILL_ALPHA);
       ringPaint.setAlpha(FILL_ALPHA);
       invalidate();
     }


     /**
      * Insets each side by half the stroke plus strokeInset so the stroke stays inside the view:
      * width 200, stroke 10 and inset 20 give 25 to 175.
      */
     private void updateArcBounds(float width, float height) {
          //determine position for circle to be drawn within
          float strokeWidthOffset = strokeWidth / 2f; //offset from oval bound to inside edge of stroke
          arcBounds.set(strokeWidthOffset + strokeInset,
                           strokeWidthOffset + strokeInset,
                           width - strokeWidthOffset - strokeInset,
                           height - strokeWidthOffset - strokeInset);
     }

     @Override
     protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
          super.onMeasure(widthMeasureSpec, heightMeasureSpec);

          // getDefaultSize uses the default dimension only for an UNSPECIFIED spec and the spec's
          // size otherwise.
          int width = getDefaultSize(defaultWidth, widthMeasureSpec);
          int height = getDefaultSize(defaultHeight, heightMeasureSpec);

          // Bounds are recomputed on every measure, so onDraw always uses the current size.
          updateArcBounds(width, height);
          setMeasuredDimension(width, height);
     }

     @Override
     protected void onDraw(Canvas canvas) {
          // The wedge (useCenter true) is drawn first, then the full ring, then the opaque
          // progress arc on top, so the arc covers its part of the ring.
          super.onDraw(canvas);

          //draw fill
          canvas.drawArc(arcBounds, START_ANGLE, sweepAngle, true, fillPaint);
          //draw a complete ring clockwise from top
          canvas.drawArc(arcBounds, 0, FULL_ANGLE, false, ringPaint);

          //draw this ring clockwise from top at the provided angle
          canvas.drawArc(arcBounds, START_ANGLE, sweepAngle, false, progressPaint);
     }
}
