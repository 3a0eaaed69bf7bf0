/*
 * An image view that can clip its drawing to the largest circle centred in its bounds; setRound
 * switches this and asks for a redraw.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 导航栏与列表使用的图片控件，可裁成圆形
 */
public class NbImageView extends AppCompatImageView {
    private boolean round;
    private final Path clipPath = new Path();

    public NbImageView(Context context) {
        super(context);
    }

    public NbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 是否显示为圆形 */
    public void setRound(boolean round) {
        this.round = round;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With a zero width or height there is no circle to clip to, so the image is drawn
        // plainly.
        if (round && getWidth() > 0 && getHeight() > 0) {
            clipPath.reset();
            // The radius is half the smaller side; a 100 x 60 view clips to a circle centred at
            // (50, 30) with radius 30.
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
            // save and restore keep the clip from affecting whatever is drawn on this canvas
            // afterwards.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
