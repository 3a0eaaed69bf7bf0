/*
 * Holds the settings a TabListView reads when it builds its tabs, plus the selected index, which
 * TabListView writes back whenever setCurrentTab runs, so the same object keeps track of the
 * current tab. Setters store values as given, with no range checks; only setTitles replaces null.
 */
package com.quaralia.app.v820.widget.tablist;

import android.graphics.Color;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.List;

/**
 * What a {@link TabListView} shows: the titles, the selected tab and the look (sizes in dp/sp).
 */
public class TabListData {
    /**
     * The list is kept, not copied, so changes a caller makes to it afterwards show up the next
     * time setTabData runs.
     */
    private List<String> titles = new ArrayList<>();
    private TabStyle style = new TabStyle();
    /**
     * Not checked against the titles: an index outside them leaves every tab unselected, with no
     * indicator showing.
     */
    private int currentTab;
    /**
     * Gap in dp before every tab but the first. With tabPadding also 0, the tabs get width 0 and
     * weight 1, so they split the strip evenly.
     */
    private int tabSpacing;
    /**
     * Left and right padding in dp inside each tab. Any value but 0 drops the tab's weight to 0,
     * so the tab takes only its text's width plus padding.
     */
    private int tabPadding;
    private int tabGravity = Gravity.CENTER;
    private int textGravity = Gravity.CENTER;
    /**
     * Combined with CENTER_HORIZONTAL for the indicator; indicatorOffset becomes its bottom margin
     * in dp.
     */
    private int indicatorGravity = Gravity.BOTTOM;
    private int indicatorOffset;
    /**
     * Only turns the strip's background white; false leaves the background as it was.
     */
    private boolean underlineVisible;
    private int selectedTextColor = Color.BLACK;
    private int unselectedTextColor = Color.GRAY;
    private int textSize = 15;
    /**
     * With 0 or less, each tab fills the strip's height; a positive value is used unchanged as the
     * tab's layout height.
     */
    private int tabHeight;
    /**
     * Applies to the selected title only; the others keep the default typeface.
     */
    private boolean bold;
    private boolean interactive = true;

    public List<String> getTitles() {
        return titles;
    }

    public void setTitles(List<String> titles) {
        // null becomes an empty list, so setTabData then builds no tabs.
        this.titles = titles == null ? new ArrayList<>() : titles;
    }

    public TabStyle getStyle() {
        return style;
    }

    public void setStyle(TabStyle style) {
        this.style = style;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
    }

    public int getTabSpacing() {
        return tabSpacing;
    }

    public void setTabSpacing(int tabSpacing) {
        this.tabSpacing = tabSpacing;
    }

    public int getTabPadding() {
        return tabPadding;
    }

    public void setTabPadding(int tabPadding) {
        this.tabPadding = tabPadding;
    }

    public int getTabGravity() {
        return tabGravity;
    }

    public void setTabGravity(int tabGravity) {
        this.tabGravity = tabGravity;
    }

    public int getTextGravity() {
        return textGravity;
    }

    public void setTextGravity(int textGravity) {
        this.textGravity = textGravity;
    }

    public int getIndicatorGravity() {
        return indicatorGravity;
    }

    public void setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
    }

    public int getIndicatorOffset() {
        return indicatorOffset;
    }

    public void setIndicatorOffset(int indicatorOffset) {
        this.indicatorOffset = indicatorOffset;
    }

    public boolean isUnderlineVisible() {
        return underlineVisible;
    }

    public void setUnderlineVisible(boolean underlineVisible) {
        this.underlineVisible = underlineVisible;
    }

    public int getSelectedTextColor() {
        return selectedTextColor;
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
    }

    public int getUnselectedTextColor() {
        return unselectedTextColor;
    }

    public void setUnselectedTextColor(int unselectedTextColor) {
        this.unselectedTextColor = unselectedTextColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTabHeight() {
        return tabHeight;
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    /**
     * Whether the strip follows the pages as the user swipes them.
     */
    public boolean isInteractive() {
        return interactive;
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }
}
