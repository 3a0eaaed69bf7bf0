/*
 * Defines what EJSPageFragment, which passes itself to EJSPageController's constructor, exposes to
 * collaborators: its views, bean, controller, card and host, plus hooks for pull-to-refresh,
 * status bar reservation, nav bar setup and the extra menu.
 */
package com.quaralia.ejs.view;

import android.widget.ProgressBar;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.EJSWebPageController;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.baseactivity.control.SearchBarController;
import com.quaralia.ui.widget.card.CardContainer;
import com.quaralia.ui.widget.epth5.EPTH5NavRightView;

public interface EJSPageHost {

    CardContainer getCardView();

    EPTH5NavRightView getEpth5NavRightView();

    void loadEpth5Menu();

    void setSwipeRefreshing(boolean isRefreshing);

    PageHost getPageControl();

    void setSwipeRefreshEnable(boolean enable);

    void setSwipeRefreshColor(int color);

    EJSWebView getEjsWebView();

    SearchBarController getSearchBar();

    EJSWebPageController getWebloaderControl();

    EJSBean getEJSBean();

    ProgressBar getProgressBar();

    /**
     * Has an effect only when the page URL set ejs_reserve_statusbar to "1".
     */
    void reserveStatusbar(boolean reserved);

    void initNavigator();
}
