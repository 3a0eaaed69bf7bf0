/*
 * Loads the group list, and on demand a group's members, through ChooseGroupModel and pushes them
 * to the group view. groupList is one shared list: each successful load empties and refills it,
 * and the same instance goes to the view and to getGroupList callers. Member lists are cached on
 * each GroupBean. A failure keeps the previous data on screen, shows a server-error status and
 * toasts the message after a short delay.
 */
package com.quaralia.app.widget.chooseperson.presenter;

import android.os.Handler;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.model.ChooseGroupModel;
import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseGroupModule;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ChooseGroupModulePresenter implements IChooseGroupModule.IPresenter {
    public final IChooseGroupModule.GroupView view;
    public final PageHost pageControl;
    public final IChooseGroupModule.GroupModel model;
    public final List<GroupBean> groupList = new ArrayList<>();
    /**
     * Starts at 1 and is sent with every group and member request. setGroupType affects only
     * requests made after it is called.
     */
    private int groupType = 1;

    public ChooseGroupModulePresenter(IChooseGroupModule.GroupView view, PageHost pageControl) {
        this.view = view;
        this.pageControl = pageControl;
        model = new ChooseGroupModel();
    }

    @Override
    public int getGroupType() {
        return groupType;
    }

    @Override
    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    @Override
    public List<GroupBean> getGroupList() {
        return groupList;
    }

    @Override
    public void start() {
        IChoosePerson.ChoosePersonOptions options = view.getChoosePersonOptions();
        // Null options count as "do not skip", so groups are requested unless options exist and
        // say groups are skipped.
        boolean hasGroup = options == null || !options.isGroupSkipped();
        if (hasGroup) {
            requestGroupList();
        }
    }

    @Override
    public void requestGroupList() {
        pageControl.initViews();
        model.requestGroups(pageControl.getContext(), groupType, new ResponseCallback<List<GroupBean>>() {
            @Override
            public void onResponse(List<GroupBean> response) {
                // The list is cleared before it is filled, so repeated loads replace the old
                // groups rather than append to them.
                groupList.clear();
                groupList.addAll(response);
                view.showGroupList(groupList);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                // new Handler() binds to the calling thread's Looper, so this callback must arrive
                // on a Looper thread. Loading is hidden and the toast shown 400 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageControl.hideLoading();
                        ToastUtil.showShort(errorMsg);
                    }
                }, 400);
                // The list is left unchanged, so the view redraws the last successful result, or
                // an empty list on the first load.
                view.showGroupList(groupList);
                pageControl.getSearchController().showStatus(R.mipmap.img_server_wrong_bg, AppContext.getApplication().getResources().getString(R.string.status_server_error));
            }
        });
    }

    @Override
    public void requestGroupMemberList(GroupBean groupBean) {
        pageControl.initViews();
        // addresscount is compared as a string: exactly "0" marks an empty group and skips the
        // request, while null or any other value allows it. Example: "5" with no cached users
        // triggers a fetch, and "5" with cached users reuses them.
        if (!TextUtils.equals(groupBean.addresscount, "0")) {
            if (groupBean.groupUsers.isEmpty()) {
                model.requestGroupMembers(pageControl.getContext(), groupBean.groupguid, groupType, new ResponseCallback<List<GroupUserBean>>() {
                    @Override
                    public void onResponse(List<GroupUserBean> response) {
                        // If the server returns no members, the cache stays empty, so the next
                        // call fetches again.
                        groupBean.groupUsers.clear();
                        groupBean.groupUsers.addAll(response);
                        view.updateGroup(groupBean);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                pageControl.hideLoading();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    ToastUtil.showShort(errorMsg);
                                }
                            }
                        }, 400);
                        view.updateGroup(groupBean);
                        pageControl.getSearchController().showStatus(R.mipmap.img_server_wrong_bg, AppContext.getApplication().getResources().getString(R.string.status_server_error));
                    }
                });
            } else {
                view.updateGroup(groupBean);
            }
        } else {
            view.updateGroup(groupBean);
        }
    }
}
