package com.quaralia.ui.layout;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Colours of view backgrounds.
 */
public final class ViewBackgroundUtil {
    private ViewBackgroundUtil() {
    }

    /** The background in the colour: a shape background keeps its shape and corners, any other becomes the plain colour. */
    public static void setBackgroundColor(View view, int color) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }
}
