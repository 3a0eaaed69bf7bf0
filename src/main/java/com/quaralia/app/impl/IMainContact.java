/*
 * Declares only an onDestroy hook on the presenter for the main contact tab.
 */
package com.quaralia.app.impl;

import com.quaralia.ui.baseactivity.control.BasePresenter;

public interface IMainContact {
    interface IPresenter extends BasePresenter {
        void onDestroy();
    }
}
