package com.quaralia.core.util.device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view as it is laid out into a bitmap (for a placeholder standing in for a view that is
 * moved elsewhere for a while).
 */
public final class ViewBitmapUtils {

    private ViewBitmapUtils() {
    }

    /**
     * @return the view's picture at its laid-out size, or null when it has no size yet or the
     * bitmap cannot be made
     */
    public static Bitmap createBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            view.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }
}
