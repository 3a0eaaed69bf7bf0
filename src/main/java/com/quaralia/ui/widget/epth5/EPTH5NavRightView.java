/*
 * Builds a pill-shaped horizontal bar holding a more button and a close button. Its fill, border
 * and icon tint are picked by the dark flag. Subclasses reach the buttons through the protected
 * fields, and other callers through the getters.
 */
package com.quaralia.ui.widget.epth5;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quaralia.core.util.device.DensityUtil;
import com.quaralia.ui.R;

/**
 * The capsule at the right of an applet-style nav bar: a "more" button and a "close" button.
 */
public class EPTH5NavRightView extends LinearLayout {
    protected final ImageView moreIv;
    protected final ImageView closeIv;

    public EPTH5NavRightView(Context context, boolean dark) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable capsule = new GradientDrawable();
        // A 16 dp radius is half the 32 dp button height, which rounds the ends fully.
        capsule.setCornerRadius(DensityUtil.dpToPx(context, 16));
        capsule.setColor(dark ? 0x33FFFFFF : 0x14000000);
        // The border width is 1 raw pixel, not dp.
        capsule.setStroke(1, dark ? 0x66FFFFFF : 0x33000000);
        setBackground(capsule);
        int pad = DensityUtil.dpToPx(context, 8);
        moreIv = new ImageView(context);
        moreIv.setImageResource(R.mipmap.all_btn_more);
        moreIv.setContentDescription("more");
        moreIv.setPadding(pad, pad / 2, pad, pad / 2);
        closeIv = new ImageView(context);
        closeIv.setImageResource(R.drawable.ejs_nav_close);
        closeIv.setContentDescription("close");
        closeIv.setPadding(pad, pad / 2, pad, pad / 2);
        // On dark bars both icons are tinted white; light bars keep the images' own colours.
        if (dark) {
            moreIv.setColorFilter(Color.WHITE);
            closeIv.setColorFilter(Color.WHITE);
        }
        int size = DensityUtil.dpToPx(context, 32);
        // Each button is 8 dp wider than tall; at density 2 that is 80 by 64 px.
        addView(moreIv, new LayoutParams(size + pad, size));
        addView(closeIv, new LayoutParams(size + pad, size));
    }

    public ImageView getMoreIv() {
        return moreIv;
    }

    public ImageView getCloseIv() {
        return closeIv;
    }
}
