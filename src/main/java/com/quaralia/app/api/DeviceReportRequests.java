/*
 * Builds request bodies from device, app and user details and sends them through FeedbackApi,
 * which it gets from AuthManager for one of two base urls. Both urls come from the string returned
 * by infoProvider.getAccessToken(): getBaseUrl only ensures a trailing slash, while getFrameUrl
 * swaps the last path segment for frame/. Each public method returns null when AuthManager yields
 * no api instance, so callers must check for null before subscribing.
 */
package com.quaralia.app.api;

import io.reactivex.Observable;

import com.quaralia.core.net.AuthManager;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

public class DeviceReportRequests {
    /**
     * Resolved once, when the class is initialized, and shared by every method here.
     */
    private static ICommonInfoProvider infoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    private static String getBaseUrl() {
        String s = infoProvider.getAccessToken();
        if(!s.endsWith("/")) s+="/";
        return s;
    }

    // Replaces the last path segment of the base url with "frame/"
    private static String getFrameUrl() {
        String s = infoProvider.getAccessToken();
        if(s.endsWith("/")) s=s.substring(0,s.lastIndexOf("/"));
        s = s.substring(0,s.lastIndexOf("/"))+"/frame/";
        return s;
    }

    public static Observable<BaseData<JsonObject>> reportDevice(String displayName) {
        FeedbackApi api = AuthManager.getApi(getFrameUrl(), FeedbackApi.class);
        if (api == null) return null;
        JsonObject object = new JsonObject();
        // The same manufacturer, model and OS release string is sent under both devicedetailinfo
        // and deviceinfo.
        String deviceInfo = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE;
        object.addProperty("devicedetailinfo", deviceInfo);
        object.addProperty("displayname", displayName);
        object.addProperty("deviceid", DeviceUtil.getDeviceId(AppContext.getApplication()));
        object.addProperty("appguid", infoProvider.getAppVersion());
        object.addProperty("appversion", ActivityUtil.getVersionName(AppContext.getApplication()));
        object.addProperty("deviceinfo", deviceInfo);
        return api.checkUser(object.toString());
    }

    public static Observable<BaseData<JsonObject>> sendFeedback(String content) {
        FeedbackApi api = AuthManager.getApi(getBaseUrl(), FeedbackApi.class);
        if (api == null) return null;

        JsonObject myjson = new JsonObject();
        // The user id and display name are read from the provider's extra JSON by optString, under
        // the keys userguid and displayname.
        myjson.addProperty("userid", infoProvider.getExtraJson().optString("userguid"));
        myjson.addProperty("content", content);
        myjson.addProperty("appguid", infoProvider.getAppVersion());
        myjson.addProperty("deviceinfo", DeviceUtil.getDeviceModelInfo());
        myjson.addProperty("displayname",infoProvider.getExtraJson().optString("displayname"));
        return api.feedback(myjson.toString());
    }

    public static Observable<BaseData<JsonObject>> checkMobileVersion(String mobileversion) {
        // This is the only method here that uses getApiWithFallback instead of getApi.
        FeedbackApi api = AuthManager.getApiWithFallback(getBaseUrl(), FeedbackApi.class);
        if (api == null) return null;

        JsonObject object = new JsonObject();
        object.addProperty("mobileversion", mobileversion);
        return api.checkMobileVersion(object.toString());
    }

    public static Observable<BaseData<JsonObject>> addReliableDevice(String code) {
        FeedbackApi api = AuthManager.getApi(getFrameUrl(), FeedbackApi.class);
        if (api == null) return null;

        JsonObject myjson = new JsonObject();
        myjson.addProperty("code", code);
        myjson.addProperty("appversion", ActivityUtil.getVersionName(AppContext.getApplication()));
        // Unlike reportDevice, this device string leaves out the OS release, and the id and info
        // keys are camel-cased as deviceId and deviceInfo.
        myjson.addProperty("devicedetailinfo", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        myjson.addProperty("appguid", infoProvider.getAppVersion());
        myjson.addProperty("deviceId", DeviceUtil.getDeviceId(AppContext.getApplication()));
        myjson.addProperty("deviceInfo", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
        return api.addReliableDevice(myjson.toString());
    }
}
