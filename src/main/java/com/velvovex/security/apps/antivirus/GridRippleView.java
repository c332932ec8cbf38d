package com.velvovex.security.apps.antivirus;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Grid of cells whose alpha values change randomly over time.
 */
public class GridRippleView extends View {

    /**
     * Number of cell on a col
     */
    private static final int GRID_ROWS = 8;

    /**
     * Number of cell on a row
     */
    private static final int GRID_COLS = 8;

    /**
     * Gap (in pixels) between cells
     */
    private float gap;

    /**
     * Size of a cell
     */
    private float cellWidth, cellHeight;

    // Views measures
    private float mMeasuredWidth, mMeasuredHeight;

    /**
     * Each tick starts a new 370 ms fade, so a fade finishes about 30 ms before the next one
     * begins.
     */
    private static final long TICK_DELAY_MS = 400L;
    private static final long TRANSITION_DURATION_MS = 370L;

    private Paint paint;

    // Color (alpha) array
    private int[][] targetAlphas;
    /**
     * Drawn each frame, interpolated from previousAlphas to targetAlphas.
     */
    private int[][] currentAlphas;
    private int[][] previousAlphas;

    private ValueAnimator animator;

    private Runnable ticker;

    public GridRippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Get the gap in pixels
        gap = context.getResources().getDimensionPixelSize(R.dimen.k_);

        // Init alphas
        currentAlphas = new int[GRID_ROWS][GRID_COLS];
        previousAlphas = new int[GRID_ROWS][GRID_COLS];
        targetAlphas = new int[GRID_ROWS][GRID_COLS];

        // Init Paint objects
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        // Opaque white. The per-cell setAlpha in onDraw overrides the alpha.
        paint.setColor(0xFFFFFFFF);
        paint.setAntiAlias(true);
    }

    /**
     * Call this when you want to start the ripple animation
     */
    public void start() {
        // The runnable is created once so stop can remove the same instance. Calling start twice
        // without stop queues it twice, and both copies keep reposting.
        if (ticker == null) {
            ticker = new Runnable() {
                @Override
                public void run() {
                    startTransition();
                    postDelayed(this, TICK_DELAY_MS);
                }
            };
        }

        post(ticker);
    }

    /**
     * Call this to stop ripple animation
     */
    public void stop() {
        // Removes only pending ticks. A fade already running still completes.
        removeCallbacks(ticker);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Cached for onDraw, which recomputes the cell sizes on every frame.
        mMeasuredWidth = getMeasuredWidth();
        mMeasuredHeight = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 7 gaps between the 8 cells of a row or column
        cellWidth = (mMeasuredWidth - 7 * gap) / GRID_COLS;
        cellHeight = (mMeasuredHeight - 7 * gap) / GRID_ROWS;

        // For each cell
        for (int row = 0; row < GRID_ROWS; row++) {
            for (int col = 0; col < GRID_COLS; col++) {

                // Set alpha in [0-255] value
                paint.setAlpha(currentAlphas[row][col]);

                // Draw cell
                float cellLeft = col * (cellWidth + gap);
                // Example: width 300 and gap 4 give cellWidth (300 - 28) / 8 = 34. Column 7 then
                // spans 266..300.
                float cellTop = row * (cellHeight + gap);
                float cellRight = cellLeft + cellWidth;
                float cellBottom = cellTop + cellHeight;
                canvas.drawRect(cellLeft, cellTop, cellRight, cellBottom, paint);
            }
        }
    }

    /**
     * Starts a transition between two points in time
     */
    private void startTransition() {
        // The listener is attached only on the first call. That call also randomizes twice, so the
        // first fade runs between two random grids rather than from zero.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    float animatedFraction = animation.getAnimatedFraction();

                    for (int row = 0; row < GRID_ROWS; row++) {
                        for (int col = 0; col < GRID_COLS; col++) {
                            // Truncated to an int. Example: previous 100, target 201, fraction 0.5
                            // gives 150.
                            currentAlphas[row][col] = (int) (previousAlphas[row][col]
                                    + (targetAlphas[row][col] - previousAlphas[row][col])
                                    * animatedFraction);
                        }
                    }

                    invalidate();
                }
            });

            randomizeTargets();
        }

        // Shift the targets and pick new ones
        randomizeTargets();

        // Restarts from fraction 0 for the new previous/target pair, even if the last fade had not
        // finished.
        animator.cancel();
        animator.setDuration(TRANSITION_DURATION_MS).start();
    }

    /**
     * Shift target alphas to previous and randomize new targets.
     */
    private void randomizeTargets() {

        // For each cell
        for (int row = 0; row < GRID_ROWS; row++) {
            for (int col = 0; col < GRID_COLS; col++) {

                // Shift targets to previous
                previousAlphas[row][col] = targetAlphas[row][col];

                // Randomize alpha
                targetAlphas[row][col] = (int) (235 * Math.random());
            }
        }
    }
}
