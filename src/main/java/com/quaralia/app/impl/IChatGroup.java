/*
 * Declares view, presenter and model contracts for a chat-group list with member lists and a
 * public-group section. Rows are string-keyed maps, and the model loads asynchronously through
 * ResponseCallback.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.BasePresenter;

import java.util.List;
import java.util.Map;

public interface IChatGroup {
    interface ChatGroupView {
        /**
         * Each group is one map. Members come as a list of lists, one inner list of member maps
         * per outer entry.
         */
        void showGroupData(List<Map<String, String>> groupList, List<List<Map<String, String>>> memberList);

        void refreshView();
    }

    interface IPresenter extends BasePresenter {
        /**
         * 更新数据
         */
        void updateData();

        /**
         * This overload passes the member lists explicitly. The one below relies on the
         * presenter's own lists.
         */
        void clickItem(List<List<Map<String, String>>> memberList,int cmd,int position);

        void clickItem(int cmd,int position);

        List<List<Map<String, String>>> getMemberList();

        List<List<Map<String, String>>> getPublicGroupMemberList();

        /**
         * onCreateSuccess, onUpdate, onDelete and onGetAllGroupsDone take change notices as maps
         * or ids rather than returning data.
         */
        void onCreateSuccess(Map<String, String> group);

        void onUpdate(Map<String, String> data);

        void onDelete(String lid, String rid);

        void onGetAllGroupsDone();

        void onDestroy();
    }

    interface ChatGroupModel {

        /**
         * The canGetGroup flag travels into the load. The outcome comes back through the raw
         * ResponseCallback, and the getters below expose the model's lists.
         */
        void loadGroups(boolean canGetGroup, ResponseCallback callback);

        List<Map<String, String>> getGroupList();

        List<Map<String, String>> getSections();

        List<Map<String, String>> getRecentGroups();

        List<Map<String, String>> getPublicGroupList();

        List<List<Map<String, String>>> getMemberGroups();

        List<List<Map<String, String>>> getPublicMemberGroups();

        String getCurrentGroupId();
    }
}
