package com.quaralia.message.api;

import b.a.k;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import f.c.c_2;
import f.c.e_2;
import f.c.o;

/**
 * Every endpoint takes the whole request as one JSON string built by MessageApiClient. Each reply
 * is a JsonObject wrapped in BaseData.
 */
public interface MessageApi {

    @e_2
    @o(a = "listfirstmessageeachtype_v7")
    public k<BaseData<JsonObject>> listFirstMessageEachType(@c_2(a = "params") String params);

    @e_2
    @o(a = "listmessagebytype_v7")
    public k<BaseData<JsonObject>> listMessageByType(@c_2(a = "params") String params);

    @e_2
    @o(a = "setistop_v7")
    public k<BaseData<JsonObject>> setIstop(@c_2(a = "params") String params);

    @e_2
    @o(a = "setstatus_v7")
    public k<BaseData<JsonObject>> setStatus(@c_2(a = "params") String params);

    @e_2
    @o(a = "delmessage_v7")
    public k<BaseData<JsonObject>> delMessage(@c_2(a = "params") String params);

    @e_2
    @o(a = "setisenable_v7")
    public k<BaseData<JsonObject>> setIsEnable(@c_2(a = "params") String params);

    @e_2
    @o(a = "getisenable_v7")
    public k<BaseData<JsonObject>> getIsEnable(@c_2(a = "params") String params);

    @e_2
    @o(a = "delmessagebytype_v7")
    public k<BaseData<JsonObject>> delMessageByType(@c_2(a = "params") String params);

    @e_2
    @o(a = "getstatus_v7")
    public k<BaseData<JsonObject>> getStatus(@c_2(a = "params") String params);


    @e_2
    @o(a = "listallmessagetype_v7")
    public k<BaseData<JsonObject>> listAllMessageType(@c_2(a = "params") String params);

    @e_2
    @o(a = "listallmessagebytype_v7")
    public k<BaseData<JsonObject>> listAllMessageByType(@c_2(a = "params") String params);

    /**
     * 根据type(消息类别)更新消息列表
     */
    @e_2
    @o(a = "updateallmessagebytype_v7")
    public k<BaseData<JsonObject>> updateAllMessageByType(@c_2(a = "params") String params);

    /**
     * 推送Notification需要消息表中的身份怎么生成和ChannelId两个属性
     */
    @e_2
    @o(a = "updateiosdevicenum_v7")
    public k<BaseData<JsonObject>> updateIosDeviceNum(@c_2(a = "params") String params);
}
