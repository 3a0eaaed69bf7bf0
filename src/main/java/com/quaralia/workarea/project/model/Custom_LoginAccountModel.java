/*
 * Implements the login model's requests, gating each on a permission from the ICommonInfoProvider
 * service. A token request goes through the shared SSO model only when the "sso" permission is
 * held. Otherwise no request is made and the callback gets a null result at once. User info is
 * fetched through SzRequestApi. When the "ccim" permission is held, the response is edited in
 * place before the callback sees it, with ccworksequenceid moved to sequenceid.
 */
package com.quaralia.workarea.project.model;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.project.impl.ILoginAccount;
import com.quaralia.workarea.project.sso.Custom_Rx2SsoModel;
import com.google.gson.JsonObject;

import java.util.Map;

public class Custom_LoginAccountModel implements ILoginAccount.IModel {
    @Override
    public void requestToken(Context context, String username, String password, Map<String, String> params, ResponseCallback<JsonObject> callBack) {
        // Callers must accept onResponse(null) as a normal outcome, since this branch skips the
        // token request entirely when "sso" is absent.
        if (ServiceLocator.requireService(ICommonInfoProvider.class).hasPermission("sso")) {
            //ssomodel请求token
            Custom_Rx2SsoModel.getInstance().setExtraParams(params);
            // The extra params are set on the singleton before getToken, so this request sends
            // them and later requests do too until they are set again.
            Custom_Rx2SsoModel.getInstance().getToken(context, username, password, "2", new ResponseCallback<JsonObject>() {

                @Override
                public void onResponse(JsonObject result) {
                    if (callBack != null) {
                        callBack.onResponse(result);
                    }
                }


                @Override
                public void onFailure(int code, String msg, JsonObject obj) {
                    if (callBack != null) {
                        // The SSO error code is dropped and 0 is always passed on. Appending ""
                        // turns a null message into the string "null".
                        callBack.onFailure(0, msg + "", obj);
                    }
                }
            });
        } else {
            if (callBack != null) {
                callBack.onResponse(null);
            }
        }
    }

    @Override
    public void requestUserInfo(Context context, ResponseCallback<JsonObject> callBack) {
        SzRequestApi.getCurrentLoginUser().compose(LoadingTransformers.createTransformerWithFlag(false)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onError(int status, String info, JsonObject obj) {
                if (callBack != null) {
                    callBack.onFailure(status, info, obj);
                }
            }

            @Override
            protected void onSuccess(JsonObject obj) {
                // The JSON object is rewritten before onResponse, so the callback receives the
                // renamed field rather than the raw server key.
                dealUserDetail(obj);
                if (callBack != null) {
                    callBack.onResponse(obj);
                }
            }
        });
    }

    private void dealUserDetail(JsonObject obj) {
        // 有chat模块
        if (ServiceLocator.requireService(ICommonInfoProvider.class).hasPermission("ccim")) {
            dealUserSequenceid(obj);
        }
    }

    /**
     * 将 ccworksequenceid 替换为 sequenceid
     */
    private void dealUserSequenceid(JsonObject obj) {
        // The key is moved only if it is present and not JSON null. For example,
        // {"ccworksequenceid":"42"} becomes {"sequenceid":"42"}, overwriting any existing
        // sequenceid.
        if (obj.has("ccworksequenceid") && !obj.get("ccworksequenceid").isJsonNull()) {
            obj.addProperty("sequenceid", obj.get("ccworksequenceid").getAsString());
            obj.remove("ccworksequenceid");
        }
    }

    @Override
    public void getTabList(ResponseCallback<JsonObject> callback) {
    }
}
