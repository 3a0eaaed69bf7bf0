/*
 * Requests one page of starred contacts through the plugin router, using
 * "contact.provider.serverOperation" with the "starUserList" method. It parses "userlist" into
 * UsualFixBean objects and stores them in contacts, then passes the raw JSON to the caller's
 * callback. Failures are passed through unchanged and leave contacts untouched. The list arrives
 * either as a JSON array or as an escaped JSON string, and both forms are handled.
 */
package com.quaralia.app.v820.main.contact.address_book.common_group_members;

import android.text.TextUtils;

import com.quaralia.app.v820.main.contact.bean.UsualFixBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.text.PhoneNumberUtil;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用联系人页面仓库层
 */

public class CommonContactRepository {

    public final Gson gson = new Gson();
    /**
     * Null until the first response arrives, and each response replaces it.
     */
    public List<UsualFixBean> contacts;

    public List<UsualFixBean> getContacts() {
        return contacts;
    }

    public void requestContacts(String pageIndex, String pageSize, final ResponseCallback<JsonObject> responseCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "starUserList");
        params.put("photourl_optimize", "1");
        // Paging parameters are sent only when they are non-empty and numeric, and are otherwise
        // left out.
        if (!TextUtils.isEmpty(pageIndex) && PhoneNumberUtil.isNumeric(pageIndex)) {
            params.put("currentpageindex", pageIndex);
        }
        if (!TextUtils.isEmpty(pageSize) && PhoneNumberUtil.isNumeric(pageSize)) {
            params.put("pagesize", pageSize);
        }
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), "contact.provider.serverOperation", params, new ResponseCallback() {

            @Override
            public void onFailure(int errorcode, String errormsg, com.google.gson.JsonObject element) {
                if (responseCallback != null) {
                    responseCallback.onFailure(errorcode, errormsg, element);
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((com.google.gson.JsonObject) response);
            }

            public void handleResponse(final com.google.gson.JsonObject result) {
                try {
                    // For a string primitive, toString returns the serialized form, which includes
                    // the surrounding quotes and the escape backslashes.
                    String userList = result.get("userlist").toString();
                    // userlist 可能以转义后的 JSON 字符串形式返回
                    if (result.get("userlist").isJsonPrimitive() && userList.contains("\\")) {
                        // For example, the serialized text "[{\"x\":1}]" loses every backslash and
                        // becomes "[{"x":1}]", and the substring then drops the outer quotes to
                        // leave [{"x":1}].
                        userList = userList.replace("\\", "");
                        userList = userList.substring(1, userList.length() - 1);
                        contacts = gson.fromJson(userList, new TypeToken<List<UsualFixBean>>() {
                        }.getType());
                    } else {
                        JsonArray list = result.getAsJsonArray("userlist");
                        contacts = gson.fromJson(list, new TypeToken<List<UsualFixBean>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse error, including a missing "userlist", leaves an empty list, so
                    // the fragment sees an empty page rather than null.
                    contacts = new ArrayList<>();
                }
                // Runs only after contacts has been set, so the presenter reads the new page.
                if (responseCallback != null) {
                    responseCallback.onResponse(result);
                }
            }

        });
    }

}
