package com.quaralia.app.launch;

import android.content.Context;
import android.content.Intent;

import com.quaralia.app.impl.IPersonalInfoEdit;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.request.PluginRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Model of the personal info edit page: the field and its current value from the page's intent
 * ("key", "text"); saving sends the field's new value through the contact plugin to the server.
 */
public class PersonalInfoEditModel implements IPersonalInfoEdit.IPersonalInfoEditModel
{
    private final String key;
    private final String text;

    public PersonalInfoEditModel(Intent intent)
    {
        key = intent.getStringExtra("key");
        text = intent.getStringExtra("text") == null ? "" : intent.getStringExtra("text");
    }

    /** The field edited (its callers read it as the type: "mobile", "email", ...). */
    @Override
    public String getEditValue()
    {
        return key;
    }

    /** The field's value when the page opened. */
    @Override
    public String getEditKey()
    {
        return text;
    }

    @Override
    public void updateInfo(Context mContext, String value, ResponseCallback callback)
    {
        Map<String, String> params = new HashMap<>();
        params.put("method", "editPersonalInfo");
        params.put("key", key);
        params.put("value", value);
        PluginRouter.getInstance().dispatch(mContext, "contact.provider.serverOperation", params, callback);
    }
}
