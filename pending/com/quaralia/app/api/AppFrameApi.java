package com.quaralia.app.api;

import b.a.k;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import f.c.c_2;
import f.c.e_2;
import f.c.l;
import f.c.o;
import f.c.q;

import java.util.Map;

import okhttp3.ab;
import okhttp3.w;

/**
 * Unlike FeedbackApi and GesturePasswordApi, every path here starts with a prefix segment such as
 * frame/, system/ or mobilelogin/.
 */
public interface AppFrameApi {

    /**
     * This has the same result type as getCommonUserAuthCode, and only the prefix differs: frame/
     * here, common/ there.
     */
    @e_2
    @o(a = "frame/getUserAuthCode")
    k<BaseData<Map<String, Object>>> getFrameUserAuthCode(@c_2(a = "params") String params);

    @e_2
    @o(a = "error/uploadappdownloadtag")
    k<BaseData<JsonObject>> uploadAppDownloadTag(@c_2(a = "params") String params);

    /**
     * appGuid is sent directly as the params value, with no wrapping in this interface.
     */
    @e_2
    @o(a = "system/appstartparams")
    k<BaseData<JsonObject>> getAppStartParams(@c_2(a = "params") String appGuid);

    /**
     * This is the only call that does not take a JSON string. params is an ab and the file is a
     * w.b_2, both built by the caller, and the annotations are l and q instead of e_2 and c_2.
     */
    @l
    @o(a = "error/uploaderror")
    k<BaseData<String>> uploadError(@q(a = "params") ab params, @q w.b_2 file);

    /**
     * Both update checks return BaseData<UpdateBean> instead of a JsonObject.
     */
    @e_2
    @o(a = "update/checkappupdate")
    k<BaseData<UpdateBean>> checkAppUpdate(@c_2(a = "params") String params);

    @e_2
    @o(a = "update/checkgrayupdate")
    k<BaseData<UpdateBean>> checkGrayUpdate(@c_2(a = "params") String params);

    @e_2
    @o(a = "mobilelogin/checkloginid")
    k<BaseData<JsonObject>> checkLoginId(@c_2(a = "params") String params);

    @e_2
    @o(a = "mobilelogin/getsmscode")
    k<BaseData<JsonObject>> getSmsCode(@c_2(a = "params") String params);

    @e_2
    @o(a = "mobilelogin/verifysmscode")
    k<BaseData<JsonObject>> verifySmsCode(@c_2(a = "params") String params);

    @e_2
    @o(a = "mobilelogin/resetpwd")
    k<BaseData<JsonObject>> resetPwd(@c_2(a = "params") String params);

    @e_2
    @o(a = "mobilelogin/apphotstart")
    k<BaseData<JsonObject>> appHotStart(@c_2(a = "params") String params);

    @e_2
    @o(a = "mobilelogin/addreliablebydevicecode")
    k<BaseData<JsonObject>> addReliableByDeviceCode(@c_2(a = "params") String params);

    @e_2
    @o(a = "mobilelogin/getdevicecode")
    k<BaseData<JsonObject>> getDeviceCode(@c_2(a = "params") String params);

    @e_2
    @o(a = "mobilelogin/checkpassword")
    k<BaseData<JsonObject>> checkPassword(@c_2(a = "params") String params);

    @e_2
    @o(a = "system/getportal")
    k<BaseData<JsonObject>> getPortal(@c_2(a = "params") String params);

    /**
     * The path spells "protal", unlike the method name, so renaming the method leaves the sent
     * path unchanged.
     */
    @e_2
    @o(a = "system/getcardbyprotalguid")
    k<BaseData<JsonObject>> getCardByPortalGuid(@c_2(a = "params") String params);

    @e_2
    @o(a = "appcenter/getmyapplicationfornative")
    k<BaseData<JsonObject>> getMyApplicationForNative(@c_2(a = "params") String params);

    @e_2
    @o(a = "system/appquickstart")
    k<BaseData<JsonObject>> appQuickStart(@c_2(a = "params") String params);

    @e_2
    @o(a = "system/tablist")
    k<BaseData<JsonObject>> getTabList(@c_2(a = "params") String params);

    @e_2
    @o(a = "usercard/getcanoperatecard")
    k<BaseData<JsonObject>> getCanOperateCard(@c_2(a = "params") String params);

    @e_2
    @o(a = "usercard/ordermycard")
    k<BaseData<JsonObject>> orderMyCard(@c_2(a = "params") String params);

    @e_2
    @o(a = "appcenter/getallapplicationforsearch")
    k<BaseData<JsonObject>> getAllApplicationForSearch(@c_2(a = "params") String params);

    @e_2
    @o(a = "appcenter/addmyapplication")
    k<BaseData<JsonObject>> addMyApplication(@c_2(a = "params") String params);

    @e_2
    @o(a = "appcenter/delmyapplication")
    k<BaseData<JsonObject>> delMyApplication(@c_2(a = "params") String params);

    /**
     * The framepub/ _v8 paths match the GesturePasswordApi names, which carry no prefix. The
     * server path reached depends on which interface is used.
     */
    @e_2
    @o(a = "framepub/personal_sendshellsmsverifycode_mobile_v8")
    k<BaseData<JsonObject>> sendShellSmsVerifyCodeMobile(@c_2(a = "params") String params);

    @e_2
    @o(a = "framepub/personal_sendshellsmsverifycode_id_v8")
    k<BaseData<JsonObject>> sendShellSmsVerifyCodeId(@c_2(a = "params") String params);

    @e_2
    @o(a = "framepub/personal_checkshellsmsverifycode_v8")
    k<BaseData<JsonObject>> checkShellSmsVerifyCode(@c_2(a = "params") String params);

    @e_2
    @o(a = "framepub/personal_resetpassword_v8")
    k<BaseData<JsonObject>> resetPasswordV8(@c_2(a = "params") String params);

    @e_2
    @o(a = "common/getUserAuthCode")
    k<BaseData<Map<String, Object>>> getCommonUserAuthCode(@c_2(a = "params") String params);
}
