/*
 * Static helpers that build Retrofit calls to the contact server for organisation units, a page of
 * users, and units or users keyed by a lasttime value. Each helper resolves the base address
 * through getServiceUrl and asks AuthManager.createService for an OuUserService proxy. It then
 * serialises its arguments as a Gson JsonObject and passes that object's JSON text as the single
 * "params" form field. The returned Call has not run yet, so the caller chooses execute or enqueue
 * and parses the raw ResponseBody itself. Whenever createService returns null, the helper returns
 * null instead of a Call, and callers must check for that.
 */
package com.quaralia.contact.api;

import com.quaralia.core.net.AuthManager;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import okhttp3.ResponseBody;
import retrofit2.Call;

/**
 * 通讯录服务接口查询类
 */
public class OuUserQuery {

    /**
     * Reads the base address from ICommonInfoProvider.getBusinessRestUrl(), where the contact server is. A null result is returned
     * unchanged. Any other value always ends with "/", so "a/b" and "a/b/" both give "a/b/".
     */
    private static String getServiceUrl() {
        // The provider is asked again on every request rather than cached, so the next call picks
        // up a changed address.
        ICommonInfoProvider commInfo = ServiceLocator.requireService(ICommonInfoProvider.class);
        String baseUrl = commInfo.getBusinessRestUrl();
        if (baseUrl != null && !baseUrl.endsWith("/"))
            baseUrl += "/";
        return baseUrl;
    }

    /**
     * Sends an empty object, so the params form field is the two characters {}.
     */
    public static Call<ResponseBody> getAllOus() {
        String baseUrl = getServiceUrl();
        OuUserService service = AuthManager.createService(baseUrl, OuUserService.class);
        if (service == null)
            return null;
        //params为字符串参数，JsonObject的json字符串  示例参数为纯字符串参数
        JsonObject params = new JsonObject();
        return service.fetchAllOus(params.toString());
    }

    /**
     * parentouguid and keyword are always empty here, unlike ContactClient.getOuUsersPage, which
     * fills parentouguid. Paging goes out as JSON numbers, so (1, 50) posts
     * {"parentouguid":"","keyword":"","currentpageindex":1,"pagesize":50}.
     */
    public static Call<ResponseBody> getAllUsersPage(int currentPageIndex, int perPageSize) {
        String baseUrl = getServiceUrl();
        OuUserService service = AuthManager.createService(baseUrl, OuUserService.class);
        if (service == null)
            return null;

        JsonObject params = new JsonObject();
        params.addProperty("parentouguid", "");
        params.addProperty("keyword", "");
        params.addProperty("currentpageindex", currentPageIndex);
        params.addProperty("pagesize", perPageSize);
        return service.fetchAllUsers(params.toString());
    }

    /**
     * lastTime is sent unchanged under the key lasttime and posted to org_makesame_ou_v7 through
     * fetchSameNameOus. getChangedUsers builds the same body for org_makesame_user_v7.
     */
    public static Call<ResponseBody> getChangedOus(String lastTime) {
        String baseUrl = getServiceUrl();
        OuUserService service = AuthManager.createService(baseUrl, OuUserService.class);
        if (service == null)
            return null;
        JsonObject params = new JsonObject();
        params.addProperty("lasttime", lastTime);
        return service.fetchSameNameOus(params.toString());
    }

    public static Call<ResponseBody> getChangedUsers(String lastTime) {
        // params is built before the service check here, so it is simply discarded when
        // createService returns null.
        JsonObject params = new JsonObject();
        params.addProperty("lasttime", lastTime);
        String baseUrl = getServiceUrl();
        OuUserService service = AuthManager.createService(baseUrl, OuUserService.class);
        if (service == null)
            return null;
        return service.fetchSameNameUsers(params.toString());
    }
}
