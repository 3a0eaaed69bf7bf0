/*
 * Wraps six contact-group server operations. Each one goes through the plugin router to
 * "contact.provider.serverOperation", with a "method" parameter that picks the operation plus its
 * own arguments. Every call is asynchronous and reports through a ResponseCallback, which receives
 * failures unchanged. Two calls also cache parsed state on the instance: loadGroupList fills
 * groupList and loadGroupMembers fills groupMembers. Callers read these through the getters once
 * their callback fires; loadGroupMembers hands its caller a null body, so the getter is the only
 * way to its result. The other four calls forward success with a null body and keep no state.
 */
package com.quaralia.app.v820.main.contact.group;

import android.content.Context;

import com.quaralia.app.v820.main.contact.bean.ContactData;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactGroupService {
    /**
     * Group rows as string maps, parsed from the "grouplist" array of the last loadGroupList
     * response; null until that call first answers, and an empty list if reading or parsing threw.
     */
    private List<Map<String, String>> groupList;
    /**
     * Members parsed from the whole loadGroupMembers response; keeps its previous value, null at
     * first, when parsing throws.
     */
    private ContactData groupMembers;
    public final Context context;
    public final Gson gson;

    /**
     * Uses the application context, so an instance can be built without an Activity, as the
     * presenter does.
     */
    public ContactGroupService() {
        context = AppContext.getApplication();
        gson = new Gson();
    }

    public ContactGroupService(Context context) {
        this.context = context;
        gson = new Gson();
    }

    public List<Map<String, String>> getGroupList() {
        return groupList;
    }

    public ContactData getContactData() {
        return groupMembers;
    }

    /**
     * The type string is sent as given; groupList is updated before the caller's onResponse runs,
     * so getGroupList is already current inside that callback.
     */
    public void loadGroupList(String type, final ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "getgrouplist_v8");
        params.put("type", type);
        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", params,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                        // 回调错误
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, rawResponse);
                        }
                    }

                    @Override
                    public void onResponse(JsonObject data) {
                        // 回调解析
                        handleResponse(data);
                    }

                    private void handleResponse(JsonObject data) {
                        try {
                            JsonArray array = data.getAsJsonArray("grouplist");
                            // Gson maps each array element to a Map; if reading the array or
                            // parsing throws, the catch below stores an empty list instead of
                            // leaving the old value.
                            groupList = gson.fromJson(array, new TypeToken<List<Map<String, String>>>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                            groupList = new ArrayList<>();
                        }
                        // Runs after the parse whether it succeeded or not, so the caller's
                        // onResponse fires even for malformed data.
                        if (callback != null) {
                            callback.onResponse(data);
                        }
                    }
                });
    }

    /**
     * Sends "type" as an empty string and asks for the members of groupGuid; the parsed result is
     * kept in groupMembers rather than passed to the callback.
     */
    public void loadGroupMembers(String groupGuid, final ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "getGroupMemberList");
        params.put("type", "");
        params.put("groupguid", groupGuid);

        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", params,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                        // 回调错误
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, rawResponse);
                        }
                    }

                    @Override
                    public void onResponse(JsonObject data) {
                        // 回调解析
                        handleResponse(data);
                    }

                    private void handleResponse(JsonObject data) {
                        try {
                            // The whole response object, not one field of it, is mapped onto
                            // ContactData.
                            groupMembers = gson.fromJson(data, new TypeToken<ContactData>() {
                            }.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            // The caller gets null here and has to read the parsed members through
                            // getContactData().
                            callback.onResponse(null);
                        }
                    }
                });
    }

    /**
     * objectGuid is passed through untouched; the display activity puts several ids in it joined
     * by ";". Success reaches the caller with a null body.
     */
    public void addMyGroupMember(String groupGuid, String objectGuid, final ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "addMyGroupMember");
        params.put("groupguid", groupGuid);
        params.put("objectguid", objectGuid);
        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", params,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                        // 回调错误
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, rawResponse);
                        }
                    }

                    @Override
                    public void onResponse(JsonObject data) {
                        // 回调解析
                        handleResponse(data);
                    }

                    private void handleResponse(JsonObject data) {
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
    }

    /**
     * Asks the server to delete the group named by groupGuid; success is forwarded with a null
     * body and no local state changes.
     */
    public void deleteMyGroup(String groupGuid, final ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "deleteMyGroup");
        params.put("groupguid", groupGuid);
        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", params,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                        // 回调错误
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, rawResponse);
                        }
                    }

                    @Override
                    public void onResponse(JsonObject data) {
                        // 回调解析
                        handleResponse(data);
                    }

                    private void handleResponse(JsonObject data) {
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
    }

    /**
     * Sends the new name for groupGuid; no cached group list is updated here, so getGroupList
     * keeps the old name until loadGroupList runs again.
     */
    public void editMyGroup(String groupGuid, String groupName, final ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "editMyGroup");
        params.put("groupguid", groupGuid);
        params.put("groupname", groupName);
        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", params,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                        // 回调错误
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, rawResponse);
                        }
                    }

                    @Override
                    public void onResponse(JsonObject data) {
                        // 回调解析
                        handleResponse(data);
                    }

                    private void handleResponse(JsonObject data) {
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
    }

    /**
     * Every group created here has type "personal"; the caller receives null, so the new group's
     * id is not returned.
     */
    public void addMyGroup(String groupName, final ResponseCallback<JsonObject> callback) {
        Map<String, String> params = new HashMap<>(3);
        params.put("method", "addMyGroup");
        params.put("groupname", groupName);
        params.put("type", "personal");
        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", params,
                new ResponseCallback<JsonObject>() {
                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject rawResponse) {
                        // 回调错误
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, rawResponse);
                        }
                    }

                    @Override
                    public void onResponse(JsonObject data) {
                        // 回调解析
                        handleResponse(data);
                    }

                    private void handleResponse(JsonObject data) {
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
    }
}
