/*
 * Answers plugin calls from web pages and picks a branch by the case-insensitive "method"
 * parameter: getTicket, isLogin or doLogin. getTicket asks the server for a ticket for a client_id
 * and replies with a JSON object holding ticket, code and msg. In that reply, code "1" means a
 * ticket was obtained and "0" means it was not. When the server fails with status code 2, it first
 * opens Custom_AuthActivity and replies with whatever that screen returns. isLogin reports the
 * offline-mode flag as "1" or "0", doLogin opens the login page, and any other method is answered
 * through dataError.
 */
package com.quaralia.workarea.project.plugin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.PluginAction;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workarea.project.view.Custom_AuthActivity;
import com.google.gson.JsonObject;

import retrofit2.Call;

import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 获取ticket
 */
public class ticketOperation extends PluginAction {

    /**
     * Method names are compared with equalsIgnoreCase, so "GETTICKET" picks the same branch as
     * "getTicket".
     */
    public static final String GetTicket = "getTicket";
    public static final String IsLogin= "isLogin";
    public static final String DoLogin = "doLogin";

    @Override
    public void invoke(final Context context, @Nullable Map<String, String> param, ResponseCallback<JsonObject> callBack) {
        // Nothing below runs unless checkNotNull accepts the parameters and callback; a null
        // method value fails every name check and falls through to dataError.
        if (checkNotNull(param, callBack)) {
            String method = param.get("method");
            if (GetTicket.equalsIgnoreCase(method)) {
                // One reply object is shared by every callback of this request and is filled once
                // the outcome is known.
                final JsonObject jsonObject = new JsonObject();
                String clientId = param.get("client_id");
                // A missing or empty client_id is answered by dataError before any network call.
                if (TextUtils.isEmpty(clientId)) {
                    dataError(callBack);
                    return;
                }
                Call<ResponseBody> generateTicket = SzRequestApi.generateTicket(clientId);
                // When generateTicket returns null, no request is sent and callBack gets no reply.
                if (generateTicket != null) {
                    new SimpleRequest(generateTicket, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject response) {
                            if (response.has("ticket")) {//成功的情况
                                // Example: a reply {"ticket":"T1"} yields
                                // {"ticket":"T1","code":"1","msg":"获取ticket成功"}.
                                String ticket = response.get("ticket").getAsString();
                                jsonObject.addProperty("ticket", ticket);
                                jsonObject.addProperty("code", "1");
                                jsonObject.addProperty("msg", "获取ticket成功");
                                if (callBack != null) {
                                    callBack.onResponse(jsonObject);
                                }
                            } else {
                                // A reply without a ticket field is still answered, with code "0"
                                // and an empty ticket.
                                jsonObject.addProperty("code", "0");
                                jsonObject.addProperty("msg", "接口异常");
                                jsonObject.addProperty("ticket", "");
                                if (callBack != null) {
                                    callBack.onResponse(jsonObject);
                                }
                            }

                        }

                        @Override
                        public void onFailure(int code, String msg, @Nullable JsonObject jsonObject1) {
                            if (jsonObject1 != null) {
                                // Only an error body holding both "custom" and "status" objects
                                // can lead to the authorization screen; every other shape gets the
                                // same code "0" reply.
                                if (jsonObject1.has("custom") && jsonObject1.has("status")) {
                                    JsonObject customJson = jsonObject1.get("custom").getAsJsonObject();
                                    JsonObject statusJson = jsonObject1.get("status").getAsJsonObject();
                                    if (statusJson.has("code")) {
                                        int statusCode = statusJson.get("code").getAsInt();
                                        // Status code 2 is the only case that opens
                                        // Custom_AuthActivity; any other status code gets the
                                        // generic failure reply.
                                        if (statusCode == 2) {
                                            // Each field taken from custom stays null when absent
                                            // and is passed to Custom_AuthActivity.go as null.
                                            String appname = null;
                                            if (customJson.has("appname")) {
                                                appname = customJson.get("appname").getAsString();
                                            }
                                            String appguid = null;
                                            if (customJson.has("appguid")) {
                                                appguid = customJson.get("appguid").getAsString();
                                            }
                                            String icon = null;
                                            if (customJson.has("icon")) {
                                                icon = customJson.get("icon").getAsString();
                                            }
                                            String department = null;
                                            if (customJson.has("department")) {
                                                department = customJson.get("department").getAsString();
                                            }
                                            // The reply is sent only when the authorization screen
                                            // calls onResult, with its code, msg and ticket copied
                                            // as they come.
                                            Custom_AuthActivity.go(context, appname, department, appguid, icon, new Custom_AuthActivity.OnResultListener() {
                                                @Override
                                                public void onResult(String code, String msg, String ticket) {
                                                    jsonObject.addProperty("ticket", ticket);
                                                    jsonObject.addProperty("code", code);
                                                    jsonObject.addProperty("msg", msg);
                                                    if (callBack != null) {
                                                        callBack.onResponse(jsonObject);
                                                    }
                                                }
                                            });
                                        } else {

                                            jsonObject.addProperty("code", "0");
                                            jsonObject.addProperty("msg", "接口异常");
                                            jsonObject.addProperty("ticket", "");
                                            if (callBack != null) {
                                                callBack.onResponse(jsonObject);
                                            }
                                        }
                                    } else {
                                        // A status object lacking "code" is treated like any other
                                        // failure.
                                        jsonObject.addProperty("code", "0");
                                        jsonObject.addProperty("msg", "接口异常");
                                        jsonObject.addProperty("ticket", "");
                                        if (callBack != null) {
                                            callBack.onResponse(jsonObject);
                                        }
                                    }
                                } else {
                                    jsonObject.addProperty("code", "0");
                                    jsonObject.addProperty("msg", "接口异常");
                                    jsonObject.addProperty("ticket", "");
                                    if (callBack != null) {
                                        callBack.onResponse(jsonObject);
                                    }
                                }
                            } else {
                                // A failure with no body at all also gets the code "0" reply.
                                jsonObject.addProperty("code", "0");
                                jsonObject.addProperty("msg", "接口异常");
                                jsonObject.addProperty("ticket", "");
                                if (callBack != null) {
                                    callBack.onResponse(jsonObject);
                                }
                            }

                        }
                    }).call();
                }

            } else if (IsLogin.equalsIgnoreCase(method)) {
                JsonObject jsonObject = new JsonObject();
                // isLogin is "1" when isOfflineMode() returns true and "0" otherwise.
                String isLogin = ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()? "1":"0";
                // An exception thrown while adding the field or inside callBack.onResponse leads
                // to a second reply carrying result "fail".
                try {
                    jsonObject.addProperty("isLogin", isLogin);
                    if (callBack != null) {
                        callBack.onResponse(jsonObject);
                    }
                } catch (Exception e) {
                    jsonObject.addProperty("result", "fail");
                    if (callBack != null) {
                        callBack.onResponse(jsonObject);
                    }
                    e.printStackTrace();
                }
            }else if (DoLogin.equalsIgnoreCase(method)) {
                // The cast requires context to be a FrmBaseActivity; otherwise a
                // ClassCastException is thrown before any reply.
                CommonUtils.goLogin((FrmBaseActivity)context);
                JsonObject jsonObject = new JsonObject();
                // The reply reports success right after goLogin is called, without waiting for the
                // user to finish logging in.
                jsonObject.addProperty("result", "success");
                if (callBack != null) {
                    callBack.onResponse(jsonObject);
                }
            } else {
                // Unknown method names, including a missing one, are answered through dataError.
                dataError(callBack);
            }
        }
    }
}
