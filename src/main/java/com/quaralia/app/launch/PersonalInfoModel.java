package com.quaralia.app.launch;

import android.content.Context;

import com.quaralia.app.impl.IPersonalInfo;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Model of the personal info page: the signed-in user's detail through the contact plugin (the local
 * address book first, then the server), the photo upload and the values shown in the rows, kept by row.
 */
public class PersonalInfoModel extends ContactDetailPresenter2 implements IPersonalInfo.IPersonalInfoModel
{
    private final Map<String, String> rowValues = new HashMap<>();

    public PersonalInfoModel(Context context)
    {
        super(context);
    }

    public void getLocalData(ResponseCallback<JsonObject> callback)
    {
        loadDetail(callback);
    }

    public void requestServerData(ResponseCallback<JsonObject> callback)
    {
        updateContact(callback);
    }

    public Map<String, String> getUserInfo()
    {
        return getContactInfo();
    }

    public void updatePhoto(String path, ResponseCallback<JsonObject> callback)
    {
        Map<String, String> params = new HashMap<>();
        params.put("method", "updatePersonalPhoto");
        params.put("piccontenttype", path.substring(path.lastIndexOf(".") + 1));
        params.put("picpath", path);
        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>()
        {
            @Override
            public void onResponse(JsonObject response)
            {
                // the page shows the detail as the server now has it
                updateContact(callback);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData)
            {
                callback.onFailure(errorCode, errorMsg, errorData);
            }
        });
    }

    @Override
    public void saveUserInfo(String key, String value)
    {
        rowValues.put(key, value);
    }

    @Override
    public void loadUserInfo(String key, ResponseCallback callback)
    {
        callback.onResponse(rowValues.get(key));
    }

    @Override
    public String getEncryptedInfo(String key)
    {
        return rowValues.get(key);
    }
}
