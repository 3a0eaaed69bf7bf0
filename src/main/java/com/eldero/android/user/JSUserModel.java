/*
 * Looks up the user behind a stored token with a form POST and clears the local "ntbtUserInfo"
 * cache. The response counts as successful only when retcode is "000000". Its "data" field is then
 * decrypted, parsed as JSON, and given back with the caller's token added. Any parse or decrypt
 * error collapses into a generic -1 failure.
 */
package com.eldero.android.user;

import android.content.Context;

import com.eldero.android.utils.Constant;
import com.eldero.android.utils.CryptoUtils;
import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utils.request.NewHttpUtils;
import com.eldero.android.utilslibrary.UtilsInit;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JSUserModel {

    //根据token获取用户信息
    public void requestFrUserInfo(String userInfo, RequestCallBack<JSONObject> callBack) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", "YOUR_APP_ID");
        params.put("servicename", "findCorUserByToken");
        // userInfo is the raw stored JSON string, sent unchanged as one form field.
        params.put("params", userInfo);
        // upForms attaches the map before execute sends the request. The callback below runs when
        // the request completes, after this method has returned.
        NewHttpUtils.jpaasPost(Constant.JSZW_URL, "jis", "findCorUserByToken", "", false)
                .upForms(params).execute(new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String body) {
                        try {
                            JSONObject object = new JSONObject(body);
                            String retcode = object.optString("retcode", "");
                            if ("000000".equals(retcode)) {
                                String data = object.optString("data", "");
                                // "data" arrives encrypted, so it must be decrypted before it can
                                // be parsed as JSON.
                                String dealData = CryptoUtils.decrypt("YOUR_DECRYPT_KEY", data);
                                JSONObject dataObject = new JSONObject(dealData);
                                // The token is re-read from the original input and put into the
                                // result, so the caller's object still carries the token used for
                                // the lookup.
                                JSONObject frJson = new JSONObject(userInfo);
                                dataObject.put("token", frJson.optString("token", ""));
                                if (callBack != null) {
                                    callBack.onSuccess(dataObject);
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onFail(-1, "请求失败");
                                }
                            }
                        } catch (Exception e) {
                            if (callBack != null) {
                                callBack.onFail(-1, "请求失败");
                            }
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(int code, String error) {
                        if (callBack != null) {
                            // Transport-level failures keep their original code and message,
                            // unlike the -1 used above.
                            callBack.onFail(code, error);
                        }
                    }
                });
    }

    //删除jssdklib本地缓存的用户信息
    public void clearJSSDKCache() {
        // Only the "ntbtUserInfo" key is removed, and the write is asynchronous.
        UtilsInit.getApp().getSharedPreferences("jssdk_sp", Context.MODE_PRIVATE).edit().remove("ntbtUserInfo").apply();
    }
}
