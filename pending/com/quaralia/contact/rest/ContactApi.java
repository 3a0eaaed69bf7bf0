package com.quaralia.contact.rest;

import b.a.k;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import f.c.c_2;
import f.c.e_2;
import f.c.l;
import f.c.o;
import f.c.q;

import java.util.List;

import okhttp3.w;

/**
 * 通讯录描述接口
 */
public interface ContactApi {

    /**
     * Every method except uploadPersonalPhotoV7 takes one JSON text as "params". All of them
     * return the same BaseData<JsonObject> type, so the endpoint name in the annotation is the
     * only thing that tells the calls apart.
     */
    @e_2
    @o(a = "staruser_delete_v8")
    k<BaseData<JsonObject>> deleteStarUser(@c_2(a = "params") String params);

    @e_2
    @o(a = "address_getuserdetail_dimension_v8")
    k<BaseData<JsonObject>> getUserDetailByDimension(@c_2(a = "params") String params);

    @e_2
    @o(a = "address_editusergrouplist_v8")
    k<BaseData<JsonObject>> editUserGroups(@c_2(a = "params") String params);

    @e_2
    @o(a = "address_getdimensionlist_v8")
    k<BaseData<JsonObject>> getDimensionList(@c_2(a = "params") String params);

    @e_2
    @o(a = "address_getouanduserlist_dimension_v8")
    k<BaseData<JsonObject>> getOuAndUsersByDimension(@c_2(a = "params") String params);

    @e_2
    @o(a = "frame_myaddressgroup_order_v8")
    k<BaseData<JsonObject>> orderAddressGroups(@c_2(a = "params") String params);

    @e_2
    @o(a = "frame_myaddressgrouplist_v8")
    k<BaseData<JsonObject>> getMyAddressGroupsV8(@c_2(a = "params") String params);

    @e_2
    @o(a = "user_changesecondou_v8")
    k<BaseData<JsonObject>> changeSecondOuV8(@c_2(a = "params") String params);

    @e_2
    @o(a = "user_getsecondoulist_v8")
    k<BaseData<JsonObject>> getSecondOuListV8(@c_2(a = "params") String params);

    @e_2
    @o(a = "user_getdefaultsecondoulist_v8")
    k<BaseData<JsonObject>> getDefaultSecondOuList(@c_2(a = "params") String params);

    @e_2
    @o(a = "user_updatedefaultsecondou_v8")
    k<BaseData<JsonObject>> updateDefaultSecondOu(@c_2(a = "params") String params);

    /**
     * This is the v8 form of the getUserInfo endpoint. Both forms are kept, and ContactClient
     * calls each one separately. The same pairing holds for the second-ou list, change-second-ou,
     * address group list and ou-with-user calls.
     */
    @e_2
    @o(a = "getuserinfo_guid_v8")
    k<BaseData<JsonObject>> getUserInfoV8(@c_2(a = "params") String params);

    @e_2
    @o(a = "personal_resetpassword_v8")
    k<BaseData<JsonObject>> resetPassword(@c_2(a = "params") String params);

    @e_2
    @o(a = "getuserinfo_guid_v7")
    k<BaseData<JsonObject>> getUserInfo(@c_2(a = "params") String params);

    /**
     * Takes a list of parts instead of a params string. ContactClient.uploadPersonalPhoto builds
     * the list as a "piccontenttype" part followed by a "file" part.
     */
    @l
    @o(a = "personalphoto_edit2_v7")
    k<BaseData<JsonObject>> uploadPersonalPhotoV7(@q List<w.b_2> parts);

    @e_2
    @o(a = "address_getoudetail_v7")
    k<BaseData<JsonObject>> getOuDetail(@c_2(a = "params") String params);

    /**
     * Uses the same endpoint name as OuUserService.fetchAllUsers, but this form returns
     * BaseData<JsonObject> instead of f.b_2<ad>.
     */
    @e_2
    @o(a = "address_getalluserlist_v7")
    k<BaseData<JsonObject>> getAllUsers(@c_2(a = "params") String params);

    @e_2
    @o(a = "address_getoulistwithuser_v7")
    k<BaseData<JsonObject>> getOuListWithUsers(@c_2(a = "params") String params);

    @e_2
    @o(a = "address_getoulistwithuser_v8")
    k<BaseData<JsonObject>> getOuListWithUsersV8(@c_2(a = "params") String params);

    @e_2
    @o(a = "address_getallparentou_v7")
    k<BaseData<JsonObject>> getAllParentOus(@c_2(a = "params") String params);

    @e_2
    @o(a = "address_getuserdetail_v7")
    k<BaseData<JsonObject>> getUserDetail(@c_2(a = "params") String params);

    @e_2
    @o(a = "address_searchuserbycondition_v7")
    k<BaseData<JsonObject>> searchUsers(@c_2(a = "params") String params);

    @e_2
    @o(a = "personal_getdetail_v7")
    k<BaseData<JsonObject>> getPersonalDetail(@c_2(a = "params") String params);

    @e_2
    @o(a = "address_getuserdetail_seqid_v7")
    k<BaseData<JsonObject>> getUserDetailBySequenceId(@c_2(a = "params") String params);

    @e_2
    @o(a = "address_getuserinfolist_v7")
    k<BaseData<JsonObject>> getUserInfoList(@c_2(a = "params") String params);

    @e_2
    @o(a = "personalinfo_edit_v7")
    k<BaseData<JsonObject>> editPersonalInfo(@c_2(a = "params") String params);

    @e_2
    @o(a = "personalpasswod_edit_v7")
    k<BaseData<JsonObject>> changePassword(@c_2(a = "params") String params);

    /**
     * Sends the picture inside the JSON text, unlike uploadPersonalPhotoV7, which sends the file
     * as its own part.
     */
    @e_2
    @o(a = "personalphoto_edit_v7")
    k<BaseData<JsonObject>> editPersonalPhoto(@c_2(a = "params") String params);

    @e_2
    @o(a = "frame_myaddressgrouplist_v7")
    k<BaseData<JsonObject>> getMyAddressGroups(@c_2(a = "params") String params);

    @e_2
    @o(a = "frame_myaddressbooklist_v7")
    k<BaseData<JsonObject>> getMyAddressBook(@c_2(a = "params") String params);

    @e_2
    @o(a = "frame_myaddressgroup_add_v7")
    k<BaseData<JsonObject>> addAddressGroup(@c_2(a = "params") String params);

    @e_2
    @o(a = "frame_myaddressgroup_edit_v7")
    k<BaseData<JsonObject>> editAddressGroup(@c_2(a = "params") String params);

    @e_2
    @o(a = "frame_myaddressgroup_delete_v7")
    k<BaseData<JsonObject>> deleteAddressGroup(@c_2(a = "params") String params);

    @e_2
    @o(a = "frame_myaddressbook_add_v7")
    k<BaseData<JsonObject>> addAddressBookMember(@c_2(a = "params") String params);

    @e_2
    @o(a = "frame_myaddressbook_delete_v7")
    k<BaseData<JsonObject>> removeAddressBookMember(@c_2(a = "params") String params);

    @e_2
    @o(a = "user_getsecondoulist_v7")
    k<BaseData<JsonObject>> getSecondOuList(@c_2(a = "params") String params);

    @e_2
    @o(a = "user_changesecondou_v7")
    k<BaseData<JsonObject>> changeSecondOu(@c_2(a = "params") String params);

    @e_2
    @o(a = "address_searchouoruserbycondition_dimension_v8")
    k<BaseData<JsonObject>> searchOuOrUsersByDimension(@c_2(a = "params") String params);

    /**
     * Star user list, add and delete all identify the user by the "objectguid" key that
     * ContactClient sets.
     */
    @e_2
    @o(a = "staruser_list_v8")
    k<BaseData<JsonObject>> getStarUsers(@c_2(a = "params") String params);

    @e_2
    @o(a = "staruser_add_v8")
    k<BaseData<JsonObject>> addStarUser(@c_2(a = "params") String params);
}
