/*
 * Draws a text avatar: the last two characters of the trimmed name on a filled circle in headView,
 * with headImage hidden. Without given colors, the key picks a palette entry and the text is
 * white.
 */
package com.quaralia.core.util.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 文字头像：无头像图片时以姓名末两字显示在圆形色块上，色块颜色可给定或按 key 从色板选取
 */
public class HeadRenderer {

    private static final int[] PALETTE = {0xFF3C8CF0, 0xFF2DB7A0, 0xFFF5A623, 0xFF8E6CEF, 0xFFEF6C6C, 0xFF4AB3E8};

    public static void applyHead(ImageView headImage, TextView headView, String name, String key) {
        // The remainder of a negative hash lies in -5..5, so Math.abs keeps the index within 0..5;
        // a null or empty key takes the first color.
        int index = TextUtils.isEmpty(key) ? 0 : Math.abs(key.hashCode() % PALETTE.length);
        applyHead(headImage, headView, name, key, PALETTE[index], Color.WHITE);
    }

    public static void applyHead(ImageView headImage, TextView headView, String name, String key, int backgroundColor, int textColor) {
        String text = name == null ? "" : name.trim();
        if (text.length() > 2) {
            // "ABCD" gives "CD"; names of two or fewer characters stay whole.
            text = text.substring(text.length() - 2);
        }
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(backgroundColor);
        headView.setBackground(circle);
        headView.setTextColor(textColor);
        headView.setText(text);
        headView.setVisibility(View.VISIBLE);
        if (headImage != null) {
            headImage.setVisibility(View.GONE);
        }
    }
}
