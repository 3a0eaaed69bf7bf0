/*
 * Both requests go through ContactRequest.send to the contact plugin's server operation, each
 * naming a plugin method and its parameters, then read one JSON array out of the answer into
 * beans. type() turns the page's group type into the plugin's type parameter, so the group list
 * and the member list ask about the same kind of group. An answer without the expected array gives
 * an empty list rather than a failure.
 */
package com.quaralia.app.widget.chooseperson.model;

import android.content.Context;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.quaralia.app.widget.chooseperson.impl.IChooseGroupModule;
import com.quaralia.core.net.ResponseCallback;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The chooser's group pages: my groups (type 0) or the public groups (type 1) and a group's members, from the contact
 * plugin's server operations.
 */
public class ChooseGroupModel implements IChooseGroupModule.GroupModel {
    /**
     * Any group type other than 1, 0 included, sends an empty type.
     */
    private static String type(int groupType) {
        return groupType == 1 ? "public" : "";
    }

    @Override
    public void requestGroups(Context context, int groupType, ResponseCallback<List<GroupBean>> callback) {
        ContactRequest.send(context, "contact.provider.serverOperation", ContactRequest.params("getGroupList", "type", type(groupType)),
                answer -> ContactRequest.<List<GroupBean>>list(answer, new TypeToken<List<GroupBean>>() {
                }.getType(), "grouplist"), callback);
    }

    @Override
    public void requestGroupMembers(Context context, String groupGuid, int groupType, ResponseCallback<List<GroupUserBean>> callback) {
        ContactRequest.send(context, "contact.provider.serverOperation", ContactRequest.params("getGroupMemberList", "type", type(groupType),
                        "groupguid", groupGuid, "currentpageindex", "1", "pagesize", "-1"),
                answer -> ContactRequest.<List<GroupUserBean>>list(answer, new TypeToken<List<GroupUserBean>>() {
                }.getType(), "userlist"), callback);
    }
}
