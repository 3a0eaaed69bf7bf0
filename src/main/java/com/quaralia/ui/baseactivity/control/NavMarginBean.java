/*
 * Plain holder of nav-bar and search-bar spacing values in public mutable fields, with no
 * behaviour of its own; callers set and read the fields directly.
 */
package com.quaralia.ui.baseactivity.control;

/**
 * 导航栏与搜索栏的边距（像素）；为负表示不设置，保留布局中的值
 */
public class NavMarginBean {
    public int rlnbPaddingLeft = -1;
    public int rlnbPaddingRight = -1;
    public int searchMarginLeft = -1;
    public int searchMarginRight = -1;
    public int keywordMarginStart = -1;
    public int keywordDrawablePadding = -1;
    public int clearMarginLeft = -1;
    public int clearMarginRight = -1;

    /**
     * These have no initializer, so they start at 0 rather than the -1 marker used above.
     */
    public int startMargin;
    public int topMargin;
    public int endMargin;
    public int bottomMargin;
    public int itemPadding;
    public int itemSpacing;
    public int titleWidth;
    public int titleHeight;
    public int iconSize;
}
