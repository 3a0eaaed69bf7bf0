/*
 * Holds two group lists for a chat screen and fills them through plugin calls sent to the module
 * named by the session's IM type. loadGroupList fetches either the group list into managedGroups
 * or the room list into joinedGroups, trying the server first if asked and falling back to the
 * local operation on failure. loadGroups fetches groups first. When group chat is enabled it then
 * splits the groups the user does not manage out into joinedGroups; otherwise it fetches rooms.
 * The getters hand out the live lists, so callers see later loads without fetching again.
 */
package com.quaralia.app.launch;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatGroupPresenter2 implements IChatGroup.ChatGroupModel
{
    /**
     * Tab titles, each a map with a single title key; which two titles are used depends on whether
     * group chat is enabled.
     */
    private final List<Map<String, String>> groupTabs;
    /**
     * Holds managedGroups then joinedGroups in tab order. These are the same list instances, so
     * loads show through here.
     */
    private final List<List<Map<String, String>>> groupLists;
    /**
     * 我管理的群
     */
    private final List<Map<String, String>> managedGroups;
    /**
     * 我加入的群
     */
    private final List<Map<String, String>> joinedGroups;
    /**
     * Plugin module that receives the list requests.
     */
    private String moduleName;

    private final Context context;

    private final Gson gson;

    public ChatGroupPresenter2(Context context)
    {
        this.context = context;
        this.gson = new Gson();
        groupTabs = new ArrayList<>();
        groupLists = new ArrayList<>();
        managedGroups = new ArrayList<>();
        joinedGroups = new ArrayList<>();

        groupLists.add(managedGroups);
        groupLists.add(joinedGroups);

        Map<String, String> groupMap = new HashMap<>();
        groupMap.put("title", context.getString(R.string.org_im_group));
        groupTabs.add(groupMap);

        Map<String, String> roomMap = new HashMap<>();
        roomMap.put("title", context.getString(R.string.org_im_room));
        groupTabs.add(roomMap);

        moduleName = ImSession.getInstance().getImType();

        // When group chat is enabled, both tabs show groups, which loadGroups splits by ownership;
        // otherwise the second tab shows rooms.
        if (ImSession.getInstance().isGroupChatEnabled())
        {
            moduleName = ImSession.getInstance().getImType();
            // Drops the default titles set above so only two tabs remain.
            groupTabs.clear();

            Map<String, String> managedGroupTab = new HashMap<>();
            managedGroupTab.put("title", "我管理的群");
            groupTabs.add(managedGroupTab);

            Map<String, String> joinedGroupTab = new HashMap<>();
            joinedGroupTab.put("title", "我加入的群");
            groupTabs.add(joinedGroupTab);
        }

    }

    /**
     * Returns the first tab's list itself.
     */
    @Override
    public List<Map<String, String>> getGroupList()
    {
        return managedGroups;
    }

    /**
     * The list's sections: their titles, in the order of getMemberGroups.
     */
    @Override
    public List<Map<String, String>> getSections()
    {
        return groupTabs;
    }

    /**
     * isGroup picks the request and the target list, and isServer picks serverOperation or
     * localOperation. callback receives null on success, never the data, which is read back
     * through the getters.
     */
    public void loadGroupList(boolean isGroup, boolean isServer, ResponseCallback callback)
    {

        Map<String, String> params = new HashMap<>();
        if (isGroup)
        {
            params.put("method", "getGroupList");
        }
        else
        {
            params.put("method", "getRoomList");// 我加入的聊天室
        }
        String operation = isServer ? "serverOperation" : "localOperation";
        PluginRouter.getInstance().dispatch(context, moduleName, "provider", operation, params, new ResponseCallback()
        {
            @Override
            public void onResponse(Object response)
            {
                // A missing infolist makes Gson return null, which leaves the target list empty
                // after its clear.
                JsonObject result = (JsonObject) response;
                JsonArray infoList = result.getAsJsonArray("infolist");
                List<Map<String, String>> list = gson.fromJson(infoList,
                        new TypeToken<List<Map<String, String>>>()
                        {
                        }.getType());

                if (isGroup)
                {
                    // 我管理的群
                    managedGroups.clear();
                    if (list != null)
                    {
                        managedGroups.addAll(list);
                    }
                }
                else
                {
                    // 我加入的聊天室
                    joinedGroups.clear();
                    if (list != null)
                    {
                        joinedGroups.addAll(list);
                    }
                }
                if (callback != null)
                {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject ext)
            {
                // A failed server request is retried once locally with the same callback, so at
                // most two requests are made. A failed local request goes to the caller.
                if (isServer)
                {
                    loadGroupList(isGroup, false, callback);
                }
                else
                {
                    if (callback != null)
                    {
                        callback.onFailure(errorCode, message, ext);
                    }
                }
            }
        });

    }

    @Override
    public void loadGroups(boolean serverFirst, ResponseCallback callback)
    {
        // Groups always load first; their success callback decides what fills joinedGroups.
        loadGroupList(true, serverFirst, new ResponseCallback()
        {
            @Override
            public void onResponse(Object response)
            {
                if (ImSession.getInstance().isGroupChatEnabled())
                {
                    // In this mode joinedGroups is rebuilt from managedGroups, so no room request
                    // is sent.
                    joinedGroups.clear();
                    Iterator<Map<String, String>> iterator = managedGroups.iterator();
                    ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
                    // Current user's sequenceid. A group stays managed when its ownerid equals it
                    // or its ismanager is 1.
                    String sequenceId = commonInfoProvider.getExtraJson().optString("sequenceid");
                    while (iterator.hasNext())
                    {
                        Map<String, String> group = iterator.next();
                        // For example, user A, ownerid B and ismanager 0 move the group to
                        // joinedGroups, with groupname and groupid also copied under roomname and
                        // roomid.
                        if (!TextUtils.equals(group.get("ownerid"), sequenceId)
                                && !TextUtils.equals(group.get("ismanager"), "1"))
                        {
                            // 转换一下group map的字段名
                            group.put("roomname", group.get("groupname"));
                            group.put("roomid", group.get("groupid"));
                            joinedGroups.add(group);
                            // Removing through the iterator keeps the scan valid while the group
                            // leaves managedGroups.
                            iterator.remove();
                        }
                    }
                    if (callback != null)
                    {
                        // The caller is told only after the split, and receives a null response.
                        callback.onResponse(null);
                    }
                }
                else
                {
                    // 聊天室
                    loadGroupList(false, serverFirst, new ResponseCallback()
                    {
                        @Override
                        public void onResponse(Object response)
                        {
                            if (callback != null)
                            {
                                callback.onResponse(null);
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String message, JsonObject ext)
                        {
                            if (callback != null)
                            {
                                callback.onFailure(errorCode, message, ext);
                            }
                        }
                    });
                }
            }


            @Override
            public void onFailure(int errorCode, String message, JsonObject ext)
            {
                if (callback != null)
                {
                    callback.onFailure(errorCode, message, ext);
                }
            }
        });
    }

    @Override
    public List<Map<String, String>> getRecentGroups()
    {
        return joinedGroups;
    }

    @Override
    public List<Map<String, String>> getPublicGroupList()
    {
        // Same tab list as getSections.
        return groupTabs;
    }

    @Override
    public List<List<Map<String, String>>> getMemberGroups()
    {
        return groupLists;
    }

    @Override
    public String getCurrentGroupId()
    {
        // Returns the session IM type captured at construction.
        return moduleName;
    }

    @Override
    public List<List<Map<String, String>>> getPublicMemberGroups()
    {
        // Same object as getMemberGroups.
        return groupLists;
    }

}
