/*
 * searchUsers asks the server for every person under one department guid and reads them from
 * userlist. checkUsers gathers the non-empty guids of the chosen people and asks the server for
 * their user info in one request. It then writes each returned sequence id onto the matching
 * chosen bean in place and hands that same collection to the callback, so the beans passed in are
 * changed by the call.
 */
package com.quaralia.app.widget.chooseperson.model;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.core.net.ResponseCallback;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The chooser's result: the people of a chosen department (searchUsers is given the department's guid), and the
 * check of the chosen people against the server, which fills in their sequence ids.
 */
public class ChoosePersonModel implements IChoosePerson.ChoosePersonModel {
    private static final String SERVER = "contact.provider.serverOperation";

    @Override
    public void searchUsers(Context context, String keyWord, ResponseCallback<List<UserBean>> callback) {
        ContactRequest.send(context, SERVER, ContactRequest.params("getAllUserListWithOUGuid", "ouguid", keyWord),
                answer -> ContactRequest.<List<UserBean>>list(answer, new TypeToken<List<UserBean>>() {
                }.getType(), "userlist"), callback);
    }

    @Override
    public void checkUsers(Context context, final Collection<UserBean> selectedUsers, final ResponseCallback callback) {
        List<String> guids = new ArrayList<>();
        for (UserBean user : selectedUsers) {
            if (!TextUtils.isEmpty(user.userguid)) {
                guids.add(user.userguid);
            }
        }
        // With nothing to look up (an empty selection, or people without guids), the collection
        // goes back unchanged at once and no server call is made.
        if (guids.isEmpty()) {
            callback.onResponse(selectedUsers);
            return;
        }
        ContactRequest.send(context, SERVER, ContactRequest.params("getUserInfoList", "userguid", TextUtils.join(",", guids)),
                answer -> {
                    List<UserBean> known = ContactRequest.list(answer, new TypeToken<List<UserBean>>() {
                    }.getType(), "infolist");
                    // Every chosen person is compared with every answer row. A row with an empty
                    // sequence id leaves the person's old value, and when two rows match, the
                    // later non-empty one wins.
                    for (UserBean user : selectedUsers) {
                        for (UserBean info : known) {
                            if (TextUtils.equals(user.userguid, info.userguid) && !TextUtils.isEmpty(info.sequenceid)) {
                                user.sequenceid = info.sequenceid;
                            }
                        }
                    }
                    return selectedUsers;
                }, callback);
    }
}
