/*
 * Holds the titles, a listener and the selected position. build() creates a bordered horizontal
 * bar with one fixed-width item per title and applies the current selection. A click restyles
 * every item, filling the chosen one with the accent colour and white text, then notifies the
 * listener. setItemWidth only affects later build() calls, since the width is read there.
 */
package com.quaralia.ui.widget.segbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.core.util.device.DensityUtil;

/**
 * A segmented title for the nav bar: one item per title, one selected at a time.
 */
public class ActionBarSeg {
    private static final int ACCENT = 0xFF3362FF;

    private final Context context;
    private final String[] titles;
    private final OnSegSelectListener listener;
    private int itemWidthDp = 90;
    /**
     * Kept across builds, so a rebuilt bar shows the last choice; starts at the first item.
     */
    private int selected = 0;
    private TextView[] items;

    public ActionBarSeg(Context context, String[] titles, OnSegSelectListener listener) {
        this.context = context;
        // Null titles give an empty bar.
        this.titles = titles == null ? new String[0] : titles;
        this.listener = listener;
    }

    /** Width of one item, in dp. */
    public ActionBarSeg setItemWidth(int dp) {
        this.itemWidthDp = dp;
        return this;
    }

    public View build() {
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable frame = new GradientDrawable();
        frame.setStroke(DensityUtil.dpToPx(context, 1), ACCENT);
        frame.setCornerRadius(DensityUtil.dpToPx(context, 4));
        bar.setBackground(frame);
        items = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            TextView item = new TextView(context);
            item.setText(titles[i]);
            item.setGravity(Gravity.CENTER);
            item.setSingleLine(true);
            int position = i;
            // Clicking the item that is already selected still notifies the listener.
            item.setOnClickListener(v -> select(position, true));
            items[i] = item;
            // Width comes from itemWidthDp, 90 dp by default, which is 180 px at density 2; height
            // is 30 dp.
            bar.addView(item, new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, itemWidthDp),
                    DensityUtil.dpToPx(context, 30)));
        }
        // Applied without notifying, so building does not fire the listener.
        select(selected, false);
        return bar;
    }

    private void select(int position, boolean notify) {
        selected = position;
        for (int i = 0; i < items.length; i++) {
            items[i].setBackgroundColor(i == position ? ACCENT : Color.TRANSPARENT);
            items[i].setTextColor(i == position ? Color.WHITE : ACCENT);
        }
        if (notify && listener != null) {
            listener.onSegSelected(position);
        }
    }

    public interface OnSegSelectListener {
        void onSegSelected(int position);
    }
}
