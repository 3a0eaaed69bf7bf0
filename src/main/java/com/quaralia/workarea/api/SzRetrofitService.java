/*
 * Declares the Retrofit endpoints that SzRequestApi calls. Each path is relative with no leading
 * "/", so it resolves under the path of whichever base URL the service was built with. Methods
 * come in three shapes: a form field "params" holding a JSON string, a form field map with an
 * explicit urlencoded header, and a raw JSON RequestBody. Observable methods deliver
 * BaseData<JsonObject>, while Call methods hand back the raw ResponseBody for the caller to parse.
 */
package com.quaralia.workarea.api;

import io.reactivex.Observable;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public interface SzRetrofitService {

    /**
     * The same interface is built against several base URLs, so each method only reaches its
     * server when SzRequestApi pairs it with the right base; getTabList goes to the provider base.
     */
    @FormUrlEncoded
    @POST("system/tablist")
    Observable<BaseData<JsonObject>> getTabList(@Field("params") String params);

    /**
     * FieldMap keys become form field names; SzRequestApi passes a single key, "params".
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @POST("smartcitysso/generateTicket")
    Call<ResponseBody> generateTicket(@FieldMap Map<String, String> params);

    /**
     * Body endpoints take a prebuilt RequestBody, so the media type the caller set decides the
     * Content-Type.
     */
    @POST("szystappcontroller/getOfficehalllist")
    Call<ResponseBody> getOfficehallList(@Body RequestBody json);

    @FormUrlEncoded
    @POST("smartcitysso/getCurrentLoginUser")
    Observable<BaseData<JsonObject>> getCurrentLoginUser(@Field("params") String params);

    @FormUrlEncoded
    @Headers("Content-Type:application/x-www-form-urlencoded;charset=UTF-8")
    @POST("memauthorize/updateAuthorize")
    Call<ResponseBody> updateAuthorize(@FieldMap Map<String, String> params);

    @POST("szystPolicy/getAppPicture")
    Call<ResponseBody> getAppPicture(@Body RequestBody json);

    @FormUrlEncoded
    @POST("smartcitysso/personalregister")
    Observable<BaseData<JsonObject>> personalRegister(@Field("params") String params);

    @POST("szystPolicy/getIndexPolicyAndPublishList")
    Call<ResponseBody> getIndexPolicyAndPublishList(@Body RequestBody json);

    @FormUrlEncoded
    @POST("smartcitysso/sendsmscodenew")
    Observable<BaseData<JsonObject>> sendVerifyCode(@Field("params") String params);

    @POST("szystPolicy/getAppActivity")
    Call<ResponseBody> getAppActivity(@Body RequestBody json);

    @FormUrlEncoded
    @POST("smartcitysso/binding")
    Observable<BaseData<JsonObject>> bindPhone(@Field("params") String params);

    @POST("license/getQrInfo")
    Call<ResponseBody> getQrInfo(@Body RequestBody json);

    /**
     * The device number and username arrive inside the JSON string; the server sees only one form
     * field.
     */
    @FormUrlEncoded
    @POST("mem/updateiosdevicenum")
    Observable<BaseData<JsonObject>> updateDeviceNumber(@Field("params") String params);

    @POST("license/getConfirmedCompanyInfo")
    Call<ResponseBody> getConfirmedCompanyInfo(@Body RequestBody json);

    @FormUrlEncoded
    @POST("error/uploadappdownloadtag")
    Observable<BaseData<JsonObject>> uploadAppDownloadTag(@Field("params") String params);

    @FormUrlEncoded
    @POST("tyxx/countPortalMessage")
    Observable<BaseData<JsonObject>> getPortalMessageCount(@Field("params") String params);

    /**
     * Built like the other single-field "params" form methods, but it returns a raw Call rather
     * than an Observable.
     */
    @FormUrlEncoded
    @POST("szapplication/getDesktopQuickConfigList")
    Call<ResponseBody> getDesktopQuickConfigList(@Field("params") String params);

    @FormUrlEncoded
    @POST("smartcitysso/getverifyimg")
    Observable<BaseData<JsonObject>> getVerifyImage(@Field("params")String params);
}
