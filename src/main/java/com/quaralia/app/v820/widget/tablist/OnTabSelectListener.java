package com.quaralia.app.v820.widget.tablist;

/**
 * Told when the user taps a tab of a {@link TabListView}.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);
}
