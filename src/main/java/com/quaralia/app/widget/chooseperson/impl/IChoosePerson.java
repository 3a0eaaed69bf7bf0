/*
 * Defines the contracts shared by the person chooser. They cover a presenter that returns the
 * chosen users, departments and chat groups as LinkedHashSets, so iteration follows insertion
 * order, and that builds the result. They also cover a view that hosts the pages and the bottom
 * bar, a fragment holder for switching pages, the options that configure the chooser, a search
 * model and the enum that keys each page.
 */
package com.quaralia.app.widget.chooseperson.impl;

import android.app.Activity;
import android.content.Context;

import com.quaralia.app.widget.chooseperson.bottombar.ChoosePersonBottomBar;
import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.view.fragment.BaseChoosePersonFragment;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.IBasePresenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public interface IChoosePerson {
    interface IPresenter extends IBasePresenter {
        void onDestroy();

        void syncOrderResultData(ArrayList<OUBean> ouList, ArrayList<UserBean> deleteList, ArrayList<ChatGroupBean> chatGroupDeleteList);

        Map<PageType, BaseChoosePersonFragment> getFragments();

        BaseChoosePersonFragment getFragment(PageType type);

        /**
         * Returns an int[] of counts. ChoosePersonBottomBar.updateSelectedText reads such an array
         * as people, departments and groups at indexes 0 to 2.
         */
        int[] getChoosedCount();

        LinkedHashSet<UserBean> getChoosedUser();

        LinkedHashSet<OUBean> getChoosedOuBean();

        LinkedHashSet<ChatGroupBean> getChoosedChatGroup();

        boolean hasChoosed();

        void setBackResultData(Activity activity, ResponseCallback callback);

        void analysisBuilder(ResponseCallback analysisCallback);

        ArrayList<String> getUnableUserGuids();
    }

    interface ChoosePersonView {
        void setTitle(String title);

        void showLoading();

        void hideLoading();

        void refreshView();

        void finishSelect();

        LinkedHashSet<UserBean> getChoosedUsers();

        LinkedHashSet<OUBean> getChoosedOuBeans();

        LinkedHashSet<ChatGroupBean> getChoosedChatGroups();

        ChoosePersonOptions getOptions();

        ChoosePersonBottomBar getBottomBar();

        void switchPage(PageType type);

        ArrayList<String> getUnableUserGuids();
    }

    interface FragmentHolder {
        void switchPage(BaseChoosePersonFragment fragment);

        ChoosePersonOptions getOptions();
    }

    /**
     * Extends Serializable, so every implementation and its fields must be serializable for Java
     * serialization of the options to succeed.
     */
    interface ChoosePersonOptions extends Serializable {
        boolean isPersonSelectable();

        boolean isDeptSelectable();

        boolean isGroupSelectable();

        boolean isMultiSelect();

        String getTitle();

        String getConfirmText();

        String getExtraText();

        int getMaxCount();

        String getHint();

        boolean isShowRecent();

        boolean isGroupSkipped();
        boolean isShowSequenceId();

        /**
         * Whether an IM page opened the chooser: the IM asks for message-ready people (their sequence ids).
         */
        default boolean isFromIm() {
            // Implementations that override only isShowSequenceId get a matching isFromIm.
            // Overriding isFromIm separately lets the two values differ.
            return isShowSequenceId();
        }
    }

    interface ChoosePersonModel {
        void searchUsers(Context context, String keyWord, ResponseCallback<List<UserBean>> callback);
        void checkUsers(Context context, Collection<UserBean> selectedUsers, ResponseCallback callback);
    }

    /**
     * Each value keys one page in the presenter's fragment map and in switchPage calls.
     */
    enum PageType {
        Main,
        Organization,
        Range,
        MyDept,
        PublicGroup,
        MyGroup,
        ChatGroup,
        Dimension,
        DimensionOu,
        UserStar,
    }
}
