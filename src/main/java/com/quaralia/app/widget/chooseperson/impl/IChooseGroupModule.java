package com.quaralia.app.widget.chooseperson.impl;

import android.content.Context;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.IBasePresenter;

import java.util.List;

/**
 * Declares the view, model and presenter contracts for the group list page. The presenter asks the
 * model for groups, or for one group's members, with a context and an int group type. It hands the
 * results to the view either as a full list or as one updated group, and it exposes its current
 * group type and list.
 */
public interface IChooseGroupModule {
    interface GroupView {
        void showGroupList(List<GroupBean> groupList);
        void updateGroup(GroupBean groupBean);
        IChoosePerson.ChoosePersonOptions getChoosePersonOptions();
    }

    interface GroupModel {
        void requestGroups(Context context, int groupType, ResponseCallback<List<GroupBean>> callback);
        void requestGroupMembers(Context context, String groupGuid,int groupType, ResponseCallback<List<GroupUserBean>> callback);
    }

    public interface IPresenter extends IBasePresenter {
        void requestGroupList();
        void requestGroupMemberList(GroupBean groupBean);

        int getGroupType();
        void setGroupType(int type);
        List<GroupBean> getGroupList();
    }
}
