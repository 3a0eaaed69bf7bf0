/*
 * Declares view, presenter and model contracts for group lists and public groups. It covers
 * search, create, quit, delete, member add, info update and rename. Items are addressed by a tab
 * index paired with an item index.
 */
package com.quaralia.app.impl;

import android.content.Intent;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.BasePresenter;

import java.util.List;
import java.util.Map;

public interface IGroup {
    interface GroupView {
        void showGroups(List<Map<String, String>> groups, List<List<Map<String, String>>> memberGroups);

        /**
         * Search results keep the same shape as showGroups: group maps plus nested member lists.
         */
        void showGroupSearch(List<Map<String, String>> groupList, List<List<Map<String, String>>> memberList);

        void onRefreshDone();

        /**
         * Uses the same tabIndex and itemIndex pair as clickItem and longClickItem.
         */
        void updateItem(int tabIndex, int itemIndex);
    }

    interface IPresenter extends BasePresenter {
        void updateData();

        void clickItem(int tabIndex, int itemIndex);

        void longClickItem(int tabIndex, int itemIndex);

        /**
         * isSearch says whether the tab switch happens while search results are shown.
         */
        void changeTab(int position, boolean isSearch);

        void createGroup();

        /**
         * Receives the request code and Intent data, but no result code.
         */
        void intentResult(int requestCode, Intent data);

        void onDestroy();
    }

    interface GroupModel {
        void loadGroups(ResponseCallback responseCallback);

        List<Map<String, String>> getGroupList();

        List<List<Map<String, String>>> getMemberGroups();

        List<List<Map<String, String>>> getPublicGroups();

        List<Map<String, String>> getRecentGroups();

        void loadRecentGroups(ResponseCallback responseCallback);

        void loadGroupMembers(String searchId, ResponseCallback responseCallback);

        void quitGroup(String lid, ResponseCallback responseCallback);

        /**
         * deleteGroup takes no callback, unlike quitGroup.
         */
        void deleteGroup(String lid);

        /**
         * Several member ids travel in one String, memberIds.
         */
        void addGroupMember(String searchId, String memberIds, ResponseCallback responseCallback);

        /**
         * The new group data is passed as the string ldata together with the group id lid.
         */
        void updateGroupInfo(String ldata, String lid, ResponseCallback responseCallback);

        void renameGroup(String lid, ResponseCallback responseCallback);
    }
}
