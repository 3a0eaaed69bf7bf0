/*
 * Declares view, presenter and model contracts for browsing an organization tree of OUs, contacts
 * and recent contacts. The model loads, saves and searches asynchronously through
 * ResponseCallback.
 */
package com.quaralia.app.impl;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.ui.baseactivity.control.BasePresenter;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

public interface IContact {
    interface ContactView {
        void showOrganization(List<Map<String, String>> organization);

        void showContacts(List<Map<String, String>> contacts);

        void showContactsAndRecent(List<Map<String, String>> contacts, List<Map<String, String>> recentContacts);

        void onRefreshComplete();
    }

    interface IPresenter extends BasePresenter {
        /**
         * The target OU is passed as a string map, the same row shape the view lists use.
         */
        void locate2OU(Map<String, String> ouBean);

        /**
         * Unlike locate2OU, this returns a boolean result to the caller.
         */
        boolean locate2ParentOU();

        void updateRecent();

        void longClickRecentContact(int position);

        void initData();

        void refreshMyOu();

        void updateData();

        int getType();

        void onDestroy();
    }

    interface ContactModel {
        void loadOrganizations(ResponseCallback responseCallback);

        List<Map<String, String>> getContacts();

        /**
         * Takes an int type, as getType and saveContact do, along with the callback.
         */
        void loadContacts(int type, ResponseCallback responseCallback);

        List<Map<String, String>> getRecentContacts();

        /**
         * Only saveContact uses a typed ResponseCallback<JsonObject>. The other loads take the raw
         * type.
         */
        void saveContact(int type, Map<String, String> contact, ResponseCallback<JsonObject> responseCallback);

        void searchContacts(String keyword, ResponseCallback responseCallback);
    }
}
