package com.quaralia.epointhandwrite.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.quaralia.epointhandwrite.bean.TextBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One stroke on the whiteboard: its points, width and colour. It is drawn at full size while written and, once its
 * character is done, scaled from the whole board into the character's cell.
 */
public class SignPath {
    /** The pen colour and width new strokes take. */
    public static int paintColor;
    public static float widthWeight;

    private final List<PointF> points = new ArrayList<>();
    private Paint paint;
    private float width;
    private int color;

    public void addPoint(PointF point) {
        points.add(point);
    }

    public List<PointF> getPoints() {
        return points;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The stroke at full size, as written. */
    public void draw(Canvas canvas) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawPath(path(0, 0, 1, 1), paint);
    }

    /** The stroke scaled from the board (boardSize: width, height) into the character's cell of the grid. */
    public void drawSmall(Canvas canvas, Paint paint, int textWidth, int textHeight, TextBean textBean, float[] boardSize) {
        float scaleX = textWidth / boardSize[0], scaleY = textHeight / boardSize[1];
        paint.setColor(textBean.getColor());
        paint.setStrokeWidth(Math.max(1f, width * Math.min(scaleX, scaleY)));
        canvas.drawPath(path(textBean.gethPosition() * textWidth, textBean.getvPosition() * textHeight, scaleX, scaleY), paint);
    }

    private Path path(float left, float top, float scaleX, float scaleY) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float x = left + points.get(i).x * scaleX, y = top + points.get(i).y * scaleY;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        return path;
    }
}
