/*
 * Builds a "recent contacts" OUBean from the model's recent users and shows it. When the options
 * ask for sequence ids, it looks those ids up and writes them into the same user objects. The view
 * is shown before the sequence-id reply arrives, and that reply updates recentBean in place
 * without notifying the view again. onDestroy clears the page host and the view, after which the
 * recent-users callbacks skip their view calls.
 */
package com.quaralia.app.widget.chooseperson.presenter;

import android.text.TextUtils;

import com.quaralia.app.widget.chooseperson.model.ChooseMainModel;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseMainModule;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public class ChooseMainModulePresenter implements IChooseMainModule.IPresenter {
    public PageHost pageControl;

    public IChooseMainModule.MainView view;
    public final IChooseMainModule.MainModel model;
    /**
     * A single instance for the presenter's lifetime. getRecentBean and the view share it, so
     * later edits show up wherever it is held.
     */
    public final OUBean recentBean = new OUBean();

    public ChooseMainModulePresenter(PageHost pageHost, IChooseMainModule.MainView v) {
        pageControl = pageHost;
        view = v;
        model = new ChooseMainModel();
    }

    @Override
    public OUBean getRecentBean() {
        return recentBean;
    }

    @Override
    public void onDestroy() {
        // Loading is hidden before the reference is dropped, so the loading indicator does not
        // stay up after teardown.
        if (pageControl != null) {
            pageControl.hideLoading();
            pageControl = null;
        }

        if (view != null) {
            view = null;
        }
    }


    @Override
    public void start() {
        requestRecentContact();
    }

    public void requestRecentContact() {
        model.requestRecentUsers(new ResponseCallback<List<UserBean>>() {
            @Override
            public void onResponse(List<UserBean> response) {
                if (view == null) {
                    return;
                }
                if (response != null && !response.isEmpty()) {
                    // Users are appended, not replaced, so each call to start adds the fetched
                    // users to any already held.
                    recentBean.userlist.addAll(response);
                }
                StringBuilder userGuids = new StringBuilder();
                if (view.getChoosePersonOptions() != null && view.getChoosePersonOptions().isShowSequenceId()) {
                    for (UserBean userBean : recentBean.userlist) {
                        if (!TextUtils.isEmpty(userBean.userguid)) {
                            // Guids are joined with a trailing semicolon and empty ones are
                            // skipped: users with guids a and b give "a;b;".
                            userGuids.append(userBean.userguid);
                            userGuids.append(";");
                        }
                    }
                    // Skips the lookup when no user had a guid.
                    if (!TextUtils.isEmpty(userGuids)) {
                        requestSequenceId(userGuids.toString());
                    }
                }
                view.showRecentBean(recentBean);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                ToastUtil.showShort(errorMsg);
                if (view != null) {
                    view.showRecentBean(recentBean);
                }
            }
        });
    }

    public void requestSequenceId(String userGuids) {
        model.requestSequenceIds(userGuids, new ResponseCallback<List<Map<String, String>>>() {
            @Override
            public void onResponse(List<Map<String, String>> response) {
                if (response != null && response.size() > 0) {
                    for (Map<String, String> item : response) {
                        for (UserBean userBean : recentBean.userlist) {
                            // Each reply item updates the first user whose guid equals the item's
                            // "userguid" value. Items with no matching user change nothing.
                            if (TextUtils.equals(userBean.userguid, item.get("userguid"))) {
                                userBean.sequenceid = item.get("sequenceid");
                                break;
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                ToastUtil.showShort(errorMsg);
            }
        });
    }
}
