/*
 * Handwriting board that lets the user write characters one at a time into a grid of lineNums rows
 * by lineNums columns and shrinks each character into its cell. Touch events draw strokes at full
 * size onto an offscreen bitmap. A one-second timer, started on each finger lift, treats the pause
 * as the end of a character: it stores the strokes with the current cell, redraws all stored
 * characters small through drawTexts and advances the cell. A second timer blinks a cursor at the
 * current cell; cancel, nextLine and clear edit the stored characters and position, and
 * getSignatureBitmap crops the written area for export.
 */
package com.quaralia.epointhandwrite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quaralia.epointhandwrite.adapter.SignListener;
import com.quaralia.epointhandwrite.bean.TextBean;
import com.quaralia.epointhandwrite.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class WhiteBoard extends View {
    /**
     * Row and column count of the grid; cell size is the view size divided by it, so a 1080 by
     * 1920 view gives cells 108 wide and 192 tall.
     */
    public static int lineNums = 10;
    private float[] boardSize;
    /**
     * Centre of the view, passed with bounds to CommonUtils.translateXY when a finished
     * character's strokes are converted.
     */
    private PointF centerPoint;
    // 画笔，有多种
    private Paint signPaint, cusorPaint = new Paint();
    // 背景横线
    private Paint linePaint;
    private int textHeight;
    private int textWidth;
    // 汉字横坐标
    private int textNum = 0;
    // 汉字纵坐标
    private int lineNum = 0;
    // 纪录所有汉字
    private List<TextBean> whiteTexts = new ArrayList<>();
    // 当前汉字的笔画
    private List<SignPath> textPaths = new ArrayList<>();
    // 当前汉字的边界
    private float[] bounds = new float[4];
    // 判断笔画是否结束
    private boolean isEnd = false;
    // 当前笔画
    private SignPath currentLine = null;
    // 表现签名内容的画布
    private Canvas signCanvas = null;
    // 与签名画布绑在一起的位图
    private Bitmap signBitmap = null;
    // 最多的一行字数
    private int maxOneLineNum = 0;
    //背景是否透明
    private boolean isopaque = false;
    // 笔画事件监听
    private SignListener listener;
    /**
     * Flipped on every cursor tick, so the cursor is drawn and then painted out in turn.
     */
    private boolean cursorShow;
    private boolean hasLines;
    /**
     * One-shot timer of one second, started when a finger lifts and cancelled when the next stroke
     * starts, so it only finishes after a full second with no new stroke, which ends the current
     * character.
     */
    private CountDownTimer cdt = new CountDownTimer(1000, 1000) {
        public void onTick(long millisUntilFinished) {

        }

        public void onFinish() {
            // isEnd is set on finger lift and cleared on the next touch down, so only a completed
            // run of strokes is committed.
            if (isEnd) {
                // Keeps the largest column index used, which getSignatureBitmap uses for the
                // export width.
                if (textNum >= maxOneLineNum) {
                    maxOneLineNum = textNum;
                }
                // 将初步绘制好的文字坐标转换
                textPaths = CommonUtils.translateXY(centerPoint, bounds,
                        textPaths);
                // 每绘制完一个文字，及时存储
                textBean = new TextBean(textPaths, textNum, lineNum);
                // 坐标初始化
                bounds = new float[]{0, 0, 0, 0};
                textBean.setColor(SignPath.paintColor);
                whiteTexts.add(textBean);
                // Redraws every stored character small into its cell; this also wipes the
                // full-size strokes from the bitmap.
                drawTexts();
                // A new list is started for the next character instead of clearing the one just
                // passed to the TextBean.
                textPaths = new ArrayList<>();
                currentLine = null;
                // Column lineNums - 1 is the last in a row: with 10 columns, committing at column
                // 9 moves to column 0 of the next row; otherwise the column advances by one.
                if (textNum == lineNums - 1) {
                    textNum = 0;
                    lineNum++;
                } else {
                    textNum++;
                }

            }
        }

    };
    private TextBean textBean;
    /**
     * Set by nextLine so the cursor is drawn at the start of the new row; drawTexts clears it.
     */
    private boolean isNextLine = false;

    public WhiteBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSignPaint();
        initLinePaint();
        CommonUtils.initDefaultPaintWidth();
        CommonUtils.initDefaultPaintColor();
    }

    /**
     * Round joins and caps give strokes smooth ends; the colour is set on every touch event and
     * the width per path.
     */
    private void initSignPaint() {
        signPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        signPaint.setStyle(Paint.Style.STROKE);
        signPaint.setStrokeJoin(Paint.Join.ROUND);
        signPaint.setStrokeCap(Paint.Cap.ROUND);

    }

    private void initLinePaint() {
        linePaint = new Paint();
        linePaint.setStrokeWidth(1);
        linePaint.setColor(Color.GRAY);
        linePaint.setAntiAlias(true);
    }

    public void setListener(SignListener listener) {
        this.listener = listener;
    }

    public void setOpaque(boolean isopaque) {
        this.isopaque = isopaque;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled board returns false, so the event is not consumed and nothing is drawn.
        if (!this.isEnabled()) {
            return false;
        }
        // The colour is reapplied on each event, so a change to SignPath.paintColor takes effect
        // with the next stroke.
        signPaint.setColor(SignPath.paintColor);
        float x = event.getX();
        float y = event.getY();
        // The bitmap may not exist yet or may have been dropped by clearCanvas, so it is created
        // before any drawing.
        ensureSignatureBitmap();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                if (listener != null) {
                    listener.onSignStart();
                }
                // 重置对少笔画的等待。
                isEnd = false;
                // Cancelling the pending commit lets this stroke join the same character.
                cdt.cancel();
                // 开始绘制新的笔画
                currentLine = new SignPath();
                PointF point = new PointF(x, y);
                // A zero entry counts as unset, since bounds is reset to zeros after each
                // character, so only the first touch down of a character records its start x and
                // y.
                if (0 == bounds[0]) {
                    bounds[0] = x;
                }
                if (0 == bounds[1]) {
                    bounds[1] = y;
                }
                // 加入笔画点
                currentLine.addPoint(point);
                // 设置画笔
                currentLine.setPaint(signPaint);
                currentLine.setWidth(SignPath.widthWeight);
                currentLine.setColor(SignPath.paintColor);
                break;
            case MotionEvent.ACTION_MOVE:

                if (currentLine != null) {
                    // 保存新的点
                    PointF newPoint = new PointF(x, y);
                    currentLine.addPoint(newPoint);
                    // 用大笔画绘制
                    setTexTBounds(newPoint);
                    // Strokes are drawn at full size while writing; they are shrunk only when the
                    // character is committed.
                    currentLine.draw(signCanvas);
                }
                break;
            case MotionEvent.ACTION_UP:

                // The finished stroke joins the current character's strokes; the timer then starts
                // the one-second wait for another stroke.
                textPaths.add(currentLine);
                currentLine.draw(signCanvas);
                currentLine = null;
                // 开始对笔画的等待。
                cdt.start();
                isEnd = true;
                break;
            default:
                // Other actions are not consumed and do not trigger a redraw.
                return false;
        }
        // 通知view更新
        invalidate();
        return true;
    }

    /**
     * 记录当前汉字的边界
     *
     */
    private void setTexTBounds(PointF point) {
        // bounds holds minX, minY, maxX, maxY of the current character, and the maxima start at
        // zero. Example: after a touch down at (50, 70), a move to (40, 60) lowers minX to 40 and
        // minY to 60 and raises maxX and maxY to 40 and 60.
        if (point.x < bounds[0]) {
            bounds[0] = point.x;
        }
        if (point.x > bounds[2]) {
            bounds[2] = point.x;
        }
        if (point.y < bounds[1]) {
            bounds[1] = point.y;
        }
        if (point.y > bounds[3]) {
            bounds[3] = point.y;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cell size and centre are recomputed from the measured size on every size change.
        boardSize = new float[]{this.getMeasuredWidth(),
                this.getMeasuredHeight()};
        textHeight = this.getMeasuredHeight() / lineNums;
        textWidth = this.getMeasuredWidth() / lineNums;
        centerPoint = new PointF(this.getMeasuredWidth() / 2,
                this.getMeasuredHeight() / 2);
        // The bitmap is only created when none exists, so one made at an earlier size is kept.
        ensureSignatureBitmap();
        super.onSizeChanged(w, h, oldw, oldh);
        cursorTimer.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The cursor timer draws on signCanvas, so on attach it is restarted only once the canvas
        // has been created.
        if (signCanvas != null) {
            cursorTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops blinking so ticks no longer draw after the view leaves the window.
        cursorTimer.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制背景横线
        if (!hasLines) {
            // Grid lines go on the view canvas, not the bitmap, so they never appear in
            // getSignatureBitmap output; with 10 rows, lines are drawn at the 9 inner row
            // boundaries.
            for (int i = 1; i < lineNums; i++) {
                canvas.drawLine(0, textHeight * i,
                        this.getWidth(), textHeight * i,
                        linePaint);
            }
        }


        if (signBitmap != null) {
            canvas.drawBitmap(signBitmap, 0, 0, signPaint);
        }


    }

    /**
     * ensures a non null bitmap sized to this view.
     */
    private void ensureSignatureBitmap() {
        // Only created when absent; clearCanvas and clear set it to null to force a blank one.
        if (signBitmap == null) {
            signBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(),
                    Bitmap.Config.ARGB_8888);
            signCanvas = new Canvas(signBitmap);

        }
    }

    /**
     * 回退 界面上移除当前字，清空canvas，然后字集合移除最后一个字。剩下的字集合重新绘制
     */
    public void cancel() {

        if (signCanvas != null) {
            // The whole bitmap is wiped and drawTexts repaints only stored characters, so strokes
            // of a character still being written also vanish from view.
            signCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (whiteTexts.size() > 0) {
                // If the cursor sits on a later line than the last character (after nextLine) and
                // that character is not in the last column, undo only moves the cursor back to just
                // after it. Otherwise (also after a wrap from the last column) the last character
                // is removed and its cell becomes current again.
                if (lineNum > whiteTexts.get(whiteTexts.size() - 1)
                        .getvPosition() && whiteTexts.get(whiteTexts.size() - 1)
                        .gethPosition() < lineNums - 1) {
                    // Example: last character at row 2, column 3, and nextLine moved the cursor to
                    // row 3; undo sets row 2, column 4 and keeps the character.
                    lineNum = whiteTexts.get(whiteTexts.size() - 1)
                            .getvPosition();
                    textNum = whiteTexts.get(whiteTexts.size() - 1)
                            .gethPosition() + 1;
                } else {
                    // Example: last character at row 1, column 9, and the cursor wrapped to row 2,
                    // column 0; undo returns to row 1, column 9 and removes that character.
                    textNum = whiteTexts.get(whiteTexts.size() - 1)
                            .gethPosition();
                    lineNum = whiteTexts.get(whiteTexts.size() - 1)
                            .getvPosition();
                    whiteTexts.remove(whiteTexts.size() - 1);
                }
            }
            drawTexts();
        }
        // With nothing left, the cursor returns to the first cell.
        if (whiteTexts.size() == 0) {
            textNum = 0;
            lineNum = 0;
        }
        invalidate();

    }

    public void nextLine() {
        // On the last row nextLine does nothing.
        if (lineNum == lineNums - 1) {
            return;
        }
        lineNum++;
        textNum = 0;
        drawTexts();
        // Set after drawTexts, because drawTexts clears it.
        isNextLine = true;
    }

    /**
     * 清空canvas
     *
     */
    private void clearCanvas() {
        // Dropping the reference makes the next ensureSignatureBitmap create an empty bitmap.
        signBitmap = null;
        invalidate();
    }

    /**
     * 清除所有内容
     *
     */
    public void clear() {
        // Unlike cancel, this also drops the strokes of the character being written and starts a
        // blank bitmap right away.
        whiteTexts.clear();
        textPaths.clear();
        signBitmap = null;
        textNum = 0;
        lineNum = 0;
        ensureSignatureBitmap();
        invalidate();
    }

    /**
     * 重新绘制所有文字
     *
     */
    private void drawTexts() {
        isNextLine = false;
        clearCanvas();
        ensureSignatureBitmap();
        TextBean textBean;
        List<SignPath> signPaths;
        // Each stored character is shrunk by SignPath.drawSmall, which receives the cell size, the
        // TextBean holding its row and column, and the full board size.
        for (int i = 0; i < whiteTexts.size(); i++) {
            textBean = whiteTexts.get(i);
            signPaths = textBean.getPaths();
            for (int j = 0; j < signPaths.size(); j++) {
                signPaths.get(j).drawSmall(signCanvas, signPaint, textWidth,
                        textHeight, whiteTexts.get(i), boardSize);
            }
        }
        invalidate();
    }

    /**
     * With Long.MAX_VALUE as total time the timer ticks every 600 ms for as long as it runs; only
     * cancel stops it.
     */
    private CountDownTimer cursorTimer = new CountDownTimer(Long.MAX_VALUE, 600) {
        public void onTick(long millisUntilFinished) {
            drawCursor();

        }

        public void onFinish() {

        }
    };

    private void drawCursor() {
        cusorPaint.setStrokeWidth(5);
        // Ticks alternate gray and white over the same line, so every second tick paints the
        // cursor out in white.
        cursorShow = !cursorShow;
        if (cursorShow) {
            cusorPaint.setColor(Color.GRAY);
        } else {
            cusorPaint.setColor(Color.WHITE);
        }
        // With no characters, or right after nextLine, the cursor stands at the row start;
        // otherwise it stands at the left edge of column textNum, e.g. column 3 with 108-pixel
        // cells gives x = 5 + 324 = 329.
        if (whiteTexts.size() == 0 || isNextLine) {
            signCanvas.drawLine(5, lineNum * textHeight, 5, (lineNum + 1)
                    * textHeight, cusorPaint);
        } else {
            signCanvas.drawLine(5 + textNum * textWidth, lineNum * textHeight, 5
                    + textNum * textWidth, (lineNum + 1) * textHeight, cusorPaint);
        }
        invalidate();
    }

    public Bitmap getSignatureBitmap() {
        clearCanvas();
        // Blinking is stopped and the characters redrawn so no cursor marks remain in the bitmap;
        // blinking is not restarted here.
        cursorTimer.cancel();
        drawTexts();
        // Returns null when nothing has been written.
        if (signBitmap == null || whiteTexts.size() <= 0) {

            return null;
        }
        // Crops from the top left to the widest column reached and the rows reached: with
        // maxOneLineNum 4, lineNum 1 and 108 by 192 cells, the result is 540 by 384.
        Bitmap bitmap = Bitmap.createBitmap((maxOneLineNum + 1) * textWidth,
                (lineNum + 1) * textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // When isopaque is false a white background is filled in; when true the background stays
        // transparent.
        if (!isopaque) {
            canvas.drawColor(Color.WHITE);
        }
        canvas.drawBitmap(signBitmap, 0, 0, null);
        return bitmap;


    }

}
