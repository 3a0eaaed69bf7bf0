/*
 * Contract between the guide page and its presenter: the view shows errors, and the presenter
 * starts the login flow and releases its work.
 */
package com.quaralia.app.v820.openbox.guide;

import com.quaralia.ui.baseactivity.control.BasePresenter;

@Deprecated
public interface IGuide {
    interface GuideView {
        void showError(String msg);
    }

    interface IPresenter extends BasePresenter {
        void goLogin();

        void destroy();
    }
}
