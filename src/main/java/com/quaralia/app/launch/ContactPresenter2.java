/*
 * Keeps two contact lists for a contact screen and fills them through contact plugin calls,
 * reporting completion with a null response. recentContacts holds either the locally stored recent
 * contacts or, after saveContact, the child OUs and users of one OU in an order set by a resource
 * flag. parentOUs is a path of OUs. searchContacts replaces it with the server's parent OU chain
 * reversed, and saveContact trims or extends it through updateParentOUList. The getters return the
 * live lists, so a view sees updates without copying.
 */
package com.quaralia.app.launch;

import android.content.Context;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContact;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactPresenter2 implements IContact.ContactModel
{

    private final Context context;

    /**
     * getRecentContacts 与 getOUAndUserList 获取的联系人
     */
    private final List<Map<String, String>> recentContacts;
    /**
     * OU path shown as a breadcrumb, in the order kept by updateParentOUList.
     */
    private final List<Map<String, String>> parentOUs;

    private final Gson gson;

    public ContactPresenter2()
    {
        context = AppContext.getApplication();
        parentOUs = new ArrayList<>();
        recentContacts = new ArrayList<>();
        gson = new Gson();
    }

    @Override
    public List<Map<String, String>> getContacts()
    {
        return parentOUs;
    }

    @Override
    public List<Map<String, String>> getRecentContacts()
    {
        return recentContacts;
    }

    @Override
    public void loadContacts(int position, ResponseCallback callback)
    {
        // Deletes the recent contact at position from local storage and, on success, from
        // recentContacts. position must be a valid index. It is used again in the callback, so the
        // list must not shift in between.
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteRecentContacts");
        params.put("userguid", recentContacts.get(position).get("userguid"));
        PluginRouter.getInstance().dispatch(context, "contact.provider.localOperation", params, new ResponseCallback()
        {
            @Override
            public void onResponse(Object response)
            {
                recentContacts.remove(position);
                if (callback != null)
                    callback.onResponse(null);
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject ext)
            {
                if (callback != null)
                    callback.onFailure(errorCode, message, ext);
            }
        });
    }

    @Override
    public void searchContacts(String searchStr, ResponseCallback callback)
    {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getParentOUList");
        // searchStr is sent as the OU guid whose parent chain is wanted.
        params.put("ouguid", searchStr);

        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", params, new ResponseCallback()
        {
            @Override
            public void onResponse(Object response)
            {
                JsonObject json = (JsonObject) response;

                List<Map<String, String>> list = gson.fromJson(json.getAsJsonArray("infolist"), new TypeToken<List<Map<String, String>>>()
                {
                }.getType());

                // The response must carry infolist; otherwise Gson returns null and addAll throws
                // on it.
                parentOUs.clear();
                parentOUs.addAll(list);
                // For example, a server order of [C, B, A] becomes [A, B, C].
                Collections.reverse(parentOUs);

                if (callback != null)
                    callback.onResponse(null);
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject ext)
            {
                if (callback != null)
                    callback.onFailure(errorCode, message, ext);
            }
        });
    }

    @Override
    public void loadOrganizations(ResponseCallback callback)
    {

        Map<String, String> params = new HashMap<>();
        params.put("method", "getRecentContacts");

        PluginRouter.getInstance().dispatch(context, "contact.provider.localOperation", params, new ResponseCallback()
        {
            @Override
            public void onResponse(Object response)
            {
                JsonObject json = (JsonObject) response;


                List<Map<String, String>> list = gson.fromJson(json.getAsJsonArray("infolist"),
                        new TypeToken<List<Map<String, String>>>()
                {
                }.getType());

                recentContacts.clear();
                recentContacts.addAll(list);

                if (callback != null)
                    callback.onResponse(null);
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject ext)
            {
                if (callback != null)
                    callback.onFailure(errorCode, message, ext);
            }
        });

    }

    @Override
    public void saveContact(int openMethod, Map<String, String> ouInfo, ResponseCallback<JsonObject> callback)
    {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getOUAndUserList");
        // A null ouInfo sends an empty ouguid.
        params.put("ouguid", ouInfo != null ? ouInfo.get("ouguid") : "");

        // openMethod 0 reads local storage; any other value goes to the server.
        String operation = openMethod == 0 ? "contact.provider.localOperation" : "contact.provider.serverOperation";
        PluginRouter.getInstance().dispatch(context, operation, params, new ResponseCallback()
        {
            @Override
            public void onResponse(Object response)
            {
                JsonObject result = (JsonObject) response;

                List<Map<String, String>> ouList = gson.fromJson(result.getAsJsonArray("oulist"),
                        new TypeToken<List<Map<String, String>>>()
                {
                }.getType());

                List<Map<String, String>> userList = gson.fromJson(result.getAsJsonArray("userlist"),
                        new TypeToken<List<Map<String, String>>>()
                {
                }.getType());

                recentContacts.clear();
                // The resource flag contact_user_top set to "1" puts users before OUs. For
                // example, 2 OUs and 3 users put the users at indexes 0 to 2.
                if ("1".equals(context.getString(R.string.contact_user_top)))
                {
                    recentContacts.addAll(userList);
                    recentContacts.addAll(ouList);
                }
                else
                {
                    recentContacts.addAll(ouList);
                    recentContacts.addAll(userList);
                }
                // The path is updated only after a successful load, so a failed request leaves it
                // as it was.
                updateParentOUList(ouInfo);

                if (callback != null)
                    callback.onResponse(null);
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject ext)
            {
                if (callback != null)
                    callback.onFailure(errorCode, message, ext);
            }
        });
    }

    /**
     * Keeps parentOUs ending at ouInfo: an OU already in the list cuts off everything after it,
     * and a new one is appended. For example, [A, B, C] with B gives [A, B], and with D gives [A,
     * B, C, D]. indexOf compares maps by content, so an equal map from another response counts as
     * present.
     */
    public void updateParentOUList(Map<String, String> ouInfo)
    {
        if (parentOUs == null)
            return;

        int ouindex = parentOUs.indexOf(ouInfo);
        if (ouindex > -1)
        {
            // A single-entry list is left as is, since the cut would keep it unchanged anyway.
            if (parentOUs.size() > 1)
            {
                List<Map<String, String>> dic = new ArrayList<>(parentOUs.subList(0, ouindex + 1));
                parentOUs.clear();
                parentOUs.addAll(dic);
            }
        }
        else
        {
            // A null ouInfo leaves the path unchanged.
            if (ouInfo != null)
                parentOUs.add(ouInfo);
        }
    }


}
