/*
 * Draws a 3x3 grid of dots in a square view and turns one finger stroke into the ordered list of
 * cells it touched, adding any cell jumped over in a straight line. Touch events feed detectCell,
 * which marks cells in selected and appends them to pattern. onDraw reads the same state, and on
 * finger up a copy of the list goes to PatternListener.onPatternDetected. setPattern(ERROR)
 * recolours the stroke and, after ERROR_SHOW_MILLIS, runs clearRunnable. All geometry is worked
 * out from the current size on each call.
 */
package com.quaralia.ui.component.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quaralia.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码盘：3*3 个点，手指依次连过的点组成手势，抬起时交给监听者
 */
public class LockPatternView extends View {

    /**
     * Only changes the colour and schedules the delayed clear; touches are still taken in either
     * mode.
     */
    public enum DisplayMode {
        /** 未绘制或已连的点以常规颜色显示 */
        DEFAULT,
        /** 已连的点以错误颜色显示，稍后清除 */
        ERROR
    }

    public interface PatternListener {
        /** 错误手势显示完毕，应清除 */
        void onPatternCleared();

        /** 手指抬起，手势为依次连过的点 */
        void onPatternDetected(List<PatternCell> pattern);
    }

    /** 一个点：行、列，编号 1-9（按行） */
    public static class PatternCell {
        private final int row;
        private final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        /**
         * Numbered row by row: row 1, column 2 gives 1*3+2+1 = 6.
         */
        public int getId() {
            return row * 3 + column + 1;
        }
    }

    /**
     * How long an error stays on screen before clearRunnable runs.
     */
    private static final long ERROR_SHOW_MILLIS = 1000;

    /**
     * One fixed object per position, so every pattern holds these same instances.
     */
    private final PatternCell[][] cells = new PatternCell[3][3];
    /**
     * Mirrors pattern by position so that a cell joins a stroke at most once.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final List<PatternCell> pattern = new ArrayList<>();
    private DisplayMode displayMode = DisplayMode.DEFAULT;
    private PatternListener listener;
    private boolean tactileFeedbackEnabled;
    /**
     * True from finger down to finger up; move events and the line to the finger depend on it.
     */
    private boolean inProgress;
    /**
     * Last touch point, used as the end of the line drawn from the last cell while inProgress.
     */
    private float touchX;
    private float touchY;

    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint errorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * With a listener set, clearing is left to it (CreateGestureActivity calls clearPattern);
     * without one, the view clears itself.
     */
    private final Runnable clearRunnable = () -> {
        if (listener != null) {
            listener.onPatternCleared();
        } else {
            clearPattern();
        }
    };

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                cells[i][j] = new PatternCell(i, j);
            }
        }
        float density = getResources().getDisplayMetrics().density;
        normalPaint.setStyle(Paint.Style.STROKE);
        // Widths scale with screen density: 2 dp for dot outlines and 3 dp for lines.
        normalPaint.setStrokeWidth(2 * density);
        normalPaint.setColor(ContextCompat.getColor(context, R.color.blue_78d2f6));
        selectedPaint.setColor(ContextCompat.getColor(context, R.color.blue_01aaee));
        errorPaint.setColor(ContextCompat.getColor(context, R.color.red_warning));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    /** 以该方式显示当前手势；DEFAULT 清除手势，ERROR 显示后稍后通知清除 */
    public void setPattern(DisplayMode mode) {
        // Cancels any pending clear, so each ERROR call restarts the full delay and a DEFAULT call
        // is not followed by a late clear.
        removeCallbacks(clearRunnable);
        if (mode == DisplayMode.DEFAULT) {
            clearPattern();
            return;
        }
        displayMode = mode;
        postDelayed(clearRunnable, ERROR_SHOW_MILLIS);
        invalidate();
    }

    public void clearPattern() {
        // Also cancels a pending error clear, so a new stroke is not wiped by an earlier error's
        // timer.
        removeCallbacks(clearRunnable);
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.DEFAULT;
        inProgress = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Makes the view square on its smaller side; if one side measures 0, the larger side is
        // used instead.
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    private float cellSize() {
        // Each cell is a third of the smaller padded side: a 300 by 360 px view with no padding
        // gives 100 px cells.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // Centre of the column's third: with 100 px cells, column 2 is at 250 px plus the left
        // padding.
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a new stroke and drops any shown or error pattern.
                clearPattern();
                inProgress = true;
                detectCell(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    detectCell(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (inProgress) {
                    detectCell(event.getX(), event.getY());
                    inProgress = false;
                    invalidate();
                    // A stroke that touched no cell is not reported; the listener gets a copy, so
                    // its list survives the next clear.
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(new ArrayList<>(pattern));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled stroke is dropped without telling the listener.
                clearPattern();
                return true;
            default:
                // Any other action value is not consumed.
                return false;
        }
    }

    private void detectCell(float x, float y) {
        touchX = x;
        touchY = y;
        // A touch counts within 35% of a cell size from a centre, so with 100 px cells each zone
        // has a 35 px radius. Zones never overlap, so a call hits at most one cell.
        float hitRadius = cellSize() * 0.35f;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                if (!selected[i][j] && Math.hypot(x - centerX(j), y - centerY(i)) <= hitRadius) {
                    if (!pattern.isEmpty()) {
                        // a point passed over on the way (1 to 3 passes 2) joins first
                        PatternCell last = pattern.get(pattern.size() - 1);
                        int dr = i - last.getRow();
                        int dc = j - last.getColumn();
                        // Only a jump of 0 or 2 on both axes passes over a cell. From 1 (0,0) to 3
                        // (0,2), dr 0 and dc 2 give the middle (0,1), which is cell 2; from 1 to 9
                        // the middle is 5. A move with a step of 1 on either axis, such as 1 to 6,
                        // has no cell between.
                        if (Math.abs(dr) != 1 && Math.abs(dc) != 1) {
                            int mr = last.getRow() + dr / 2;
                            int mc = last.getColumn() + dc / 2;
                            // A middle cell already in the stroke is not added again.
                            if (!selected[mr][mc]) {
                                addCell(cells[mr][mc]);
                            }
                        }
                    }
                    addCell(cells[i][j]);
                }
            }
        }
        invalidate();
    }

    private void addCell(PatternCell cell) {
        // Marks and appends together, so selected and pattern stay in step.
        selected[cell.getRow()][cell.getColumn()] = true;
        pattern.add(cell);
        if (tactileFeedbackEnabled) {
            // Runs for each added cell, middle cells included.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots have a radius of 30% of a cell; the selected mark is a third of that.
        float radius = cellSize() * 0.3f;
        // Lines and marks share one colour: red in ERROR mode, the selected blue otherwise.
        Paint markPaint = displayMode == DisplayMode.ERROR ? errorPaint : selectedPaint;
        linePaint.setColor(markPaint.getColor());
        for (int k = 1; k < pattern.size(); k++) {
            PatternCell a = pattern.get(k - 1);
            PatternCell b = pattern.get(k);
            canvas.drawLine(centerX(a.getColumn()), centerY(a.getRow()), centerX(b.getColumn()), centerY(b.getRow()), linePaint);
        }
        // While the finger is down, a line follows it from the last cell.
        if (inProgress && !pattern.isEmpty()) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.getColumn()), centerY(last.getRow()), touchX, touchY, linePaint);
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                canvas.drawCircle(centerX(j), centerY(i), radius, normalPaint);
                if (selected[i][j]) {
                    canvas.drawCircle(centerX(j), centerY(i), radius / 3, markPaint);
                }
            }
        }
    }
}
