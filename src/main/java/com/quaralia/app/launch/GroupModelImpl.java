/*
 * Keeps my groups and the public groups, each as a list of group rows plus a parallel list of
 * member rows at the same index. Every call goes through the contact plugin's serverOperation
 * route with a "method" key. Loading makes two requests in turn: the groups first, then all
 * members of that type, which are split up by groupguid. The write operations and member additions
 * end by reloading my groups, and the caller's callback hears of success only after that reload.
 * Members are added to the group last stored by deleteGroup, so that call must come first.
 */
package com.quaralia.app.launch;

import android.content.Context;

import com.quaralia.app.impl.IGroup;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The older groups page's data, from the contact plugin's server operations: my groups with their members (each
 * group's member list ends with the "add" row), and the public groups with theirs. The writes reload my groups
 * before they answer, so the page draws the changed lists.
 */
public class GroupModelImpl implements IGroup.GroupModel {
    private final Context context;
    private final Gson gson = new Gson();
    /**
     * groupList.get(i) is the group whose members are memberGroups.get(i); load always fills both
     * lists together so the indexes stay paired.
     */
    private final List<Map<String, String>> groupList = new ArrayList<>();
    private final List<List<Map<String, String>>> memberGroups = new ArrayList<>();
    /**
     * publicGroupList and publicMembers are paired by index in the same way, but their member
     * lists carry no "add" row.
     */
    private final List<Map<String, String>> publicGroupList = new ArrayList<>();
    private final List<List<Map<String, String>>> publicMembers = new ArrayList<>();
    /** The group whose members are being chosen (set before the chooser opens). */
    private String currentGroupGuid;

    public GroupModelImpl(Context context) {
        this.context = context;
    }

    @Override
    public List<Map<String, String>> getGroupList() {
        return groupList;
    }

    @Override
    public List<List<Map<String, String>>> getMemberGroups() {
        return memberGroups;
    }

    /**
     * Returns the public groups' member lists, while getRecentGroups below returns the public
     * group rows themselves.
     */
    @Override
    public List<List<Map<String, String>>> getPublicGroups() {
        return publicMembers;
    }

    @Override
    public List<Map<String, String>> getRecentGroups() {
        return publicGroupList;
    }

    @Override
    public void loadGroups(ResponseCallback responseCallback) {
        load("", groupList, memberGroups, true, responseCallback);
    }

    @Override
    public void loadRecentGroups(ResponseCallback responseCallback) {
        load("public", publicGroupList, publicMembers, false, responseCallback);
    }

    /** The groups of a type, then all their members in one list, shared out by each row's group. */
    private void load(String type, List<Map<String, String>> groups, List<List<Map<String, String>>> members,
                      boolean addRow, ResponseCallback callback) {
        // The member request is sent only after the group list has answered, and a failure at
        // either step reaches the caller through Answer.
        send(params("getGroupList", "type", type), new Answer(callback) {
            @Override
            public void onResponse(Object response) {
                List<Map<String, String>> found = list((JsonObject) response, "grouplist");
                // An empty groupguid with pagesize "-1" fetches every member of the type in one
                // page, and each row is then sorted to its group by its groupguid.
                send(params("getGroupMemberList", "type", type, "groupguid", "", "currentpageindex", "1", "pagesize", "-1"), new Answer(callback) {
                    @Override
                    public void onResponse(Object response) {
                        List<Map<String, String>> rows = list((JsonObject) response, "userlist");
                        // The lists are cleared only once both answers have arrived, so a failure
                        // at either step leaves the previous lists shown.
                        groups.clear();
                        members.clear();
                        for (Map<String, String> group : found) {
                            List<Map<String, String>> own = new ArrayList<>();
                            // For groups G1 and G2 with rows r1 (G1), r2 (G2) and r3 (G1), the
                            // result is G1 [r1, r3, add] and G2 [r2, add]. A group with no
                            // groupguid gets no member rows.
                            for (Map<String, String> row : rows) {
                                if (group.get("groupguid") != null && group.get("groupguid").equals(row.get("groupguid"))) {
                                    own.add(row);
                                }
                            }
                            // The "add" row goes last in each of my groups, carrying that group's
                            // guid so the page knows which group it belongs to.
                            if (addRow) {
                                Map<String, String> add = new HashMap<>();
                                add.put("objectguid", "add");
                                add.put("objectname", "添加成员");
                                add.put("groupguid", group.get("groupguid"));
                                own.add(add);
                            }
                            groups.add(group);
                            members.add(own);
                        }
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
            }
        });
    }

    /** Adds the chosen people ("guid1;guid2;") to the current group, one by one, then reloads. */
    @Override
    public void loadGroupMembers(String searchId, ResponseCallback responseCallback) {
        List<String> guids = new ArrayList<>();
        // For "g1;g2;" this gives [g1, g2]; the empty check also drops the empty pieces from input
        // such as ";g1;;g2".
        for (String guid : searchId.split(";")) {
            if (!guid.isEmpty()) {
                guids.add(guid);
            }
        }
        addMembers(guids, 0, responseCallback);
    }

    private void addMembers(List<String> guids, int index, ResponseCallback callback) {
        // Once every guid has been sent, or at once when there are none, it reloads my groups, and
        // that reload answers the caller.
        if (index >= guids.size()) {
            loadGroups(callback);
            return;
        }
        // The additions go one after another, each waiting for the previous one's answer. A
        // failure stops the chain and goes to the caller, while members already added stay added.
        // currentGroupGuid is used as stored and is null if deleteGroup was never called.
        send(params("addMyGroupMember", "groupguid", currentGroupGuid, "objectguid", guids.get(index)), new Answer(callback) {
            @Override
            public void onResponse(Object response) {
                addMembers(guids, index + 1, callback);
            }
        });
    }

    /** Creates a group of the given name. */
    @Override
    public void quitGroup(String lid, ResponseCallback responseCallback) {
        write(params("addMyGroup", "groupname", lid, "type", ""), responseCallback);
    }

    /** Remembers the group whose members are being chosen. */
    @Override
    public void deleteGroup(String lid) {
        currentGroupGuid = lid;
    }

    /** Renames a group. */
    @Override
    public void addGroupMember(String searchId, String memberIds, ResponseCallback responseCallback) {
        write(params("editMyGroup", "groupguid", searchId, "groupname", memberIds), responseCallback);
    }

    /** Removes a person from a group. */
    @Override
    public void updateGroupInfo(String ldata, String lid, ResponseCallback responseCallback) {
        write(params("deleteMyGroupMember", "groupguid", ldata, "objectguid", lid), responseCallback);
    }

    /** Deletes a group. */
    @Override
    public void renameGroup(String lid, ResponseCallback responseCallback) {
        write(params("deleteMyGroup", "groupguid", lid), responseCallback);
    }

    /**
     * A successful write is not answered directly; the caller's onResponse(null) comes from the
     * reload, so the lists are already up to date.
     */
    private void write(Map<String, String> params, ResponseCallback callback) {
        send(params, new Answer(callback) {
            @Override
            public void onResponse(Object response) {
                loadGroups(callback);
            }
        });
    }

    private void send(Map<String, String> params, ResponseCallback callback) {
        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", params, callback);
    }

    /**
     * pairs alternate key and value and must have an even length, or pairs[i + 1] throws. A later
     * pair with the same key, including "method", replaces the earlier value.
     */
    private static Map<String, String> params(String method, String... pairs) {
        Map<String, String> params = new HashMap<>();
        params.put("method", method);
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    /**
     * Returns an empty list when the answer is null or lacks the key, so callers can loop over it
     * without checks. A value under the key that is not a JSON array makes getAsJsonArray throw.
     */
    private List<Map<String, String>> list(JsonObject json, String key) {
        List<Map<String, String>> list = json == null || !json.has(key) ? null
                : gson.fromJson(json.getAsJsonArray(key), new TypeToken<List<Map<String, String>>>() {
                }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    /** A step whose failure goes on to the caller's callback. */
    private abstract static class Answer implements ResponseCallback {
        /**
         * Null is allowed, in which case failures are dropped; each subclass supplies onResponse.
         */
        private final ResponseCallback callback;

        Answer(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, JsonObject error) {
            if (callback != null) {
                callback.onFailure(errorCode, errorMsg, error);
            }
        }
    }
}
