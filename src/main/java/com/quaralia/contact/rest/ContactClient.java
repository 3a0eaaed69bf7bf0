/*
 * Builds the request bodies for the contact-directory endpoints declared in ContactApi and returns
 * the resulting Observables without subscribing to them. Each public method resolves the base
 * address through getBusinessUrl and asks AuthManager.createService for a fresh ContactApi proxy.
 * Most pack their arguments into a Gson JsonObject and send its JSON text as the single "params"
 * field. uploadPersonalPhoto sends multipart parts instead, and orderAddressGroups forwards a
 * caller-built string. No state is kept between calls. Every method returns null when
 * createService yields null, and some also return null when a required id is null, so callers must
 * check before subscribing.
 */
package com.quaralia.contact.rest;

import android.text.TextUtils;

import io.reactivex.Observable;

import com.quaralia.core.net.AuthManager;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.PhoneNumberUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

/**
 * 通讯录客户端
 */
public class ContactClient {

    private static String getBusinessUrl() {

        String baseUrl = ConfigStorage.INSTANCE.getString("business-rest-url"); //业务查询服务地址
        if (baseUrl != null && !baseUrl.endsWith("/"))
            baseUrl += "/";

        return baseUrl;
    }

    /**
     * Posts an empty object, so the params field is just {}.
     */
    public static Observable<BaseData<JsonObject>> getCurrentUserInfo() {
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        JsonObject params = new JsonObject();
        //params为字符串参数，JsonObject的json字符串
        return service.getUserInfo(params.toString());
    }

    /**
     * ouguid is not checked here; unlike getOuListWithUsers, a null id still produces a request.
     */
    public static Observable<BaseData<JsonObject>> getOuDetail(String ouguid) {
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        JsonObject params = new JsonObject();
        params.addProperty("ouguid", ouguid);
        return service.getOuDetail(params.toString());
    }

    /**
     * Both ids are optional, and a null is sent as an empty string, so getUserInfoList(null, "12")
     * posts {"userguid":"","sequenceid":"12"}.
     */
    public static Observable<BaseData<JsonObject>> getUserInfoList(String userguid, String sequenceid) {
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        JsonObject params = new JsonObject();
        params.addProperty("userguid", userguid == null ? "" : userguid);
        params.addProperty("sequenceid", sequenceid == null ? "" : sequenceid);
        return service.getUserInfoList(params.toString());
    }

    /**
     * Hits the same address_getalluserlist_v7 path as OuUserQuery.getAllUsersPage but fills
     * parentouguid with the given unit. keyword is always empty, and paging goes out as JSON
     * numbers.
     */
    public static Observable<BaseData<JsonObject>> getOuUsersPage(String ouguid, int currentpageindex, int pagesize) {
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        JsonObject params = new JsonObject();
        params.addProperty("parentouguid", ouguid);
        params.addProperty("keyword", "");
        params.addProperty("currentpageindex", currentpageindex);
        params.addProperty("pagesize", pagesize);
        return service.getAllUsers(params.toString());
    }

    /**
     * A null ouguid returns null without any request. The JsonObject is built first and simply
     * dropped in that case; getOuListWithUsersV8, getParentOus and getUserDetail behave the same
     * way.
     */
    public static Observable<BaseData<JsonObject>> getOuListWithUsers(String ouguid) {
        JsonObject params = new JsonObject();
        params.addProperty("ouguid", ouguid);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (ouguid == null || service == null)
            return null;
        return service.getOuListWithUsers(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getOuListWithUsersV8(String ouguid) {
        JsonObject params = new JsonObject();
        params.addProperty("ouguid", ouguid);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (ouguid == null || service == null)
            return null;
        return service.getOuListWithUsersV8(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getParentOus(String ouguid) {
        JsonObject params = new JsonObject();
        params.addProperty("ouguid", ouguid);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (ouguid == null || service == null)
            return null;
        return service.getAllParentOus(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getUserDetail(String userguid) {
        JsonObject params = new JsonObject();
        params.addProperty("userguid", userguid);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (userguid == null || service == null)
            return null;
        return service.getUserDetail(params.toString());
    }

    /**
     * The keyword is sent unchanged with integer paging, so ("li", 1, 20) gives
     * {"keyword":"li","currentpageindex":1,"pagesize":20}.
     */
    public static Observable<BaseData<JsonObject>> searchUsers(String keyword, int currentpageindex, int pagesize) {
        JsonObject params = new JsonObject();
        params.addProperty("keyword", keyword);
        params.addProperty("currentpageindex", currentpageindex);
        params.addProperty("pagesize", pagesize);

        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.searchUsers(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getPersonalDetail() {
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        JsonObject params = new JsonObject();
        return service.getPersonalDetail(params.toString());
    }

    /**
     * Looks a user up by sequence id alone; a null id is not rejected here.
     */
    public static Observable<BaseData<JsonObject>> getUserDetailBySequenceId(String sequenceid) {
        JsonObject params = new JsonObject();
        params.addProperty("sequenceid", sequenceid);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.getUserDetailBySequenceId(params.toString());
    }

    /**
     * The caller's type string becomes the JSON key, so one endpoint edits any single field:
     * ("mobile", "555") posts {"mobile":"555"}.
     */
    public static Observable<BaseData<JsonObject>> editPersonalInfo(String type, String value) {
        JsonObject params = new JsonObject();
        params.addProperty(type, value);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.editPersonalInfo(params.toString());
    }

    public static Observable<BaseData<JsonObject>> changePassword(String oldpassword, String newpassword) {
        JsonObject params = new JsonObject();
        // loginid is read from the provider's extra JSON, not taken from an argument. It is read
        // before the service check, so requireService runs even when the method then returns null.
        params.addProperty("loginid", ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid"));
        params.addProperty("oldpwd", oldpassword);
        params.addProperty("newpwd", newpassword);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.changePassword(params.toString());
    }

    public static Observable<BaseData<JsonObject>> editPersonalPhoto(String piccontenttype, String piccontent) {
        JsonObject params = new JsonObject();
        //piccontenttype图片类型，如jpg，jpeg,png等
        params.addProperty("piccontenttype", piccontenttype);
        // The picture travels inside the params JSON as a string, unlike uploadPersonalPhoto,
        // which streams a File as a multipart part.
        params.addProperty("piccontent", piccontent);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.editPersonalPhoto(params.toString());
    }

    public static Observable<BaseData<JsonObject>> uploadPersonalPhoto(String piccontenttype, File file) {
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;

        List<MultipartBody.Part> parts = new ArrayList<>();
        // piccontenttype also becomes the file part's media type. MediaType.parse returns null for
        // a string that is not in type/subtype form, and the file is then sent with no
        // Content-Type.
        RequestBody requestBodyFile = RequestBody.create(MediaType.parse(piccontenttype), file); //封装文件和类型
        MultipartBody.Part contentPart = MultipartBody.Part.createFormData("piccontenttype", piccontenttype); //表单类型
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), requestBodyFile);
        // The type field is added before the file part, so the form carries piccontenttype first,
        // then "file" under the file's own name.
        parts.add(contentPart);
        parts.add(filePart);
        return service.uploadPersonalPhotoV7(parts);
    }

    /**
     * This form only ever sends "public" or an empty string; getMyAddressGroupsV8 takes the type
     * string directly.
     */
    public static Observable<BaseData<JsonObject>> getMyAddressGroups(boolean isPublic) {
        JsonObject params = new JsonObject();
        //type为public则为公共通讯录，为空则为私人通讯录
        params.addProperty("type", isPublic ? "public" : "");
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.getMyAddressGroups(params.toString());
    }

    /**
     * A null groupguid or keyword becomes an empty string, and paging goes out as numbers. For
     * example, (false, null, "a", 1, 20) yields
     * {"type":"","groupguid":"","keyword":"a","currentpageindex":1,"pagesize":20}.
     */
    public static Observable<BaseData<JsonObject>> getMyAddressBook(boolean isPublic, String groupguid,
                                                           String keyword, int currentpageindex, int pagesize) {
        JsonObject params = new JsonObject();
        //type为public则为公共通讯录，为空则为私人通讯录
        params.addProperty("type", isPublic ? "public" : "");
        params.addProperty("groupguid", groupguid == null ? "" : groupguid);
        params.addProperty("keyword", keyword == null ? "" : keyword);
        params.addProperty("currentpageindex", currentpageindex);
        params.addProperty("pagesize", pagesize);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.getMyAddressBook(params.toString());
    }

    /**
     * ordernumber is always 0 here and in editAddressGroup. A null type becomes an empty string,
     * but groupname is passed as given.
     */
    public static Observable<BaseData<JsonObject>> addAddressGroup(String groupname, String type) {
        JsonObject params = new JsonObject();
        params.addProperty("type", type == null ? "" : type);
        params.addProperty("groupname", groupname);
        params.addProperty("ordernumber", 0);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.addAddressGroup(params.toString());
    }

    public static Observable<BaseData<JsonObject>> editAddressGroup(String groupname, String groupguid) {
        JsonObject params = new JsonObject();
        params.addProperty("groupname", groupname);
        params.addProperty("groupguid", groupguid);
        params.addProperty("ordernumber", 0);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.editAddressGroup(params.toString());
    }

    public static Observable<BaseData<JsonObject>> deleteAddressGroup(String groupguid) {
        JsonObject params = new JsonObject();
        params.addProperty("groupguid", groupguid);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.deleteAddressGroup(params.toString());
    }

    /**
     * The member id travels under the key objectguid, the same key addStarUser and removeStarUser
     * use. removeAddressBookMember builds an identical body for the delete path.
     */
    public static Observable<BaseData<JsonObject>> addAddressBookMember(String groupguid, String memberguid) {
        JsonObject params = new JsonObject();
        params.addProperty("groupguid", groupguid);
        params.addProperty("objectguid", memberguid);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.addAddressBookMember(params.toString());
    }

    public static Observable<BaseData<JsonObject>> removeAddressBookMember(String groupguid, String memberguid) {
        JsonObject params = new JsonObject();
        params.addProperty("groupguid", groupguid);
        params.addProperty("objectguid", memberguid);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.removeAddressBookMember(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getSecondOuList() {
        JsonObject params = new JsonObject();
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.getSecondOuList(params.toString());
    }

    public static Observable<BaseData<JsonObject>> changeSecondOu(String ouguid, String userguid) {
        JsonObject params = new JsonObject();
        // The ouguid argument is sent as "ouguid". changeSecondOuV8 uses the same key but
        // sends no userguid.
        params.addProperty("ouguid", ouguid);
        params.addProperty("userguid", userguid);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.changeSecondOu(params.toString());
    }

    public static Observable<BaseData<JsonObject>> searchOuOrUsersByDimension(String keyword, String pageIndex,
                                                                     String pageSize, String optimiz) {
        JsonObject params = new JsonObject();
        params.addProperty("keyword", keyword);
        // Paging values are optional strings. Each is added only when it is non-empty and
        // PhoneNumberUtil.isNumber accepts it, and then as a JSON string: "2" gives
        // "currentpageindex":"2", while "" or a rejected value leaves the key out.
        if (!TextUtils.isEmpty(pageIndex) && PhoneNumberUtil.isNumber(pageIndex)) {
            params.addProperty("currentpageindex", pageIndex);
        }
        if (!TextUtils.isEmpty(pageSize) && PhoneNumberUtil.isNumber(pageSize)) {
            params.addProperty("pagesize", pageSize);
        }

        // photourl_optimize is added only for a non-empty optimiz, so null and "" both omit it.
        // The same rule holds in getStarUsers, getUserDetailByDimension, getOuAndUsersByDimension
        // and getUserInfoV8.
        if (!TextUtils.isEmpty(optimiz)) {
            params.addProperty("photourl_optimize", optimiz);
        }
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.searchOuOrUsersByDimension(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getStarUsers(String pageIndex,
                                                       String pageSize, String optimiz) {
        JsonObject params = new JsonObject();
        // Unlike searchOuOrUsersByDimension, the page values are added here without any check, as
        // JSON strings.
        params.addProperty("currentpageindex", pageIndex);
        params.addProperty("pagesize", pageSize);
        if (!TextUtils.isEmpty(optimiz)) {
            params.addProperty("photourl_optimize", optimiz);
        }
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.getStarUsers(params.toString());
    }

    public static Observable<BaseData<JsonObject>> addStarUser(String userguid) {
        JsonObject params = new JsonObject();
        params.addProperty("objectguid", userguid);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.addStarUser(params.toString());
    }

    /**
     * Posts to staruser_delete_v8 through ContactApi.deleteStarUser, with the same objectguid body
     * that addStarUser sends.
     */
    public static Observable<BaseData<JsonObject>> removeStarUser(String userguid) {
        JsonObject params = new JsonObject();
        params.addProperty("objectguid", userguid);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.deleteStarUser(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getUserDetailByDimension(String dimensionguid, String guid,
                                                                   String seqId, String optimiz) {
        JsonObject params = new JsonObject();
        params.addProperty("dimensionguid", dimensionguid);
        // A non-empty guid wins and sequenceid is left out. Otherwise userguid is sent empty and
        // seqId carries the lookup: (d, null, "7", null) posts
        // {"dimensionguid":d,"userguid":"","sequenceid":"7"}.
        if (!TextUtils.isEmpty(guid)) {
            params.addProperty("userguid", guid);
        } else {
            params.addProperty("userguid", "");
            params.addProperty("sequenceid", seqId);
        }
        if (!TextUtils.isEmpty(optimiz)) {
            params.addProperty("photourl_optimize", optimiz);
        }
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.getUserDetailByDimension(params.toString());
    }

    public static Observable<BaseData<JsonObject>> editUserGroups(String groupGuid, String userGuid) {
        JsonObject params = new JsonObject();
        // The group id goes under selectactivegroupguid, not groupguid as the address-group
        // methods use.
        params.addProperty("selectactivegroupguid", groupGuid);
        params.addProperty("userguid", userGuid);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.editUserGroups(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getDimensionList() {
        JsonObject params = new JsonObject();
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.getDimensionList(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getOuAndUsersByDimension(String dimensionguid,
                                                                   String parentouguid, String optimiz) {
        JsonObject params = new JsonObject();
        params.addProperty("dimensionguid", dimensionguid);
        params.addProperty("parentouguid", parentouguid);
        if (!TextUtils.isEmpty(optimiz)) {
            params.addProperty("photourl_optimize", optimiz);
        }
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.getOuAndUsersByDimension(params.toString());
    }

    /**
     * params is posted as it stands; nothing here builds or checks it, so the caller must supply
     * the complete JSON text.
     */
    public static Observable<BaseData<JsonObject>> orderAddressGroups(String params) {

        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.orderAddressGroups(params);
    }

    public static Observable<BaseData<JsonObject>> getMyAddressGroupsV8(String type) {
        JsonObject params = new JsonObject();
        //type为public则为公共通讯录，为空则为私人通讯录
        params.addProperty("type", type == null ? "" : type);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.getMyAddressGroupsV8(params.toString());
    }

    public static Observable<BaseData<JsonObject>> changeSecondOuV8(String ouguid) {
        JsonObject params = new JsonObject();
        params.addProperty("ouguid", ouguid);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.changeSecondOuV8(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getSecondOuListV8() {
        JsonObject params = new JsonObject();
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.getSecondOuListV8(params.toString());
    }

    public static Observable<BaseData<JsonObject>> getDefaultSecondOuList() {
        JsonObject params = new JsonObject();
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.getDefaultSecondOuList(params.toString());
    }

    public static Observable<BaseData<JsonObject>> updateDefaultSecondOu(String defaultouguid) {
        JsonObject params = new JsonObject();
        params.addProperty("defaultouguid", defaultouguid);
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        return service.updateDefaultSecondOu(params.toString());
    }

    /**
     * The service is checked before params are built; with an empty optimiz the body is just {}.
     */
    public static Observable<BaseData<JsonObject>> getUserInfoV8(String optimiz) {
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        JsonObject params = new JsonObject();
        if (!TextUtils.isEmpty(optimiz)) {
            params.addProperty("photourl_optimize", optimiz);
        }
        return service.getUserInfoV8(params.toString());
    }

    /**
     * Sends only the new password; unlike changePassword, the body carries no loginid and no old
     * password.
     */
    public static Observable<BaseData<JsonObject>> resetPassword(String newpwd) {
        ContactApi service = AuthManager.createService(getBusinessUrl(), ContactApi.class);
        if (service == null)
            return null;
        JsonObject params = new JsonObject();
        params.addProperty("newpwd", newpwd);
        return service.resetPassword(params.toString());
    }
}
