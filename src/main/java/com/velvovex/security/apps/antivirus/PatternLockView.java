/*
 * Draws a 3x3 grid of themed cell bitmaps and records a finger gesture across it as an ordered
 * list of cells. Touch events run through handleDown, handleMove and handleUp. getCellAt turns a
 * point into a cell, adds any cell jumped over, and marks both in the shared pattern list and
 * selected matrix; onDraw reads these to draw the connecting lines and the per-state bitmaps. On
 * release the listener gets the cell count and a code of one byte per cell. setTheme must be
 * called before the view draws or sees a move, since onDraw reads the cells array and handleMove
 * reads the theme; showDrawCode or scheduleClear then reset the grid after 500 ms.
 */
package com.velvovex.security.apps.antivirus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view for creating pattern gestures similar to the lock screen views.
 */
public class PatternLockView extends View {

    private static final String TAG = "LockPatternThemeCustomView";
    private static final float ZERO = 0f;
    /**
     * Length in milliseconds of the vibration fired for each newly hit cell in getCellAt.
     */
    private static final long VIBRATE_MS = 25L;

    private final Paint bitmapPaint;
    private final Paint linePaint;
    /**
     * Cells in the order they were hit. Capacity is 9 because getNewCellAt refuses any cell
     * already marked in selected, so each of the nine cells joins at most once.
     */
    private final List<Cell> pattern;
    /**
     * selected[row][column] is true exactly for the cells in pattern; addToPattern sets both
     * together and clearRunnable clears both together.
     */
    private final boolean[][] selected;
    /**
     * Per-cell drawing data, null until setTheme builds it.
     */
    private CellState[][] cells;

    /**
     * Size of one grid cell, a third of the view's width or height, set in onSizeChanged.
     */
    private float cellWidth;
    private float cellHeight;
    /**
     * Last finger position; the in-progress segment in onDraw ends here, and clearRunnable sets it
     * to Float.MIN_VALUE.
     */
    private float lastX;
    private float lastY;

    private boolean inputEnabled;
    private boolean pathHidden;
    private boolean patternInProgress;
    private boolean tactileFeedbackEnabled;

    /**
     * Selects line color and cell bitmaps: 2 uses the secondary color with getImage, 3 the accent
     * color with getIconBitmap, and 1 or any other value the primary color with the plain
     * thumbnails.
     */
    private int drawCode;
    /**
     * Fraction of a cell's width and height that counts as a hit, centered in the cell; see
     * getRowAt.
     */
    private float hitFactor;

    /**
     * Area dirtied by the previous move, kept so the next invalidate also repaints where the old
     * in-progress line was.
     */
    private final Rect invalidRect;
    /**
     * Area covering the segment from the last pattern cell to the finger, rebuilt on every move.
     */
    private final Rect inProgressRect;
    private final Path path;

    private GestureFinishListener listener;
    private Vibrator vibrator;
    private ThemeCache theme;

    private Handler handler;


    public interface GestureFinishListener {

        void onGestureFinished(int cellCount, String gesticCode);
    }

    /**
     * Immutable grid coordinate. Instances come only from the shared CELLS table, so each position
     * has a single object and Cell.of returns it.
     */
    public static final class Cell {
        final int row;
        final int column;

        // keep # objects limited to 9
        private static final Cell[][] CELLS = createCells();

        private static Cell[][] createCells() {
            Cell[][] res = new Cell[3][3];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    res[i][j] = new Cell(i, j);
                }
            }
            return res;
        }

        /**
         * Rejects indexes outside 0..2 with IllegalArgumentException, so both Cell.of and the
         * constructor fail before indexing CELLS.
         */
        private static void checkRange(int row, int column) {
            if (row < 0 || row > 2) {
                throw new IllegalArgumentException("row must be in range 0~2");
            }
            if (column < 0 || column > 2) {
                throw new IllegalArgumentException("column must be int range 0~2");
            }
        }

        /**
         * @param row    The row of the cell.
         * @param column The column of the cell.
         */
        public static Cell of(int row, int column) {
            checkRange(row, column);
            return CELLS[row][column];
        }

        private Cell(int row, int column) {
            checkRange(row, column);
            this.row = row;
            this.column = column;
        }

        /**
         * @return The row of the cell.
         */
        public int getRow() {
            return row;
        }

        /**
         * @return The column of the cell.
         */
        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row = " + row + ",column = " + column + ")";
        }
    }

    public static class CellState {
        int row;
        int column;
        Bitmap bitmap;
        /**
         * Float.MIN_VALUE marks that there is no hint. While either coordinate holds it, onDraw
         * ends the line into this cell at the cell center.
         */
        public float hintX = Float.MIN_VALUE;
        public float hintY = Float.MIN_VALUE;
    }

    /**
     * Resets the gesture state: empties pattern and selected, ends the in-progress flag, restores
     * drawCode 1 and requests a redraw. It runs directly on down and cancel, and through handler
     * after showDrawCode or scheduleClear.
     */
    private Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            lastX = Float.MIN_VALUE;
            lastY = Float.MIN_VALUE;
            setPatternInProgress(false);
            pattern.clear();
            clearSelected();
            drawCode = 1;
            postInvalidate();
        }
    };


    /**
     * Every constructor sets the same defaults before init: input and tactile feedback on, path
     * shown, drawCode 1 and a hit band of 60 percent of each cell.
     */
    public PatternLockView(Context context) {
        super(context);
        bitmapPaint = new Paint();
        linePaint = new Paint();
        pattern = new ArrayList<Cell>(9);
        selected = new boolean[3][3];
        lastX = -1f;
        lastY = -1f;

        inputEnabled = true;
        pathHidden = false;
        tactileFeedbackEnabled = true;
        patternInProgress = false;
        drawCode = 1;
        hitFactor = 0.6f;
        path = new Path();
        invalidRect = new Rect();
        inProgressRect = new Rect();
        handler = new Handler();

        init(context);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bitmapPaint = new Paint();
        linePaint = new Paint();
        pattern = new ArrayList<Cell>(9);
        selected = new boolean[3][3];
        lastX = -1f;
        lastY = -1f;

        inputEnabled = true;
        pathHidden = false;
        tactileFeedbackEnabled = true;
        patternInProgress = false;
        drawCode = 1;
        hitFactor = 0.6f;
        path = new Path();
        invalidRect = new Rect();
        inProgressRect = new Rect();
        handler = new Handler();

        init(context);
    }

    public PatternLockView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bitmapPaint = new Paint();
        linePaint = new Paint();
        pattern = new ArrayList<Cell>(9);
        selected = new boolean[3][3];
        lastX = -1f;
        lastY = -1f;

        inputEnabled = true;
        pathHidden = false;
        tactileFeedbackEnabled = true;
        patternInProgress = false;
        drawCode = 1;
        hitFactor = 0.6f;
        path = new Path();
        invalidRect = new Rect();
        inProgressRect = new Rect();
        handler = new Handler();

        init(context);
    }

    /**
     * Set up initial values
     */
    private void init(Context context) {
        setClickable(true);
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setDither(true);

        // Null when the system returns no vibrator service; getCellAt checks for that before
        // vibrating.
        vibrator = ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    }

    /**
     * Stroke width comes from getColorText and line color from getColorPrimary. Each cell gets the
     * thumbnail for its row-major index 3*row+column, so index 0 is top-left, 4 the center and 8
     * bottom-right.
     */
    public void setTheme(ThemeCache c) {
        Logger2.log("ZC_Theme_Gesture", "updateThemeResources()");
        this.theme = c;
        linePaint.setStrokeWidth(theme.getColorText());
        linePaint.setColor(theme.getColorPrimary());
        cells = new CellState[3][3];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                cells[i][j] = new CellState();
                cells[i][j].row = i;
                cells[i][j].column = j;
                cells[i][j].bitmap = this.theme.getThumbnail((3 * i + j));
            }
        }
    }

    /**
     * Drops the cells' thumbnail references but keeps the CellState objects; a later setTheme
     * loads them again.
     */
    public void clearCellBitmaps() {
        if (cells != null) {
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    cells[i][j].bitmap = null;
                }
            }
        }
    }

    public void setInputEnabled(boolean inputEnabled) {
        this.inputEnabled = inputEnabled;
    }

    public void setPathHide(boolean hidden) {
        pathHidden = hidden;
    }

    public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
        this.tactileFeedbackEnabled = tactileFeedbackEnabled;
    }

    public void setGestureFinishListener(GestureFinishListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the given result code at once, then runs clearRunnable 500 ms later to empty the grid.
     * A touch down before then cancels the pending clear.
     */
    public void showDrawCode(int code) {
        setDrawCode(code);
        invalidate();
        handler.postDelayed(clearRunnable, 500);

    }

    public void setDrawCode(int drawCode) {
        this.drawCode = drawCode;
    }

    /**
     * Queues the same reset as showDrawCode without changing drawCode first; handleDown removes it
     * too, because it clears every callback on handler.
     */
    public void scheduleClear() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                clearRunnable.run();
            }
        }, 500);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minimumWidth = getSuggestedMinimumWidth();
        int minimumHeight = getSuggestedMinimumHeight();
        int viewWidth = measureDimension(widthMeasureSpec, minimumWidth);
        int viewHeight = measureDimension(heightMeasureSpec, minimumHeight);
        int size = Math.min(viewWidth, viewHeight); // To make it always be a square
        // The smaller side wins, so measured sizes of 600 and 900 give 600x600.
        setMeasuredDimension(size, size);
    }

    /**
     * Determines and returns the measured width and height of the view
     */
    private int measureDimension(int measureSpec, int preferred) {
        int result = preferred;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.UNSPECIFIED) {
            result = preferred;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.max(specSize, preferred);
        } else {
            // MeasureSpec.EXACTLY
            result = specSize;
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false while input is off lets the touch pass to other views and leaves the
        // gesture state untouched.
        if (!inputEnabled || !isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                return true;
            case MotionEvent.ACTION_UP:
                handleUp();
                return true;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                return true;
            // A cancelled gesture is wiped only while a pattern is in progress; otherwise the
            // pattern on screen stays.
            case MotionEvent.ACTION_CANCEL:
                if (patternInProgress) {
                    clearRunnable.run();
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        final int width = w;
        final int height = h;
        // Cells divide the whole view equally, so a 300 px square gives 100 px cells. Padding is
        // not subtracted here, but getRowAt and getColumnAt add it to their hit bands.
        cellWidth = width / 3.0f;
        cellHeight = height / 3.0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row;
        float column;
        final List<Cell> pattern = this.pattern;
        final int count = pattern.size();
        final boolean[][] citems = this.selected;
        float lastRowCenterY = 0, lastColumnCenterX = 0;

        // Draw the pattern path
        path.rewind();
        if (!pathHidden) {
            // Setting the color again each frame also restores full alpha after the in-progress
            // segment lowered it.
            linePaint.setColor(getLineColor());
            boolean anyCircles = false; // To check if anything is drawn
            for (int i = 0; i < count; i++) {
                final Cell cell = pattern.get(i);
                // Stops drawing lines at the first cell not marked in selected; the cells before
                // it keep their segments.
                if (!citems[cell.row][cell.column]) {
                    Logger2.log(TAG, "pattern is false ");
                    break;
                } else {
                    anyCircles = true;
                }
                column = cellCenterX(cell.column);
                row = cellCenterY(cell.row);

                // The first cell only sets the start point. Each later cell draws one segment from
                // the previous center, so three cells give two segments.
                if (i == 0) {
                    lastRowCenterY = row;
                    lastColumnCenterX = column;
                    continue;
                }

                final CellState state = cells[cell.row][cell.column];
                path.rewind();
                path.moveTo(lastColumnCenterX, lastRowCenterY);
                // The segment ends at the target's hint point when both hint coordinates are set,
                // and at its center otherwise; the next segment still starts from the center.
                if (state.hintX != Float.MIN_VALUE && state.hintY != Float.MIN_VALUE) {
                    path.lineTo(state.hintX, state.hintY);
                } else {
                    path.lineTo(column, row);
                }

                canvas.drawPath(path, linePaint);
                lastColumnCenterX = column;
                lastRowCenterY = row;
            }
            // Draw the in-progress segment to the finger, if any
            if (patternInProgress && anyCircles) {
                path.rewind();
                path.moveTo(lastColumnCenterX, lastRowCenterY);
                path.lineTo(lastX, lastY);

                float hitx = lastX;
                float hity = lastY;
                // Alpha grows with the distance from the last cell center through getHitStrength,
                // so the finger line fades in as it leaves the cell.
                float hitStrength = getHitStrength(hitx, hity, lastColumnCenterX, lastRowCenterY);
                int alpha = (int) (hitStrength * 255);
                linePaint.setAlpha(alpha);
                canvas.drawPath(path, linePaint);
            }
        }

        // Draw the images
        for (int i = 0; i < 3; i++) {
            float columnY = cellCenterY(i);
            for (int j = 0; j < 3; j++) {
                CellState state = cells[i][j];
                float columnX = cellCenterX(j);
                drawCell(canvas, (int) columnX, (int) columnY, citems[i][j], state);
            }
        }
    }

    /**
     * Maps the distance from a cell center to 0..1. With cellWidth 100, distances up to 30 give 0,
     * 40 gives 0.4 (alpha 102), and 55 or more give 1 (alpha 255).
     */
    private float getHitStrength(float x, float y, float cellCenterX, float cellCenterY) {
        float dx = x - cellCenterX;
        float dy = y - cellCenterY;
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        float factor = (distance / cellWidth - 0.3f) * 4.0f;
        return Math.min(1.0f, Math.max(0.0f, factor));
    }

    private void drawCell(Canvas canvas, float centerX, float centerY, boolean selected, CellState state) {
        Rect rect = new Rect();

        // Prefers the state-specific bitmap from getCellBitmap and falls back to the cell's themed
        // thumbnail. The bitmap keeps its own pixel size and is centered on the cell, so a 64x64
        // bitmap at center (150,150) fills (118,118) to (182,182).
        Bitmap outerBitmap = getCellBitmap(selected, state.row * 3 + state.column);
        if (outerBitmap == null) {
            Logger2.log(TAG, "drawBitmap() bitmap  == null");
            outerBitmap = state.bitmap;
        }
        int width = outerBitmap.getWidth();
        int height = outerBitmap.getHeight();
        rect.set((int) (centerX - width / 2), (int) (centerY - height / 2),
                (int) (width / 2 + centerX), (int) (height / 2 + centerY));
        canvas.drawBitmap(outerBitmap, null, rect, bitmapPaint);
    }

    /**
     * When the path is hidden the color is always primary. Otherwise drawCode 2 gives secondary, 3
     * gives accent and anything else primary.
     */
    private int getLineColor() {
        int color;
        if (pathHidden) {
            color = theme.getColorPrimary();
        } else {
            switch (this.drawCode) {
                case 1:
                    color = theme.getColorPrimary();
                    break;
                case 2:
                    color = theme.getColorSecondary();
                    break;
                case 3:
                    color = theme.getColorAccent();
                    break;
                default:
                    color = theme.getColorPrimary();
                    break;
            }
        }
        return color;
    }

    /**
     * Only selected cells with the path shown get a special bitmap: the frame bitmap while
     * drawing, then the drawCode image (2) or icon (3). Every other case returns null, which makes
     * drawCell use the thumbnail.
     */
    private Bitmap getCellBitmap(boolean selected, int pos) {
        Bitmap outerBitmap = null;
        if (selected && !pathHidden) {
            if (patternInProgress) {
                outerBitmap = this.theme.getFrameBitmap(pos);
            } else {
                switch (drawCode) {
                    case 1:
                        break;
                    case 2:
                        outerBitmap = theme.getImage(pos);
                        break;
                    case 3:
                        outerBitmap = theme.getIconBitmap(pos);
                        break;
                    default:
                        break;
                }
            }
        }

        return outerBitmap;
    }

    private void handleDown(MotionEvent event) {
        // Cancels any pending delayed clear before resetting, so an earlier showDrawCode or
        // scheduleClear cannot wipe the new gesture.
        handler.removeCallbacksAndMessages(null);
        clearRunnable.run();
        float x = event.getX();
        float y = event.getY();
        // getCellAt also adds the hit cell to pattern, so the gesture starts with that cell
        // already selected.
        Cell hitCell = getCellAt(x, y);
        if (hitCell != null) {
            setPatternInProgress(true);
        } else {
            if (patternInProgress) {
                setPatternInProgress(false);
            }
        }
        if (hitCell != null) {
            float startX = cellCenterX(hitCell.column);
            float startY = cellCenterY(hitCell.row);
            float widthOffset = cellWidth / 2f;
            float heightOffset = cellHeight / 2f;
            // Repaints only the cell-sized square around the first cell.
            invalidate((int) (startX - widthOffset), (int) (startY - heightOffset),
                    (int) (startX + widthOffset), (int) (startY + heightOffset));
        }
        lastX = x;
        lastY = y;
    }

    private void handleMove(MotionEvent event) {
        // The same getColorText value sets the stroke width in setTheme; here it pads the dirty
        // rectangle around the line.
        final float patternSize = theme.getColorText();
        final int historySize = event.getHistorySize();
        inProgressRect.setEmpty();
        boolean invalidateNow = false;
        // Walks every batched historical point and then the current one, so a fast swipe that
        // crosses a cell between events still hits it.
        for (int i = 0; i < historySize + 1; i++) {
            float hx = (i < historySize) ? event.getHistoricalX(i) : event.getX();
            float hy = (i < historySize) ? event.getHistoricalY(i) : event.getY();
            Cell hitCell = getCellAt(hx, hy);
            final int patternSizePreHit = pattern.size();
            // The size is read after getCellAt has added the hit, so size 1 here means this point
            // hit the first cell. That starts the gesture when the down landed outside every cell.
            if (hitCell != null && patternSizePreHit == 1) {
                setPatternInProgress(true);
            }
            float dx = Math.abs(hx - lastX);
            float dy = Math.abs(hy - lastY);
            // Any movement from the previous event's final position makes this event repaint.
            if (dx > ZERO || dy > ZERO) {
                invalidateNow = true;
            }
            // The dirty area spans from the last pattern cell center to this point, padded by
            // patternSize, and grows to a full cell around a newly hit cell.
            if (patternInProgress && patternSizePreHit > 0) {
                final List<Cell> pattern = this.pattern;
                final Cell lastCell = pattern.get(patternSizePreHit - 1);
                float lastCellCenterX = cellCenterX(lastCell.column);
                float lastCellCenterY = cellCenterY(lastCell.row);
                float left = Math.min(lastCellCenterX, hx) - patternSize;
                float right = Math.max(lastCellCenterX, hx) + patternSize;
                float top = Math.min(lastCellCenterY, hy) - patternSize;
                float bottom = Math.max(lastCellCenterY, hy) + patternSize;
                if (hitCell != null) {
                    final float widthOffset = cellWidth * 0.5f;
                    final float heightOffset = cellHeight * 0.5f;
                    float hitCellCenterX = cellCenterX(hitCell.column);
                    float hitCellCenterY = cellCenterY(hitCell.row);

                    left = Math.min(hitCellCenterX - widthOffset, left);
                    right = Math.max(hitCellCenterX + widthOffset, right);
                    top = Math.min(hitCellCenterY - heightOffset, top);
                    bottom = Math.max(hitCellCenterY + heightOffset, bottom);
                }

                inProgressRect.union(Math.round(left), Math.round(top), Math.round(right),
                        Math.round(bottom));
            }
        }
        // Records only the final point, so historical points in the next event are compared
        // against it.
        lastX = event.getX();
        lastY = event.getY();
        if (invalidateNow) {
            // Repaints the union of the old and new segment areas, then keeps the new area so the
            // next move also clears it.
            invalidRect.union(inProgressRect);
            invalidate(invalidRect);
            invalidRect.set(inProgressRect);
        }
    }

    private void handleUp() {
        // A release with no cell hit notifies nobody. Otherwise the finished pattern stays
        // selected on screen until a clear runs.
        if (!pattern.isEmpty()) {
            notifyFinish();
            setPatternInProgress(false);
            invalidate();
        }
    }

    private void setPatternInProgress(boolean inProgress) {
        patternInProgress = inProgress;
    }

    private void clearSelected() {
        boolean[][] citems = selected;
        for (int i = 0; i < 3; i++)
            for (int j = 0; j < 3; j++)
                citems[i][j] = false;
    }

    /**
     * The listener is optional; without one, a finished gesture is dropped.
     */
    private void notifyFinish() {
        if (listener != null)
            listener.onGestureFinished(pattern.size(), getPatternCode());
    }

    /**
     * Returns the newly hit cell or null. On a hit it vibrates, and if the jump from the last cell
     * is two steps straight or diagonal, it adds the cell in between: (0,0) to (0,2) adds (0,1),
     * (0,0) to (2,2) adds (1,1), and (0,0) to (1,2) adds nothing. Without a skip, newCell equals
     * the last cell, which is already selected, so only hitCell is added.
     */
    private Cell getCellAt(float x, float y) {
        Cell hitCell = getNewCellAt(x, y);
        Cell newCell = null;
        if (hitCell != null) {
            if (tactileFeedbackEnabled && vibrator != null) {
                vibrator.vibrate(VIBRATE_MS);
            }
            final List<Cell> pat = pattern;
            if (!pat.isEmpty()) {
                final Cell lastCell = pat.get(pat.size() - 1);
                int dRow = hitCell.row - lastCell.row;
                int dColumn = hitCell.column - lastCell.column;

                int newRow = lastCell.row;
                int newColumn = lastCell.column;

                // Add the skipped middle cell when jumping over it
                if (Math.abs(dRow) == 2 && Math.abs(dColumn) != 1)
                    newRow = lastCell.row + ((dRow > 0) ? 1 : -1);


                if (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1)
                    newColumn = lastCell.column + ((dColumn > 0) ? 1 : -1);

                newCell = Cell.of(newRow, newColumn);
            }
            // The middle cell is added only if it is not already selected, so each cell appears at
            // most once in pattern.
            if (newCell != null && !selected[newCell.row][newCell.column]) {
                addToPattern(newCell);
            }
            addToPattern(hitCell);
            if (tactileFeedbackEnabled) {
                // These flags make the haptic tap happen even when the system or view setting
                // turns haptic feedback off.
                performHapticFeedback(
                        HapticFeedbackConstants.VIRTUAL_KEY,
                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
                );
            }
            return hitCell;
        }
        return null;
    }

    private void addToPattern(Cell newCell) {
        selected[newCell.getRow()][newCell.getColumn()] = true;
        pattern.add(newCell);
    }

    /**
     * Null when the point misses every hit band or lands on a cell already in the pattern.
     */
    private Cell getNewCellAt(float x, float y) {
        int row = getRowAt(y);
        if (row >= 0) {
            int column = getColumnAt(x);
            if (column >= 0 && !selected[row][column]) {
                return Cell.of(row, column);
            }
        }
        return null;
    }

    /**
     * Returns the row whose hit band holds y, or -1. With cellHeight 100, hitFactor 0.6 and no
     * padding, the bands are (20,80], (120,180] and (220,280], so y 100 returns -1.
     */
    private int getRowAt(float y) {
        float hitSize = cellHeight * hitFactor;
        float offset = getPaddingTop() + (cellHeight - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            final float hitTop = offset + cellHeight * i;
            if (y > hitTop && y <= hitTop + hitSize) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same banding as getRowAt, applied to x with cellWidth and left padding.
     */
    private int getColumnAt(float x) {
        float hitSize = cellWidth * hitFactor;
        float offset = getPaddingLeft() + (cellWidth - hitSize) / 2f;
        for (int i = 0; i < 3; i++) {
            final float hitLeft = offset + cellWidth * i;
            if (x > hitLeft && x <= hitLeft + hitSize) {
                return i;
            }
        }
        return -1;
    }

    private float cellCenterX(int columnIndex) {
        return columnIndex * cellWidth + cellWidth / 2f;
    }

    private float cellCenterY(int rowIndex) {
        return rowIndex * cellHeight + cellHeight / 2f;
    }

    /**
     * Encodes each cell as one byte equal to its row-major index 0..8, so (0,0),(1,1),(2,2) gives
     * bytes 0,4,8, then builds a String from them with the platform default charset.
     */
    private String getPatternCode() {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();
        byte[] buff = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            Cell cell = pattern.get(i);
            buff[i] = (byte) ((cell.getRow() * 3) + cell.getColumn());
        }
        return new String(buff);
    }

    /**
     * Reverses getPatternCode: each byte b becomes Cell.of(b / 3, b % 3), so byte 5 gives row 1,
     * column 2. A byte outside 0..8 makes Cell.of throw.
     */
    private List<Cell> parsePattern(String pCode) {
        List<Cell> cells = new ArrayList<>();
        byte[] buff = pCode.getBytes();
        for (int i = 0; i < buff.length; i++) {
            cells.add(Cell.of(buff[i] / 3, buff[i] % 3));
        }
        return cells;
    }

}
