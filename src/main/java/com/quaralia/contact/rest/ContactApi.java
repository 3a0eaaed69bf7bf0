/*
 * Declares the Retrofit contract for the contact directory that ContactClient calls: user and unit
 * lookups, personal details and passwords, address groups and members, second units, dimensions
 * and starred users. Every method except uploadPersonalPhotoV7 is a form-url-encoded POST whose
 * only field, "params", carries JSON text; uploadPersonalPhotoV7 sends multipart parts instead.
 * Each returns an RxJava Observable of BaseData<JsonObject>, and the request runs when that
 * Observable is subscribed. Paths ending in _v7 and _v8 sit side by side, and several operations
 * exist in both forms.
 */
package com.quaralia.contact.rest;

import io.reactivex.Observable;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * 通讯录描述接口
 */
public interface ContactApi {

    /**
     * Receives the objectguid body that ContactClient.removeStarUser builds, the same body
     * addStarUser sends to staruser_add_v8.
     */
    @FormUrlEncoded
    @POST("staruser_delete_v8")
    Observable<BaseData<JsonObject>> deleteStarUser(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getuserdetail_dimension_v8")
    Observable<BaseData<JsonObject>> getUserDetailByDimension(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_editusergrouplist_v8")
    Observable<BaseData<JsonObject>> editUserGroups(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getdimensionlist_v8")
    Observable<BaseData<JsonObject>> getDimensionList(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getouanduserlist_dimension_v8")
    Observable<BaseData<JsonObject>> getOuAndUsersByDimension(@Field("params") String params);

    /**
     * The body is whatever JSON text ContactClient.orderAddressGroups is handed; no field names
     * are fixed on this side.
     */
    @FormUrlEncoded
    @POST("frame_myaddressgroup_order_v8")
    Observable<BaseData<JsonObject>> orderAddressGroups(@Field("params") String params);

    /**
     * Fed a free type string by ContactClient.getMyAddressGroupsV8, whereas the _v7
     * getMyAddressGroups only ever receives "public" or an empty string.
     */
    @FormUrlEncoded
    @POST("frame_myaddressgrouplist_v8")
    Observable<BaseData<JsonObject>> getMyAddressGroupsV8(@Field("params") String params);

    /**
     * The _v8 form of changeSecondOu; ContactClient sends it only ouguid, without userguid.
     */
    @FormUrlEncoded
    @POST("user_changesecondou_v8")
    Observable<BaseData<JsonObject>> changeSecondOuV8(@Field("params") String params);

    @FormUrlEncoded
    @POST("user_getsecondoulist_v8")
    Observable<BaseData<JsonObject>> getSecondOuListV8(@Field("params") String params);

    @FormUrlEncoded
    @POST("user_getdefaultsecondoulist_v8")
    Observable<BaseData<JsonObject>> getDefaultSecondOuList(@Field("params") String params);

    @FormUrlEncoded
    @POST("user_updatedefaultsecondou_v8")
    Observable<BaseData<JsonObject>> updateDefaultSecondOu(@Field("params") String params);

    /**
     * Shares the getuserinfo_guid path with getUserInfo in its _v8 form. ContactClient may add
     * photourl_optimize here, while getUserInfo always receives {}.
     */
    @FormUrlEncoded
    @POST("getuserinfo_guid_v8")
    Observable<BaseData<JsonObject>> getUserInfoV8(@Field("params") String params);

    @FormUrlEncoded
    @POST("personal_resetpassword_v8")
    Observable<BaseData<JsonObject>> resetPassword(@Field("params") String params);

    @FormUrlEncoded
    @POST("getuserinfo_guid_v7")
    Observable<BaseData<JsonObject>> getUserInfo(@Field("params") String params);

    /**
     * Multipart rather than form-encoded: the part list goes out as given.
     * ContactClient.uploadPersonalPhoto fills it with a piccontenttype field followed by the file
     * part.
     */
    @Multipart
    @POST("personalphoto_edit2_v7")
    Observable<BaseData<JsonObject>> uploadPersonalPhotoV7(@Part List<MultipartBody.Part> parts);

    @FormUrlEncoded
    @POST("address_getoudetail_v7")
    Observable<BaseData<JsonObject>> getOuDetail(@Field("params") String params);

    /**
     * Uses the same endpoint name as OuUserService.fetchAllUsers, but this form returns
     * BaseData<JsonObject> instead of Call<ResponseBody>.
     */
    @FormUrlEncoded
    @POST("address_getalluserlist_v7")
    Observable<BaseData<JsonObject>> getAllUsers(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getoulistwithuser_v7")
    Observable<BaseData<JsonObject>> getOuListWithUsers(@Field("params") String params);

    /**
     * The _v8 form of getOuListWithUsers; both receive the same {"ouguid":...} body.
     */
    @FormUrlEncoded
    @POST("address_getoulistwithuser_v8")
    Observable<BaseData<JsonObject>> getOuListWithUsersV8(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getallparentou_v7")
    Observable<BaseData<JsonObject>> getAllParentOus(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getuserdetail_v7")
    Observable<BaseData<JsonObject>> getUserDetail(@Field("params") String params);

    /**
     * Receives a keyword and integer paging from ContactClient.searchUsers, whereas
     * searchOuOrUsersByDimension gets its paging as optional strings.
     */
    @FormUrlEncoded
    @POST("address_searchuserbycondition_v7")
    Observable<BaseData<JsonObject>> searchUsers(@Field("params") String params);

    @FormUrlEncoded
    @POST("personal_getdetail_v7")
    Observable<BaseData<JsonObject>> getPersonalDetail(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getuserdetail_seqid_v7")
    Observable<BaseData<JsonObject>> getUserDetailBySequenceId(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_getuserinfolist_v7")
    Observable<BaseData<JsonObject>> getUserInfoList(@Field("params") String params);

    /**
     * The body holds a single key chosen by the caller of ContactClient.editPersonalInfo, so this
     * one path edits any one field.
     */
    @FormUrlEncoded
    @POST("personalinfo_edit_v7")
    Observable<BaseData<JsonObject>> editPersonalInfo(@Field("params") String params);

    @FormUrlEncoded
    @POST("personalpasswod_edit_v7")
    Observable<BaseData<JsonObject>> changePassword(@Field("params") String params);

    /**
     * Takes the picture inline as a piccontent string inside params, unlike the multipart
     * uploadPersonalPhotoV7.
     */
    @FormUrlEncoded
    @POST("personalphoto_edit_v7")
    Observable<BaseData<JsonObject>> editPersonalPhoto(@Field("params") String params);

    @FormUrlEncoded
    @POST("frame_myaddressgrouplist_v7")
    Observable<BaseData<JsonObject>> getMyAddressGroups(@Field("params") String params);

    @FormUrlEncoded
    @POST("frame_myaddressbooklist_v7")
    Observable<BaseData<JsonObject>> getMyAddressBook(@Field("params") String params);

    @FormUrlEncoded
    @POST("frame_myaddressgroup_add_v7")
    Observable<BaseData<JsonObject>> addAddressGroup(@Field("params") String params);

    @FormUrlEncoded
    @POST("frame_myaddressgroup_edit_v7")
    Observable<BaseData<JsonObject>> editAddressGroup(@Field("params") String params);

    @FormUrlEncoded
    @POST("frame_myaddressgroup_delete_v7")
    Observable<BaseData<JsonObject>> deleteAddressGroup(@Field("params") String params);

    /**
     * Both the add and the delete member calls take groupguid plus objectguid, in identical
     * bodies.
     */
    @FormUrlEncoded
    @POST("frame_myaddressbook_add_v7")
    Observable<BaseData<JsonObject>> addAddressBookMember(@Field("params") String params);

    @FormUrlEncoded
    @POST("frame_myaddressbook_delete_v7")
    Observable<BaseData<JsonObject>> removeAddressBookMember(@Field("params") String params);

    @FormUrlEncoded
    @POST("user_getsecondoulist_v7")
    Observable<BaseData<JsonObject>> getSecondOuList(@Field("params") String params);

    @FormUrlEncoded
    @POST("user_changesecondou_v7")
    Observable<BaseData<JsonObject>> changeSecondOu(@Field("params") String params);

    @FormUrlEncoded
    @POST("address_searchouoruserbycondition_dimension_v8")
    Observable<BaseData<JsonObject>> searchOuOrUsersByDimension(@Field("params") String params);

    @FormUrlEncoded
    @POST("staruser_list_v8")
    Observable<BaseData<JsonObject>> getStarUsers(@Field("params") String params);

    @FormUrlEncoded
    @POST("staruser_add_v8")
    Observable<BaseData<JsonObject>> addStarUser(@Field("params") String params);
}
