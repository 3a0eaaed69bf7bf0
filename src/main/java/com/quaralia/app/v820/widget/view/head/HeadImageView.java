package com.quaralia.app.v820.widget.view.head;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round head: the person's picture, or, until there is one, their short name on a coloured disc.
 */
public class HeadImageView extends AppCompatImageView {
    private final Paint disc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private String headText;
    private boolean enableAnim = true;

    public HeadImageView(Context context) {
        this(context, null);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        text.setColor(0xFFFFFFFF);
        text.setTextAlign(Paint.Align.CENTER);
        text.setFakeBoldText(true);
    }

    /** Shows the short name on a disc of the colour. */
    public void showTextHead(int color, String shortName) {
        disc.setColor(color);
        headText = shortName == null ? "" : shortName;
        setImageDrawable(null);
        invalidate();
    }

    /** Shows the picture set on the view instead of the text head. */
    public void showImageHead() {
        headText = null;
        invalidate();
    }

    /** Whether a new head fades in. */
    public void setEnableAnim(boolean enable) {
        enableAnim = enable;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (enableAnim && bm != null) {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = Math.min(w, h) / 2f;
        if (headText != null) {
            canvas.drawCircle(w / 2f, h / 2f, r, disc);
            text.setTextSize(r * (headText.length() > 1 ? 0.7f : 0.9f));
            canvas.drawText(headText, w / 2f, h / 2f - (text.descent() + text.ascent()) / 2f, text);
            return;
        }
        clip.reset();
        clip.addOval(new RectF(w / 2f - r, h / 2f - r, w / 2f + r, h / 2f + r), Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
