package com.quaralia.dailyrecords.restapi;

import b.a.k;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import f.c.l;
import f.c.o;
import f.c.q;

import okhttp3.w;

/**
 * 上传的 api 接口类
 *
 */

public interface IUploadApi {

    @l
    @o(a = "point/uploadpoint")
    k<BaseData<JsonObject>> uploadLog(
            @q w.b_2 params,
            @q w.b_2 file
    );
}
