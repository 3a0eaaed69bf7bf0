/*
 * Builds a white list of rows from frm_pop_menu_item, each with a title and an optional left icon,
 * inside a full-width PopupWindow dropped below the anchor. A row click closes the window and
 * passes the row's index to the callback. select sets the selected state on one row, and that
 * row's look comes from the row layout.
 */
package com.quaralia.ui.widget.popmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaralia.ui.R;

/**
 * 锚点下方弹出的菜单：每项一个图标和标题，当前项高亮，点击后回调所选下标
 */
public class PopMenu {

    private final View anchor;
    private PopupWindow window;
    private final TextView[] items;

    /**
     * @param icons 每项的图标资源 id（Integer），可为 null
     */
    public PopMenu(Context context, View anchor, String[] titles, Object[] icons, int selected, PopMenuCallback callback) {
        this.anchor = anchor;
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        items = new TextView[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // Inflating against list without attaching keeps the row's layout params; the layout's
            // root must be a TextView for the cast.
            TextView item = (TextView) LayoutInflater.from(context).inflate(R.layout.frm_pop_menu_item, list, false);
            item.setText(titles[i]);
            // Missing, short or non-Integer icon entries leave that row without an icon.
            if (icons != null && i < icons.length && icons[i] instanceof Integer) {
                item.setCompoundDrawablesWithIntrinsicBounds((Integer) icons[i], 0, 0, 0);
            }
            final int index = i;
            item.setOnClickListener(v -> {
                // window is assigned later in the constructor, but clicks can only arrive after it
                // is set.
                window.dismiss();
                if (callback != null) {
                    callback.onTabSelected(index);
                }
            });
            items[i] = item;
            list.addView(item);
        }
        // The window is focusable, outside-touchable and has a background, so a tap outside or the
        // back key closes it.
        window = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        select(selected);
    }

    public void show() {
        window.showAsDropDown(anchor);
    }

    public void dismiss() {
        window.dismiss();
    }

    public boolean isShowing() {
        return window.isShowing();
    }

    /** 高亮该项 */
    public void select(int index) {
        // An index outside 0..length-1, such as -1, clears every row.
        for (int i = 0; i < items.length; i++) {
            items[i].setSelected(i == index);
        }
    }
}
