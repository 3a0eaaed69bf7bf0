/*
 * Small view helpers: one rotates a bitmap into a new bitmap, and two fade a LinearLayout between
 * alpha 0 and 0.3 over 300 ms, with the fade-out also hiding the view once it reaches 0.
 */
package com.quaralia.app.v820.util;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.LinearLayout;

public class ImageViewUtils {

    public static int overlayAlpha = 0;

    /**
     * Returns a new filtered bitmap; at 90 or 270 degrees width and height swap, so 100x50 becomes
     * 50x100.
     */
    public static Bitmap rotateBitmap(int angle, Bitmap drawable) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        drawable = Bitmap.createBitmap(drawable, 0, 0, drawable.getWidth(), drawable.getHeight(), matrix, true);
        return drawable;
    }

    public static void fadeIn(LinearLayout view) {
        view.setVisibility(View.VISIBLE);
        // Alpha starts from 0 whatever it was and ends at 0.3, never fully opaque.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 0.3f);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setAlpha((float) valueAnimator.getAnimatedValue());//获取改变的值
            }
        });
        valueAnimator.start();
    }


    public static void fadeOut(LinearLayout view) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.3f, 0f);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setAlpha((float) valueAnimator.getAnimatedValue());//获取改变的值
                float v = (float) valueAnimator.getAnimatedValue();
                // ValueAnimator delivers the exact end value on its last frame, so the view
                // becomes GONE when the fade finishes.
                if (v == 0) {
                    view.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.start();
    }
}
