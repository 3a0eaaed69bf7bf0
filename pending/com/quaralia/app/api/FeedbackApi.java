package com.quaralia.app.api;

import b.a.k;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import f.c.c_2;
import f.c.e_2;
import f.c.o;

/**
 * Each call takes its JSON body as one string named params. DeviceReportRequests builds those
 * strings and chooses the base url.
 */
public interface FeedbackApi {

    @e_2
    @o(a = "checkuser")
    k<BaseData<JsonObject>> checkUser(@c_2(a = "params") String params);

    @e_2
    @o(a = "feedback")
    k<BaseData<JsonObject>> feedback(@c_2(a = "params") String params);

    @e_2
    @o(a = "checkmobileversion")
    k<BaseData<JsonObject>> checkMobileVersion(@c_2(a = "params") String params);

    @e_2
    @o(a = "addreliabledevice")
    k<BaseData<JsonObject>> addReliableDevice(@c_2(a = "params") String params);
}
