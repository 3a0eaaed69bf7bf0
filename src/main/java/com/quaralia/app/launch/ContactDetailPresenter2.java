/*
 * Loads one contact's details through the contact plugin and keeps the results for a detail
 * screen. loadDetail reads the locally stored details by user guid or sequence id, then fetches
 * the second-level OU list and, in local-only mode, the OU's full name. updateContact fetches the
 * same details from the server, or the current user's own details in personal mode, and then the
 * full OU name. Callbacks only signal completion with null. Results are read back through the
 * getters, whose fields stay null until the matching load succeeds.
 */
package com.quaralia.app.launch;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDetailPresenter2 implements IContactDetail.ContactDetailModel
{

    protected Context context;

    /**
     * Identifies the contact and is overwritten with the userguid from a successful loadDetail.
     * When it is empty, requests send sequenceId instead.
     */
    private String userGuid;

    private final String sequenceId;

    /**
     * Selects the local operation for the OU lookup and also triggers that lookup after
     * loadDetail; isFavorite returns it.
     */
    private final boolean localOnly;

    /**
     * Read from config once, in the constructor, and handed out by getEmail.
     */
    private final String mailSendUrl;

    /**
     * Stays null until loadOUInfo succeeds; once it is set, loadOUInfo sends no more requests.
     */
    private String fullOUName;

    private Map<String, String> contactInfo;

    private List<Map<String, String>> secondOUList;

    private final Gson gson;

    /**
     * True only for the context-only constructor. It makes updateContact ask for the personal
     * details and ignore userGuid.
     */
    private boolean personalMode;


    public ContactDetailPresenter2(Context context, String userGuis, String sequenceid, boolean localOnly)
    {
        this.context = context;
        this.userGuid = userGuis;
        this.sequenceId = sequenceid;
        this.localOnly = localOnly;
        mailSendUrl = ConfigStorage.INSTANCE.getString("mail-send-url");
        personalMode = false;
        gson = new Gson();
    }

    ContactDetailPresenter2(Context context)
    {
        // Targets the current user: the guid comes from the common info provider's extra JSON,
        // with an empty sequence id and server-side OU lookups.
        this(context, ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("userguid"), "", false);
        personalMode = true;
    }

    @Override
    public boolean isFavorite()
    {
        return localOnly;
    }


    @Override
    public void toggleFavorite()
    {
        Map<String, String> params = new HashMap<>();
        // Sends addRecentContact with every field of the loaded contact; before a load succeeds,
        // only the method is sent. With no callback, the result is never observed.
        params.put("method", "addRecentContact");

        if (contactInfo != null)
            params.putAll(contactInfo);

        PluginRouter.getInstance().dispatch(context, "contact.provider.localOperation", params, null);
    }

    @Override
    public void loadDetail(ResponseCallback<JsonObject> callback)
    {

        Map<String, String> params = new HashMap<>();
        params.put("method", "getContactDetailInfo");
        // userGuid wins; sequenceId is sent only when the guid is null or empty.
        if (!TextUtils.isEmpty(userGuid))
        {
            params.put("userguid", userGuid);
        }
        else
        {
            params.put("sequenceid", sequenceId);
        }

        PluginRouter.getInstance().dispatch(context, "contact.provider.localOperation", params, new ResponseCallback()
        {
            @Override
            public void onResponse(Object response)
            {
                JsonObject result = (JsonObject) response;
                // The whole response is mapped to strings, and the load counts as failed unless it
                // carries a userguid.
                contactInfo = gson.fromJson(result, new TypeToken<Map<String, String>>()
                {
                }.getType());

                if (contactInfo != null && contactInfo.get("userguid") != null)
                {
                    userGuid = contactInfo.get("userguid");
                }
                else
                {
                    // Goes through this callback's own onFailure, so the caller sees errorCode -1
                    // with a null message.
                    onFailure(-1, null, null);
                    return;
                }

                // The caller's callback fires only when the OU list arrives. loadOUInfo runs
                // alongside and notifies no one.
                loadSecondOUList(callback);

                if (localOnly)
                {
                    loadOUInfo();
                }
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
    public void updateContact(ResponseCallback<JsonObject> callback)
    {
        Map<String, String> params = new HashMap<>();
        
        if (personalMode)
        {
            params.put("method", "getPersonalDetailInfo");
        }
        else
        {
            params.put("method", "getContactDetailInfo");
            if (!TextUtils.isEmpty(userGuid))
            {
                params.put("userguid", userGuid);
            }
            else
            {
                params.put("sequenceid", sequenceId);
            }
        }

        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", params, new ResponseCallback()
        {
            @Override
            public void onResponse(Object response)
            {
                JsonObject result = (JsonObject) response;

                // secondoulist is taken out before the map conversion, so contactInfo keeps only
                // the flat fields.
                if (result.has("secondoulist"))
                {
                    secondOUList = gson.fromJson(result.get("secondoulist"), new TypeToken<List<Map<String, String>>>()
                    {
                    }.getType());
                    result.remove("secondoulist");
                }
                contactInfo = gson.fromJson(result, new TypeToken<Map<String, String>>()
                {
                }.getType());

                // Only when an IM type is set are the contact's sequenceid and the configured
                // photo URL passed to setHeader.
                if (ImSession.getInstance().getImType() != null && contactInfo != null)
                {
                    ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

                    // put sequenceid and photo url
                    commonInfoProvider.setHeader(contactInfo.get("sequenceid"), commonInfoProvider.getConfigValue(contactInfo.get("photourl")));

                }

                // The caller is notified before loadOUInfo starts, so getPhone may still return
                // null inside that callback.
                if (callback != null)
                    callback.onResponse(null);

                loadOUInfo();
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
    public Map<String, String> getContactInfo()
    {
        return contactInfo;
    }

    @Override
    public String getPhone()
    {
        // Returns the full OU name from loadOUInfo, or null until it arrives.
        return fullOUName;
    }

    @Override
    public String getEmail()
    {
        return mailSendUrl;
    }

    @Override
    public String getName()
    {
        // Read from the session at each call.
        return ImSession.getInstance().getImType();
    }

    public void loadOUInfo()
    {

        // Skipped until a contact is loaded and once fullOUName is known, so at most one lookup
        // per instance succeeds.
        if (contactInfo != null && fullOUName == null)
        {
            Map<String, String> params = new HashMap<>();
            params.put("method", "getOUInfo");
            params.put("ouguid", contactInfo.get("ouguid"));
            String operation = localOnly ? "localOperation" : "serverOperation";
            PluginRouter.getInstance().dispatch(context, "contact", "provider", operation, params,
                    new ResponseCallback()
                    {
                        @Override
                        public void onResponse(Object response)
                        {
                            JsonObject result = (JsonObject) response;
                            if (result != null && result.has("fullouname"))
                            {
                                fullOUName = result.get("fullouname").getAsString();
                            }
                        }

                        // A failure leaves fullOUName null, so a later call tries again.
                        @Override
                        public void onFailure(int errorCode, String message, JsonObject ext)
                        {
                        }
                    });
        }
    }

    public void loadSecondOUList(ResponseCallback callback)
    {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getSecondOUList");
        // Uses the userGuid stored by loadDetail; before that, it sends whatever guid the
        // constructor received.
        params.put("userguid", userGuid);

        PluginRouter.getInstance().dispatch(context, "contact.provider.localOperation", params, new ResponseCallback()
        {
            @Override
            public void onResponse(Object response)
            {
                JsonObject result = (JsonObject) response;
                JsonElement ouList = result.get("infolist");

                // Replaces any list updateContact stored; a missing infolist leaves null.
                secondOUList = gson.fromJson(ouList, new TypeToken<List<Map<String, String>>>()
                {
                }.getType());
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
}
