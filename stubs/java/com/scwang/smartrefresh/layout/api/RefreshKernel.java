/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: the members the app calls. */
package com.scwang.smartrefresh.layout.api;

/** Handed to a header or footer when it is installed. */
public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
