package com.quaralia.ejs.net;

import b.a.k;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.ejs.epth5.bean.Epth5CardDetailBean;
import com.quaralia.ejs.epth5.bean.Epth5DetailBean;
import com.google.gson.JsonObject;

import f.c.o;

/**
 * Every call takes one JSON string named params. Depending on the caller, paths resolve against
 * the applet host or the common base URL.
 */
public interface MpService {

    /**
     * 获取小程序详情
     *
     * @param params 请求参数
     * @return 小程序详情
     */
    @f.c.e_2
    @o(a = "mp/getmpdetail")
    k<BaseData<Epth5DetailBean>> requestMpDetail(@f.c.c_2(a = "params") String params);

    /**
     * 获取卡包详情
     *
     * @param params 请求参数
     * @return 卡包详情
     */
    @f.c.e_2
    @o(a = "mp/getcardmpdetail")
    k<BaseData<Epth5CardDetailBean>> requestCardMpDetail(@f.c.c_2(a = "params") String params);

    /**
     * 获取应用详情
     *
     * @param params 请求参数
     * @return 应用详情
     */
    @f.c.e_2
    @o(a = "appcenter/getapplicationdetail")
    k<BaseData<JsonObject>> requestApplicationDetail(@f.c.c_2(a = "params") String params);

}
