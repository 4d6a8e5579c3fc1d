/*
 * Lets the user draw an unlock pattern on a square 3x3 grid and reports the result. Touch events
 * feed select(), which maps each point to a cell and adds it to the shared pattern list at most
 * once. When the finger lifts, a copy of that list goes to the listener. onDraw reads the same
 * list, the display mode and the last finger position, so every touch ends with invalidate().
 * Callers react to a result with setDisplayMode(Wrong) or clearPattern(), and a new touch-down
 * clears the grid anyway.
 */
package com.security.manager.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 grid on which a pattern is drawn. The finger selects each cell it passes over once;
 * when it lifts, the cells are handed to the {@link OnPatternListener}.
 */
public class SecurityPatternView extends View {
    private static final int DOT_COLOR = 0xff9e9e9e;
    private static final int PATH_COLOR = 0xff1565c0;
    private static final int WRONG_COLOR = 0xffcc0000;

    public enum DisplayMode {Correct, Wrong}

    public static final class Cell {
        /**
         * Holds one instance per grid position, built once. of() hands out these shared instances,
         * so pattern.contains() and the duplicate check work by identity without equals(). Row and
         * column must each be 0 to 2, or the array lookup throws.
         */
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        public final int row;
        public final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        static Cell of(int row, int column) {
            return CELLS[row][column];
        }
    }

    public interface OnPatternListener {
        void onPatternDetected(List<Cell> cells);
    }

    /**
     * Selected cells in the order they were crossed; emptied on every touch-down and cancel.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    /**
     * Picks the colour of selected dots and lines; clearPattern() resets it to Correct.
     */
    private DisplayMode mode = DisplayMode.Correct;
    /**
     * True from touch-down until lift or cancel. Move and up events outside that span are refused,
     * and onDraw only draws the trailing line to the finger while it is set.
     */
    private boolean drawing;
    /**
     * Finger position at the previous event: the start of the next interpolated segment and the
     * free end of the trailing line.
     */
    private float lastX, lastY;

    public SecurityPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        this.mode = mode;
        invalidate();
    }

    public void clearPattern() {
        pattern.clear();
        mode = DisplayMode.Correct;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Shrinks the view to a square on the smaller measured side, so the grid cells come out
        // square.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        setMeasuredDimension(size, size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // clearPattern() also sets the mode back to Correct, so a wrong pattern disappears
                // as soon as a new try starts.
                clearPattern();
                drawing = true;
                lastX = x;
                lastY = y;
                select(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return false;
                }
                // Every point between the last event and this one is checked, so a cell the
                // finger crossed between two events is not skipped.
                float step = Math.min(getWidth(), getHeight()) / 30f;
                // The path is sampled every thirtieth of the view's smaller side. Example: a 300
                // px view gives a step of 10, so a 45 px move gives 4 steps, checked at a quarter,
                // half, three quarters and the full way. Math.max(step, 1) keeps a zero-size view
                // from dividing by zero, and Math.max(1, ...) makes sure the end point is always
                // checked.
                int steps = Math.max(1, (int) (Math.hypot(x - lastX, y - lastY) / Math.max(step, 1)));
                for (int i = 1; i <= steps; i++) {
                    select(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps);
                }
                lastX = x;
                lastY = y;
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    drawing = false;
                    if (!pattern.isEmpty() && listener != null) {
                        // A copy is passed so that the next touch-down, which clears pattern, does
                        // not change the list the listener holds. Nothing is reported when no cell
                        // was hit.
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                break;
        }
        invalidate();
        return true;
    }

    private void select(float x, float y) {
        // The point is cut into thirds of width and height. A negative x or y, or a third past the
        // right or bottom edge, is ignored before Cell.of() could index out of range.
        float w = getWidth() / 3f, h = getHeight() / 3f;
        int column = (int) (x / w), row = (int) (y / h);
        if (x < 0 || y < 0 || row > 2 || column > 2) {
            return;
        }
        // Only a touch near the cell's dot selects it.
        if (Math.hypot(x - (column + 0.5f) * w, y - (row + 0.5f) * h) > Math.min(w, h) * 0.35f) {
            return;
        }
        // A touch only gets here if it lies within 35% of the smaller cell side from the dot.
        // Example: with 100 px cells, the point (130, 40) is column 1, row 0, and its dot is at
        // (150, 50). The distance is about 22, which is within 35, so it counts. The point (110,
        // 40) is about 41 away, so a finger can pass between dots without selecting them.
        Cell cell = Cell.of(row, column);
        // Revisiting a cell adds nothing, so a pattern has at most nine cells.
        if (!pattern.contains(cell)) {
            pattern.add(cell);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // unit ties circle and stroke size to the smaller cell side.
        float w = getWidth() / 3f, h = getHeight() / 3f, unit = Math.min(w, h);
        int color = mode == DisplayMode.Wrong ? WRONG_COLOR : PATH_COLOR;
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean selected = pattern.contains(Cell.of(row, column));
                paint.setColor(selected ? color : DOT_COLOR);
                // Selected dots are drawn nearly twice as large as idle ones (0.15 against 0.08 of
                // unit).
                canvas.drawCircle((column + 0.5f) * w, (row + 0.5f) * h, unit * (selected ? 0.15f : 0.08f), paint);
            }
        }
        paint.setColor(color);
        paint.setStrokeWidth(unit * 0.06f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Joins consecutive cells centre to centre, in drawing order.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1), b = pattern.get(i);
            canvas.drawLine((a.column + 0.5f) * w, (a.row + 0.5f) * h, (b.column + 0.5f) * w, (b.row + 0.5f) * h, paint);
        }
        // While the finger is still down, a further line runs from the last selected cell to the
        // finger.
        if (drawing && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine((last.column + 0.5f) * w, (last.row + 0.5f) * h, lastX, lastY, paint);
        }
    }
}
