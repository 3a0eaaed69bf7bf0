/*
 * Fetches one person's detail through the plugin router's server operation and parses the JSON
 * into a bean kept for later reads. It then forwards success or failure to the caller's callback.
 * After a successful parse, the caller is notified first. Only then is a recent-contact record,
 * built from the parsed fields, dispatched to the local operation. Because the bean stays in a
 * field, getDetail returns the latest successful parse, or null before any.
 */
package com.quaralia.app.v820.main.contact.personnel_details;

import android.text.TextUtils;

import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 人员详情页数据层。仅负责接口请求与 JSON 解析，业务回调由 Presenter 处理；成功后自动写入最近联系人。
 */
public class ContactPeopleDetailModel {

    public final Gson gson = new Gson();
    /**
     * Replaced on each successful parse and left unchanged when parsing throws.
     */
    private ContactPeopleDetailBean detail;

    public ContactPeopleDetailBean getDetail() {
        return detail;
    }

    /**
     * The person is keyed by userGuid when it is non-empty; otherwise sequenceId is sent as given,
     * even if null. dimensionGuid is always added. A null callback is allowed, and results are
     * then dropped.
     */
    public void fetchDetail(String userGuid, String sequenceId, String dimensionGuid, ResponseCallback<JsonObject> callback) {
        Map<String, String> param = new HashMap<>(4);
        param.put("method", "getUserDetailDimension");
        param.put("photourl_optimize", "1");
        if (!TextUtils.isEmpty(userGuid)) {
            param.put("userguid", userGuid);
        } else {
            param.put("sequenceid", sequenceId);
        }
        param.put("dimensionguid", dimensionGuid);

        PluginRouter.getInstance().dispatch(com.quaralia.core.util.AppContext.getApplication(), "contact.provider.serverOperation", param, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // A parse failure is logged and reported as a failure, so the earlier detail is
                // neither shown again nor written as a recent contact.
                try {
                    // Gson returns null for JSON null input, so detail can end up null here
                    // without an exception.
                    detail = gson.fromJson(jsonObject, new TypeToken<ContactPeopleDetailBean>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(-1, com.quaralia.core.util.AppContext.getApplication().getString(com.quaralia.app.R.string.status_data_error), jsonObject);
                    }
                    return;
                }
                // The caller runs before the recent-contact write, so it can already read the new
                // bean through getDetail.
                if (callback != null) {
                    callback.onResponse(jsonObject);
                }
                // A null parse result skips the recent-contact write but the caller has still been
                // told of success.
                if (detail != null) {
                    Map<String, String> recentParam = new HashMap<>(6);
                    recentParam.put("method", "addRecentContact");
                    recentParam.put("userguid", detail.getUserguid());
                    recentParam.put("photourl", detail.getPhotourl());
                    recentParam.put("displayname", detail.getDisplayname());
                    recentParam.put("title", detail.getTitle());
                    recentParam.put("sequenceid", detail.getSequenceid());
                    recentParam.put("currentsecondou", detail.getCurrentsecondou());
                    recentParam.put("remark", detail.getRemark());
                    // No callback is passed, so the outcome of the recent-contact write is never
                    // reported to anyone.
                    PluginRouter.getInstance().dispatch(com.quaralia.core.util.AppContext.getApplication(), "contact.provider.localOperation", recentParam, null);
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject result) {
                if (callback != null) {
                    callback.onFailure(errorCode, message, result);
                }
            }
        });
    }
}
