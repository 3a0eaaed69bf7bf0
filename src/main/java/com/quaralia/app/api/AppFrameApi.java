/*
 * Declares Retrofit POST endpoints for app startup, login, SMS verification, password reset,
 * portal and tab data, user cards, the app center, update checks, error upload and user auth
 * codes. Each returns an RxJava Observable of a BaseData-wrapped body. Apart from uploadError,
 * every method is form-url-encoded and sends its whole request as one string in the form field
 * named params, so callers serialize their arguments before the call. Paths are relative and
 * resolve against the base url of the Retrofit instance that implements this interface.
 */
package com.quaralia.app.api;

import io.reactivex.Observable;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface AppFrameApi {

    /**
     * The body comes back as an untyped Map rather than a JsonObject. getCommonUserAuthCode
     * returns the same shape and differs only by the common/ path prefix instead of frame/.
     */
    @FormUrlEncoded
    @POST("frame/getUserAuthCode")
    Observable<BaseData<Map<String, Object>>> getFrameUserAuthCode(@Field("params") String params);

    @FormUrlEncoded
    @POST("error/uploadappdownloadtag")
    Observable<BaseData<JsonObject>> uploadAppDownloadTag(@Field("params") String params);

    /**
     * The Java parameter is named appGuid, but its value still goes out in the params field like
     * every other form call here.
     */
    @FormUrlEncoded
    @POST("system/appstartparams")
    Observable<BaseData<JsonObject>> getAppStartParams(@Field("params") String appGuid);

    /**
     * This is the only call that does not take a JSON string. params is a RequestBody and the file is a
     * MultipartBody.Part, both built by the caller, and the annotations are Multipart and Part instead of
     * FormUrlEncoded and Field.
     */
    @Multipart
    @POST("error/uploaderror")
    Observable<BaseData<String>> uploadError(@Part("params") RequestBody params, @Part MultipartBody.Part file);

    /**
     * The body is typed as UpdateBean, so the converter maps the response straight into that
     * class. checkGrayUpdate below shares this type and differs only in its path.
     */
    @FormUrlEncoded
    @POST("update/checkappupdate")
    Observable<BaseData<UpdateBean>> checkAppUpdate(@Field("params") String params);

    @FormUrlEncoded
    @POST("update/checkgrayupdate")
    Observable<BaseData<UpdateBean>> checkGrayUpdate(@Field("params") String params);

    /**
     * The mobilelogin group covers login-id checks, sending and verifying SMS codes, resetting and
     * checking passwords, hot start and device-code calls. All of them share the same single-field
     * form shape.
     */
    @FormUrlEncoded
    @POST("mobilelogin/checkloginid")
    Observable<BaseData<JsonObject>> checkLoginId(@Field("params") String params);

    @FormUrlEncoded
    @POST("mobilelogin/getsmscode")
    Observable<BaseData<JsonObject>> getSmsCode(@Field("params") String params);

    @FormUrlEncoded
    @POST("mobilelogin/verifysmscode")
    Observable<BaseData<JsonObject>> verifySmsCode(@Field("params") String params);

    @FormUrlEncoded
    @POST("mobilelogin/resetpwd")
    Observable<BaseData<JsonObject>> resetPwd(@Field("params") String params);

    @FormUrlEncoded
    @POST("mobilelogin/apphotstart")
    Observable<BaseData<JsonObject>> appHotStart(@Field("params") String params);

    @FormUrlEncoded
    @POST("mobilelogin/addreliablebydevicecode")
    Observable<BaseData<JsonObject>> addReliableByDeviceCode(@Field("params") String params);

    @FormUrlEncoded
    @POST("mobilelogin/getdevicecode")
    Observable<BaseData<JsonObject>> getDeviceCode(@Field("params") String params);

    @FormUrlEncoded
    @POST("mobilelogin/checkpassword")
    Observable<BaseData<JsonObject>> checkPassword(@Field("params") String params);

    @FormUrlEncoded
    @POST("system/getportal")
    Observable<BaseData<JsonObject>> getPortal(@Field("params") String params);

    @FormUrlEncoded
    @POST("system/getcardbyprotalguid")
    Observable<BaseData<JsonObject>> getCardByPortalGuid(@Field("params") String params);

    @FormUrlEncoded
    @POST("appcenter/getmyapplicationfornative")
    Observable<BaseData<JsonObject>> getMyApplicationForNative(@Field("params") String params);

    @FormUrlEncoded
    @POST("system/appquickstart")
    Observable<BaseData<JsonObject>> appQuickStart(@Field("params") String params);

    /**
     * getTabList and getPortalTabs post to the same system/tablist path with the same field and
     * return type, so either name issues an identical request.
     */
    @FormUrlEncoded
    @POST("system/tablist")
    Observable<BaseData<JsonObject>> getTabList(@Field("params") String params);

    @FormUrlEncoded
    @POST("system/tablist")
    Observable<BaseData<JsonObject>> getPortalTabs(@Field("params") String params);

    @FormUrlEncoded
    @POST("usercard/getcanoperatecard")
    Observable<BaseData<JsonObject>> getCanOperateCard(@Field("params") String params);

    @FormUrlEncoded
    @POST("usercard/ordermycard")
    Observable<BaseData<JsonObject>> orderMyCard(@Field("params") String params);

    @FormUrlEncoded
    @POST("appcenter/getallapplicationforsearch")
    Observable<BaseData<JsonObject>> getAllApplicationForSearch(@Field("params") String params);

    @FormUrlEncoded
    @POST("appcenter/addmyapplication")
    Observable<BaseData<JsonObject>> addMyApplication(@Field("params") String params);

    @FormUrlEncoded
    @POST("appcenter/delmyapplication")
    Observable<BaseData<JsonObject>> delMyApplication(@Field("params") String params);

    /**
     * The four framepub calls below end their paths in _v8. The mobile and id variants of the SMS
     * send differ only by path, and both take the same single params string.
     */
    @FormUrlEncoded
    @POST("framepub/personal_sendshellsmsverifycode_mobile_v8")
    Observable<BaseData<JsonObject>> sendShellSmsVerifyCodeMobile(@Field("params") String params);

    @FormUrlEncoded
    @POST("framepub/personal_sendshellsmsverifycode_id_v8")
    Observable<BaseData<JsonObject>> sendShellSmsVerifyCodeId(@Field("params") String params);

    @FormUrlEncoded
    @POST("framepub/personal_checkshellsmsverifycode_v8")
    Observable<BaseData<JsonObject>> checkShellSmsVerifyCode(@Field("params") String params);

    @FormUrlEncoded
    @POST("framepub/personal_resetpassword_v8")
    Observable<BaseData<JsonObject>> resetPasswordV8(@Field("params") String params);

    @FormUrlEncoded
    @POST("common/getUserAuthCode")
    Observable<BaseData<Map<String, Object>>> getCommonUserAuthCode(@Field("params") String params);
}
