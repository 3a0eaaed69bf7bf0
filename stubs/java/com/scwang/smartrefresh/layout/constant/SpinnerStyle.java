/* Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which no registry serves: the members the app calls. */
package com.scwang.smartrefresh.layout.constant;

/** How the header or footer moves while pulled: Translate moves it with the content. */
public enum SpinnerStyle {
    Translate
}
