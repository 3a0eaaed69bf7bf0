/*
 * Wraps each GesturePasswordApi call. It gets an api instance from AuthManager for the resolved
 * base url, packs the arguments into a JsonObject under the server's key names, and passes its
 * string form as params. Every method returns null instead of an Observable when AuthManager
 * supplies no api, so callers must check for null before subscribing.
 */
package com.quaralia.app.api;

import android.text.TextUtils;

import io.reactivex.Observable;

import com.quaralia.core.net.AuthManager;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

public class GesturePasswordRequests {
    private static ICommonInfoProvider infoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    /**
     * An empty or null preferred value falls back to infoProvider.getUserName(). A non-null result
     * gets a trailing slash, so x/rest becomes x/rest/, while null is returned unchanged. Every
     * caller here passes an empty string, so the fallback value is always the one used.
     */
    private static String resolveBaseUrl(String preferred) {
        String result = TextUtils.isEmpty(preferred) ? infoProvider.getUserName() : preferred;
        if (result != null && !result.endsWith("/")) {
            result += "/";
        }
        return result;
    }

    public static Observable<BaseData<JsonObject>> enableGesturePassword() {
        GesturePasswordApi api = AuthManager.getApi(resolveBaseUrl(""), GesturePasswordApi.class);
        if (api == null) return null;
        JsonObject object = new JsonObject();
        // The appguid key takes the value of infoProvider.getAppVersion().
        object.addProperty("appguid", infoProvider.getAppVersion());
        return api.enableGesturePassword(object.toString());
    }

    public static Observable<BaseData<JsonObject>> checkGesturePassword(String gesturepassword) {
        GesturePasswordApi api = AuthManager.getApi(resolveBaseUrl(""), GesturePasswordApi.class);
        if (api == null) return null;

        JsonObject object = new JsonObject();
        object.addProperty("gesturepassword",gesturepassword);
        return api.checkGesturePassword(object.toString());
    }

    public static Observable<BaseData<JsonObject>> uploadGesturePassword(String gesturepassword) {
        GesturePasswordApi api = AuthManager.getApi(resolveBaseUrl(""), GesturePasswordApi.class);
        if (api == null) return null;

        JsonObject object = new JsonObject();
        object.addProperty("gesturepassword",gesturepassword);
        return api.uploadGesturePassword(object.toString());
    }

    public static Observable<BaseData<JsonObject>> deleteGesturePassword(){
        GesturePasswordApi api = AuthManager.getApi(resolveBaseUrl(""), GesturePasswordApi.class);
        if (api == null) return null;
        // Nothing is added, so the request carries an empty JSON object as params.
        JsonObject object = new JsonObject();
        return api.deleteGesturePassword(object.toString());
    }

    public static Observable<BaseData<Object>> validateOperationRateLimit(String operationratelimituuid, String mode, String password) {
        GesturePasswordApi api = AuthManager.getApi(resolveBaseUrl(""), GesturePasswordApi.class);
        if (api == null) return null;

        JsonObject object = new JsonObject();
        object.addProperty("operationratelimituuid", operationratelimituuid);
        object.addProperty("mode", mode);
        object.addProperty("password", password);
        // The value of infoProvider.getAppVersion() becomes the clientid header rather than part
        // of the JSON body.
        return api.validateOperationRateLimit(infoProvider.getAppVersion(), object.toString());
    }

    public static Observable<BaseData<JsonObject>> sendShellSmsVerifyCode(String inputphonenum) {
        GesturePasswordApi api = AuthManager.getApi(resolveBaseUrl(""), GesturePasswordApi.class);
        if (api == null) return null;

        JsonObject object = new JsonObject();
        object.addProperty("phonenum", inputphonenum);
        return api.sendShellSmsVerifyCodeMobile(object.toString());
    }

    public static Observable<BaseData<JsonObject>> updatePhoneNum(String pwd,String phoneNum,String smscode){
        GesturePasswordApi api = AuthManager.getApi(resolveBaseUrl(""), GesturePasswordApi.class);
        if (api == null) return null;

        JsonObject object = new JsonObject();
        object.addProperty("pwd", pwd);
        // The phone number goes under mobile and the SMS code under verifycode, so the argument
        // names and the server keys differ.
        object.addProperty("mobile", phoneNum);
        object.addProperty("verifycode", smscode);
        return api.updatePhoneNum(object.toString());
    }

}
