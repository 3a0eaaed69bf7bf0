package com.quaralia.app.launch;

import android.content.Context;

import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.common.LoginHistory;
import com.quaralia.app.impl.ILoginDeviceCode;
import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The account login steps of the framework's login screens for one login id (or, with no id, for a phone
 * number): what the account has bound, SMS codes (send, verify, sign in), password and face login, device
 * codes, then the user's info and tab list.
 */
public class LoginSmsValidateModel implements ILoginSmsValidate.SmsValidateModel, ILoginDeviceCode.DeviceCodeModel {
    private final String loginId;

    public LoginSmsValidateModel() {
        this("");
    }

    public LoginSmsValidateModel(String loginId) {
        this.loginId = loginId;
    }

    /** What the account has bound: phone (masked), face, admin contact, whether this device is a reliable one. */
    public void requestBindingInfo(ResponseCallback<JsonObject> callback) {
        call(AppApiRequests.getLoginDeviceInfo(loginId), callback);
    }

    public void check(ResponseCallback<JsonObject> callback) {
        requestBindingInfo(callback);
    }

    /** The account's info: kept from its last login (local), or from the server. */
    public void getUserInfo(boolean local, ResponseCallback<JsonObject> callback) {
        if (!local) {
            requestBindingInfo(callback);
            return;
        }
        String kept = LoginHistory.getLoginData(loginId).toString();
        callback.onResponse("{}".equals(kept) ? null : JsonParser.parseString(kept).getAsJsonObject());
    }

    /** Password login of the account through the sso plugin (the password SM2-encrypted there). */
    public void login(Context context, String password, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        Map<String, String> p = new HashMap<>();
        if (params != null) {
            p.putAll(params);
        }
        p.put("loginid", loginId);
        p.put("password", password);
        p.put("encrypttype", "2");
        p.put("method", "getToken");
        PluginRouter.getInstance().dispatch(context, "sso.provider.serverOperation", p, callback);
    }

    public void requestFaceFeature(Context context, ResponseCallback<JsonObject> callback) {
        face(context, "getFaceFeature", null, callback);
    }

    public void faceLogin(Context context, String faceFeature, ResponseCallback<JsonObject> callback) {
        Map<String, String> p = new HashMap<>();
        p.put("loginid", loginId);
        p.put("faceFeature", faceFeature);
        face(context, "faceLogin", p, callback);
    }

    public void verifyFace(Context context, String loginId, String faceFeature, String loadType, ResponseCallback<JsonObject> callback) {
        Map<String, String> p = new HashMap<>();
        p.put("loginid", loginId);
        p.put("faceFeature", faceFeature);
        p.put("loadtype", loadType);
        face(context, "verifyFace", p, callback);
    }

    /** Face operations belong to the face plugin (arcface), a program of its own. */
    private void face(Context context, String method, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        Map<String, String> p = params == null ? new HashMap<>() : params;
        p.put("method", method);
        PluginRouter.getInstance().dispatch(context, "arcface.provider.operation", p, callback);
    }

    /** A code to the phone of the login id, or to the phone number given; the answer's "code" is the masked number. */
    public void sendSmsCode(String loginId, String phone, ResponseCallback<JsonObject> callback) {
        call(AppApiRequests.requestLogin(loginId, phone), callback);
    }

    @Override
    public void verifySmsCode(String loginId, String phone, ResponseCallback<JsonObject> callback) {
        sendSmsCode(loginId, phone, callback);
    }

    /** Checks a code sent for a password reset; the answer's "code" authorises setting the new password. */
    @Override
    public void loginByPhoneSms(String loginId, String smsCode, ResponseCallback<JsonObject> callback) {
        call(AppApiRequests.verifyLoginCode(loginId, smsCode), callback);
    }

    /** Signs in with a code sent to the phone. */
    @Override
    public void loginBySms(Context context, String phone, String smsCode, ResponseCallback<JsonObject> callback) {
        smsLogin(phone, smsCode, callback);
    }

    /** Signs in with a code sent to the login id's phone. */
    @Override
    public void sendSmsByPhone(Context context, String loginId, String smsCode, ResponseCallback<JsonObject> callback) {
        smsLogin(loginId, smsCode, callback);
    }

    private void smsLogin(String account, String smsCode, ResponseCallback<JsonObject> callback) {
        call(AppApiRequests.verifyLoginCode(account, smsCode), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject token) {
                saveToken(token, callback);
            }

            @Override
            public void onFailure(int code, String message, JsonObject error) {
                callback.onFailure(code, message, error);
            }
        });
    }

    /** Keeps a token that a code login answered with, as the sso plugin keeps its own. */
    private void saveToken(JsonObject token, ResponseCallback<JsonObject> callback) {
        Map<String, String> p = new HashMap<>();
        p.put("method", "saveToken");
        p.put("smslogintoken", token.toString());
        PluginRouter.getInstance().dispatch(com.quaralia.core.util.AppContext.getApplication(), "sso.provider.localOperation", p, callback);
    }

    @Override
    public void sendSmsByLoginId(Context context, ResponseCallback<JsonObject> callback) {
        requestUserInfo(context, callback);
    }

    @Override
    public void requestSmsConfig(ResponseCallback<JsonObject> callback) {
        requestTabList(callback);
    }

    /** Makes this device a reliable one of the account with a code shown on a signed-in device, and signs in. */
    @Override
    public void addDevice(String loginId, String password, String code, ResponseCallback<JsonObject> callback) {
        call(AppApiRequests.login(loginId, password, code), callback);
    }

    /** Forgets the user info kept from an earlier login before the new user's is read. */
    @Override
    public void clearLoginCache() {
        ServiceLocator.requireService(ICommonInfoProvider.class).setCookie("");
    }

    /** The signed-in user's info, from the address book. */
    @Override
    public void requestUserInfo(Context context, ResponseCallback<JsonObject> callback) {
        Map<String, String> p = new HashMap<>();
        p.put("method", "getuserinfo");
        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", p, callback);
    }

    /** The main screen's tabs, kept for the signed-in user. */
    @Override
    public void requestTabList(ResponseCallback<JsonObject> callback) {
        new LoginAccountImpl().requestAccountInfo(callback);
    }

    private static void call(Observable<BaseData<JsonObject>> request, ResponseCallback<JsonObject> callback) {
        if (request == null) {
            callback.onFailure(-1, null, null);
            return;
        }
        request.compose(LoadingTransformers.createTransformerWithFlag(false)).subscribe(new BaseObserver<JsonObject>() {
            @Override
            protected void onSuccess(JsonObject data) {
                callback.onResponse(data);
            }

            @Override
            protected void onError(int code, String message, JsonObject error) {
                callback.onFailure(code, message, error);
            }
        });
    }
}
