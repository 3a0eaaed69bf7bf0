/*
 * Receives the chosen row's index, right after a PopMenu closes.
 */
package com.quaralia.ui.widget.popmenu;

/**
 * 弹出菜单的选择回调
 */
public interface PopMenuCallback {
    void onTabSelected(int index);
}
