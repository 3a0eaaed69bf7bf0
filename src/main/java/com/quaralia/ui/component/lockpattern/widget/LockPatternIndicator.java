/*
 * Draws a small, read-only 3 by 3 map of dots that mirrors a drawn gesture pattern. Dots are
 * numbered 1 to 9 in row-major order. setIndicator fills the dots whose number matches a pattern
 * cell id, and resetCells returns every dot to outline. Sizes are computed in the constructor
 * while width and height are still 0. onMeasure then requires a square view, recomputes the sizes
 * and moves the dots into place.
 */
package com.quaralia.ui.component.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.quaralia.ui.R;

import java.util.List;

/**
 * 轨迹图
 * 默认大小：
 * 1. 3*3宫格，共9个圆点
 * 2. 圆点半径为： width/4/2
 */
public class LockPatternIndicator extends View {
    private Cell[][] cells = new Cell[3][3];

    private int width;
    private int height;
    // 单元格宽高
    private int cellWidth;
    private int cellHeight;
    /**
     * Derived as a quarter of the inner width, halved. For a 100px view with padding 2:
     * (100-4)/4/2 = 12.
     */
    private int dotRadius;
    // padding值为了防止到边缘的时候边缘显示不完整
    private int padding = 2;

    private Paint normalPaint,selectedPaint;

    public LockPatternIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    public LockPatternIndicator(Context context) {
        this(context, null);
    }

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initialize() {
        computeSizes();
        initPaints();
        initCells();
    }

    /**
     * 计算尺寸
     */
    private void computeSizes() {
        // Integer division throughout. Before the first measure width and height are 0, so the
        // radius and cell sizes start at 0 until onMeasure runs.
        dotRadius = (width - padding * 2) / 4 / 2;
        cellHeight = (height - padding * 2) / 3;
        cellWidth = (width - padding * 2) / 3;
    }

    private void initPaints() {
        normalPaint = new Paint();
        // Unselected dots are drawn as 2px outlines; selected ones are filled with a second
        // colour.
        normalPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue_78d2f6));
        normalPaint.setStrokeWidth(2);
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setAntiAlias(true);

        selectedPaint = new Paint();
        selectedPaint.setColor(ContextCompat.getColor(getContext(), R.color.blue_01aaee));
        selectedPaint.setStrokeWidth(3);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setAntiAlias(true);
    }

    /**
     * 初始化所有单元格的坐标
     */
    private void initCells() {
        // The distance between dot centres. At 100px: cellWidth 32, so 32+16-12 = 36, which puts
        // the centres at 14, 50 and 86, and the last dot's edge at 98 stays inside the padding.
        int spacing = cellWidth + cellWidth / 2 - dotRadius;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // The index is i*3+j+1, so the top-left dot is 1 and the bottom-right dot is 9;
                // setIndicator matches cell ids against this number.
                Cell cell = new Cell(j * spacing + dotRadius + padding, i * spacing + dotRadius + padding, i * 3 + j + 1);
                cells[i][j] = cell;
            }
        }
    }

    /**
     * 更新每个点的坐标
     */
    private void updateCellPositions() {
        // Same spacing formula as initCells, so only positions change and each Cell keeps its
        // index and state.
        int spacing = cellWidth + cellWidth / 2 - dotRadius;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                cells[i][j].setX(j * spacing + dotRadius + padding);
                cells[i][j].setY(i * spacing + dotRadius + padding);
            }
        }
    }

    /**
     * Selections add up: dots already filled stay filled until resetCells. The list must not be
     * null, and ids outside 1 to 9 match no dot.
     */
    public void setIndicator(List<LockPatternView.PatternCell> list) {
        for (LockPatternView.PatternCell cell : list) {
            for (int i = 0; i < cells.length; i++) {
                for (int j = 0; j < cells[i].length; j++) {
                    if (cell.getId() == cells[i][j].getIndex()) {
                        cells[i][j].setState(Cell.STATE_SELECTED);
                    }
                }
            }
        }
        // postInvalidate asks for a redraw on the UI thread, so it can also be called from another
        // thread.
        postInvalidate();
    }

    public void resetCells() {
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                cells[i][j].setState(Cell.STATE_NORMAL);
            }
        }
        postInvalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCells(canvas);
    }

    /**
     * 测量View尺寸
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // A non-square size throws during layout, so the view must be given equal width and
        // height.
        if (width != height) {
            throw new IllegalArgumentException("the width must be equals height");
        }
        computeSizes();
        updateCellPositions();
        invalidate();
    }

    /**
     * 绘制每个点的位置
     *
     * @param canvas 画布
     */
    private void drawCells(Canvas canvas) {
        for (int i = 0; i < cells.length; i++) {
            for (int j = 0; j < cells[i].length; j++) {
                // A state that is neither normal nor selected draws nothing for that dot.
                if (cells[i][j].getState() == Cell.STATE_NORMAL) {
                    canvas.drawCircle(cells[i][j].getX(), cells[i][j].getY(), dotRadius, normalPaint);
                } else if (cells[i][j].getState() == Cell.STATE_SELECTED) {
                    canvas.drawCircle(cells[i][j].getX(), cells[i][j].getY(), dotRadius, selectedPaint);
                }
            }
        }
    }

    /**
     * Inner, non-static class holding one dot's centre, its fixed 1 to 9 index and its fill state.
     */
    public class Cell {
        public static final int STATE_NORMAL = 0x00;
        public static final int STATE_SELECTED = 0x01;

        private int state = STATE_NORMAL;
        private int x;
        private int y;
        private int index;

        public Cell(int x, int y, int index) {
            this.x = x;
            this.y = y;
            this.index = index;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getIndex() {
            return index;
        }
    }
}
