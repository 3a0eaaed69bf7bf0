/*
 * Builds MpService clients and requests applet, card-package and application details. Applet and
 * card requests go to the applet host from AppletLauncher, while application requests go to the
 * base address taken from ICommonInfoProvider. Each method packs its arguments into a JSON string
 * sent as the params field. Each returns null instead of an Observable when no service is created,
 * so callers must check.
 */
package com.quaralia.ejs.net;

import io.reactivex.Observable;

import com.quaralia.core.net.AuthManager;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.epth5.bean.Epth5CardDetailBean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.quaralia.ejs.epth5.bean.Epth5UriBean;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

/**
 * 网络服务的接口定义
 */
public class DetailRequests {

    /**
     * Same trailing-slash rule as AuthRequests: a base without "/" gets one appended, e.g. "base"
     * becomes "base/".
     */
    private static String getBaseUrl() {
        ICommonInfoProvider provider = ServiceLocator.requireService(ICommonInfoProvider.class);
        String baseUrl = provider.getAccessToken();
        return (!baseUrl.endsWith("/")) ? baseUrl + "/" : baseUrl;
    }

    public static String getAppletsUrl() {
        return AppletLauncher.getHost();
    }

    /**
     * 获取小程序详情
     *
     * @param uriBean uri解析的uri参数
     * @return 异步结果，包含服务返回数据
     */
    public static Observable<BaseData<Epth5DetailBean>> getAppDetail(Epth5UriBean uriBean) {
        MpService service = AuthManager.createService(getAppletsUrl(), MpService.class);
        if (service == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("appkey", uriBean.getAppid());
        // editiontype is 0 when the parsed URI is in debug mode and 1 otherwise; getCardAppDetail
        // sends the same pair to its own endpoint.
        params.addProperty("editiontype", uriBean.isDebug() ? 0 : 1);
        return service.requestMpDetail(params.toString());
    }

    /**
     * 获取卡包详情
     *
     * @param uriBean uri解析的uri参数
     * @return 异步结果，包含服务返回数据
     */
    public static Observable<BaseData<Epth5CardDetailBean>> getCardAppDetail(Epth5UriBean uriBean) {
        MpService service = AuthManager.createService(getAppletsUrl(), MpService.class);
        if (service == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("appkey", uriBean.getAppid());
        params.addProperty("editiontype", uriBean.isDebug() ? 0 : 1);
        return service.requestCardMpDetail(params.toString());
    }

    /**
     * 获取应用详情
     *
     * @param applicationGuid 应用的guid
     * @return 异步结果，包含服务返回数据
     */
    public static Observable<BaseData<JsonObject>> getApplicationDetail(String applicationGuid) {
        // Identifies the application by guid under the key applicationguid.
        MpService service = AuthManager.createService(getBaseUrl(), MpService.class);
        if (service == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("applicationguid", applicationGuid);
        return service.requestApplicationDetail(params.toString());
    }

    /**
     * 获取应用详情
     *
     * @param appKey 应用的app key
     * @return 异步结果，包含服务返回数据
     */
    public static Observable<BaseData<JsonObject>> getAppDetailByKey(String appKey) {
        // Hits the same endpoint as getApplicationDetail, but identifies the application by appkey
        // instead of applicationguid.
        MpService service = AuthManager.createService(getBaseUrl(), MpService.class);
        if (service == null) {
            return null;
        }
        JsonObject params = new JsonObject();
        params.addProperty("appkey", appKey);
        return service.requestApplicationDetail(params.toString());
    }
}
