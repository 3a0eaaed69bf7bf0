package com.quaralia.app.api;

import b.a.k;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import f.c.c_2;
import f.c.e_2;
import f.c.i;
import f.c.o;

/**
 * GesturePasswordRequests supplies each body as a JSON string named params.
 */
public interface GesturePasswordApi {

    @e_2
    @o(a = "enablegesturepassword")
    k<BaseData<JsonObject>> enableGesturePassword(@c_2(a = "params") String params);

    /**
     * This is the only call that takes a second value, clientId. It is also the only one typed
     * BaseData<Object> rather than BaseData<JsonObject>.
     */
    @e_2
    @o(a = "operationratelimit/validate")
    k<BaseData<Object>> validateOperationRateLimit(@i(a = "clientid") String clientId,@c_2(a = "params") String params);

    @e_2
    @o(a = "checkgesturepassword")
    k<BaseData<JsonObject>> checkGesturePassword(@c_2(a = "params") String params);

    @e_2
    @o(a = "uploadgesturepassword")
    k<BaseData<JsonObject>> uploadGesturePassword(@c_2(a = "params") String params);

    @e_2
    @o(a = "deletegesturepassword")
    k<BaseData<JsonObject>> deleteGesturePassword(@c_2(a = "params") String params);

    /**
     * AppFrameApi has the same path under framepub/, while this one has no prefix.
     */
    @e_2
    @o(a = "personal_sendshellsmsverifycode_mobile_v8")
    k<BaseData<JsonObject>> sendShellSmsVerifyCodeMobile(@c_2(a = "params") String params);

    @e_2
    @o(a = "personal_updatephonenum_v8")
    k<BaseData<JsonObject>> updatePhoneNum(@c_2(a = "params") String params);
}
