package com.quaralia.app.widget.chooseperson.impl;

import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.IBasePresenter;

import java.util.List;
import java.util.Map;

/**
 * Contracts for the chooser's main page. The model fetches recent users and looks up sequence ids
 * from a user guid string. The presenter wraps the results into one OUBean, which the view shows
 * as recent contacts, and onDestroy is its teardown hook.
 */
public interface IChooseMainModule {
    public interface MainView {
        void showRecentBean(OUBean recentContact);
        IChoosePerson.ChoosePersonOptions getChoosePersonOptions();
    }

    public interface MainModel {
        void requestRecentUsers(ResponseCallback<List<UserBean>> callback);
        void requestSequenceIds(String userGuids, ResponseCallback<List<Map<String, String>>> callback);
    }

    public interface IPresenter extends IBasePresenter {
        OUBean getRecentBean();

        void onDestroy();
    }
}
