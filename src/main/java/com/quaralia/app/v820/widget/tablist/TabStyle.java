package com.quaralia.app.v820.widget.tablist;

/**
 * Look of a tab strip's indicator (width in dp).
 */
public class TabStyle {
    private int indicatorWidth = 30;

    public int getIndicatorWidth() {
        return indicatorWidth;
    }

    public void setIndicatorWidth(int indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
    }
}
