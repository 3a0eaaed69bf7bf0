/*
 * A tab label whose look switches between selected and unselected. select sets the colour, text
 * size and weight. When the tab is selected, it also sets a left, middle or right background
 * chosen by the position index.
 */
package com.quaralia.workarea.project.widget.mainmodule;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.workarea.R;

public class TabMenuView extends LinearLayout {

    private TextView tvTitle;

    public TabMenuView(Context context) {
        super(context);
        init(context);
    }

    public TabMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TabMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ly_tabmenu, this);
        tvTitle = findViewById(R.id.tv_title);
    }

    public void setTitle(String text) {
        tvTitle.setText(text);
    }

    /**
     * Selected means dark text at 15 sp in bold; unselected means light grey text at 13 sp in
     * normal weight. Only indexes 0, 1 and 2 set a background, so a selected tab with any other
     * index keeps its previous background.
     */
    public void select(boolean isSelect, int index) {
        tvTitle.setTextColor(isSelect ? getResources().getColor(R.color.text_black) : getResources().getColor(R.color.text_lightgrey));
        tvTitle.setTextSize(isSelect ? 15 : 13);
        tvTitle.setTypeface(Typeface.defaultFromStyle(isSelect ? Typeface.BOLD : Typeface.NORMAL));
        if (isSelect) {
            if (index == 0) {
                setBackgroundResource(R.mipmap.img_jr_left_active);
            } else if (index == 1) {
                setBackgroundResource(R.mipmap.img_jr_middle_active);
            } else if (index == 2) {
                setBackgroundResource(R.mipmap.img_jr_right_active);
            }

        } else {
            // Resource id 0 removes the background.
            setBackgroundResource(0);
        }
    }
}
