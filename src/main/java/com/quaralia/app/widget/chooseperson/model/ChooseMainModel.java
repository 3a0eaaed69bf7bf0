/*
 * Both requests use the application context from AppContext rather than a caller's, so no Activity
 * is needed to make them. Each reads one array from the contact plugin's answer through
 * ContactRequest.list. Recent contacts come from the local operation, and sequence ids come from
 * the server's user info list as plain string maps.
 */
package com.quaralia.app.widget.chooseperson.model;

import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseMainModule;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

/**
 * The chooser's main page: the recent contacts kept on the device (contact plugin, local operation) and the sequence
 * ids of given people from the server.
 */
public class ChooseMainModel implements IChooseMainModule.MainModel {
    @Override
    public void requestRecentUsers(ResponseCallback<List<UserBean>> callback) {
        // The recent list is taken from infolist when the answer holds it as an array, else from
        // userlist, else it is empty.
        ContactRequest.send(AppContext.getApplication(), "contact.provider.localOperation", ContactRequest.params("getRecentContacts"),
                answer -> ContactRequest.<List<UserBean>>list(answer, new TypeToken<List<UserBean>>() {
                }.getType(), "infolist", "userlist"), callback);
    }

    @Override
    public void requestSequenceIds(String userGuids, ResponseCallback<List<Map<String, String>>> callback) {
        ContactRequest.send(AppContext.getApplication(), "contact.provider.serverOperation",
                ContactRequest.params("getUserInfoList", "userguid", userGuids),
                answer -> ContactRequest.<List<Map<String, String>>>list(answer, new TypeToken<List<Map<String, String>>>() {
                }.getType(), "infolist"), callback);
    }
}
