/*
 * Keeps an ordered list of strokes and paints them in order over the picture stretched to the
 * view. Each stroke fixes the pen colour and mode that were current when its touch began. Touches
 * are handled only while editable: a down starts a stroke and adds it at once, moves extend it,
 * and an up ends it. Free lines grow segment by segment, while shape strokes are rebuilt as an
 * arrow to the latest point. Later calls to setPaintColor or setMode therefore affect only strokes
 * begun afterwards.
 */
package com.quaralia.ui.widget.doodle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture drawn on by touch: free lines (DOODLE_MODE) or shapes such as arrows (GRAPH_MODE), each in the pen
 * colour of its time, over the picture scaled to the view. Undo takes the last one away.
 */
public class DoodleView extends View {
    private Bitmap originBitmap;
    private int paintColor;
    private boolean editable;
    private DoodleMode mode = DoodleMode.DOODLE_MODE;
    private GraphType graphType = GraphType.ARROW;
    /**
     * Drawn in list order, so later strokes cover earlier ones; undo removes from the end.
     */
    private final List<Item> items = new ArrayList<>();
    /**
     * The stroke under the finger, or null between gestures.
     */
    private Item current;
    /**
     * One paint serves every stroke; onDraw sets its colour for each stroke before drawing it.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** One drawn line or shape. */
    private static final class Item {
        final Path path = new Path();
        final int color;
        final DoodleMode mode;
        /**
         * Start is the down point and end is the latest point; arrow() rebuilds the path from
         * them.
         */
        float startX, startY, endX, endY;

        Item(int color, DoodleMode mode) {
            this.color = color;
            this.mode = mode;
        }
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A 4 dp stroke; arrow heads are four times this long.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
    }

    public void setOriginBitmap(Bitmap bitmap) {
        originBitmap = bitmap;
        invalidate();
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setMode(DoodleMode mode) {
        this.mode = mode;
    }

    public void setGraphType(GraphType graphType) {
        this.graphType = graphType;
    }

    public void undo() {
        if (!items.isEmpty()) {
            items.remove(items.size() - 1);
            invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!editable) {
            // Returning false on the down means this view receives no further events of that
            // gesture.
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                current = new Item(paintColor, mode);
                current.startX = current.endX = x;
                current.startY = current.endY = y;
                current.path.moveTo(x, y);
                // Added at the down so the stroke shows while it is still growing.
                items.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A move or up with no stroke begun since the last up is not consumed.
                if (current == null) {
                    return false;
                }
                current.endX = x;
                current.endY = y;
                if (current.mode == DoodleMode.DOODLE_MODE) {
                    current.path.lineTo(x, y);
                } else {
                    arrow(current);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    current = null;
                }
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    /** The shaft from start to end and a head of two strokes at the end, at 30 degrees to the shaft. */
    private void arrow(Item item) {
        // Clearing first drops the previous arrow, leaving only the one to the latest point.
        item.path.reset();
        item.path.moveTo(item.startX, item.startY);
        item.path.lineTo(item.endX, item.endY);
        // Example: start (0,0) and end (100,0) give angle 0. With a 12 px stroke the head is 48
        // px, and the two sides end at about (58.4, 24) and (58.4, -24), behind the tip.
        double angle = Math.atan2(item.endY - item.startY, item.endX - item.startX);
        float head = paint.getStrokeWidth() * 4;
        for (double side : new double[] {Math.PI / 6, -Math.PI / 6}) {
            item.path.moveTo(item.endX, item.endY);
            item.path.lineTo((float) (item.endX - head * Math.cos(angle - side)), (float) (item.endY - head * Math.sin(angle - side)));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be drawn, so it is skipped and only the strokes show.
        if (originBitmap != null && !originBitmap.isRecycled()) {
            // The picture is scaled to the full view bounds without keeping its aspect ratio;
            // strokes use view coordinates.
            canvas.drawBitmap(originBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        for (Item item : items) {
            paint.setColor(item.color);
            canvas.drawPath(item.path, paint);
        }
    }
}
