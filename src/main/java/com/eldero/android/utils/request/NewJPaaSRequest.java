/*
 * Fetches data from a gateway through two chained form posts. The parameters are first sent to
 * createsign.do to obtain a signature, and then the signed map is sent to gateway, whose data
 * field is returned. The business content comes either from a JSON string given through
 * upForms(String) or from the collected form fields with defaults filled in. A non-empty token
 * becomes a header that is attached to both posts and kept for later calls, and the result can be
 * RSA-decrypted with the stored secret before it reaches the callback.
 */
package com.eldero.android.utils.request;

import io.reactivex.Observable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utils.http.common.RxSchedulers;
import com.eldero.android.utils.http.observer.CallbackObserver;
import com.eldero.android.utils.http.request.BaseRequest;
import com.eldero.android.utilslibrary.EncryptUtils;
import com.eldero.android.utilslibrary.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class NewJPaaSRequest extends BaseRequest {
    /**
     * Once a non-empty token sets it, it stays set, so later execute calls with an empty token
     * still send it.
     */
    private String header;
    /**
     * When non-null it is used as biz_content verbatim and forms is ignored.
     */
    private String bizContent;
    private final String jpaasUrl;
    private final String appId;
    private final String interfaceId;
    private final String secret;
    /**
     * When true, the gateway's data passes through EncryptUtils.decryptRSA with secret before it
     * reaches the callback.
     */
    private final boolean decryptRSA;
    private final Map<String, Object> forms = new HashMap<>();


    public NewJPaaSRequest(String JPaasUrl, String AppId, String interfaceId, String secret, boolean decryptRSA) {
        this.jpaasUrl = JPaasUrl;
        this.appId = AppId;
        this.interfaceId = interfaceId;
        this.secret = secret;
        this.decryptRSA = decryptRSA;
    }

    /**
     * Chooses the header-carrying post only when header is non-empty, and reads url at call time,
     * so the caller sets url first.
     */
    private Observable<String> execute(Map<String, Object> actions) {
        if (!StringUtils.isEmpty(header)){
            return create(ApiService.class).postFormHead(url, actions,header);
        }
        return create(ApiService.class).postForm(url, actions);
    }

    private void execute(Map<String, Object> actions, RequestCallBack<String> callBack) {
        execute(actions).compose(RxSchedulers.applySchedulers()).subscribe(new CallbackObserver(callBack));
    }


    public void execute(RequestCallBack<String> callback) {
        // An empty token leaves any header set earlier in place.
        execute("",callback);
    }





    /**
     * 获取JPaaS数据
     *
     * @param token    非空时作为请求头
     * @param callback 回调
     */
    public void execute(String token,RequestCallBack<String> callback) {
        String content = bizContent;
        if (content == null) {
            // Defaults are added only for missing keys, so values from upForms win; both siteid
            // and siteId are filled.
            if (!forms.containsKey("mobileId")) {
                forms.put("mobileId", "YOUR_MOBILE_ID");
            }
            if (!forms.containsKey("siteid")) {
                forms.put("siteid", "YOUR_SITE_ID");
            }
            if (!forms.containsKey("siteId")) {
                forms.put("siteId", "YOUR_SITE_ID");
            }
            if (!forms.containsKey("clienttype")) {
                forms.put("clienttype", "3");
            }
            if (!forms.containsKey("version")) {
                forms.put("version", "1.0.0");
            }
            // fastjson serializes forms into the JSON text placed in biz_content, so for example
            // upForms("page", 1) yields text with page plus the five defaults.
            content = JSON.toJSONString(forms);
        }

        //进行网关加签
        Map<String, Object> maps = new HashMap<>();
        // Set before signing, so the header also goes on the createsign.do request.
        if (!StringUtils.isEmpty(token)){
            header = token;
        }
        maps.put("app_id", appId);
        maps.put("interface_id", interfaceId);
        maps.put("version", "1.0");
        maps.put("biz_content", content);
        maps.put("charset", "UTF-8");
        // Epoch milliseconds, and the same map goes to both posts, so the signed timestamp is the
        // one sent to the gateway.
        maps.put("timestamp", new Date().getTime());
        maps.put("origin", "1");


        //先获取签名
        createSigh(maps, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                //添加sign标签
                maps.put("sign", data);

                gateway(maps, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        /*是否需要解密RSA*/
                        if (decryptRSA && callback != null) {
                            // The decrypted text replaces data when decryptRSA is set; with a null
                            // callback the result is dropped.
                            callback.onSuccess(EncryptUtils.decryptRSA(data, secret));
                        } else if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg);
                        }
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFail(errorCode, errorMsg);
                }
            }
        });
    }


    private void createSigh(Map<String, Object> maps, RequestCallBack<String> callBack) {
        // Set just before execute reads it, since url is shared between the two steps.
        url = jpaasUrl + "createsign.do";
        execute(maps, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                JSONObject object = JSON.parseObject(data);
                String message = object.getString("message");
                // Requires success to be present and true; for example
                // {"success":true,"data":{"sign":"ab12"}} yields "ab12", while
                // {"success":false,"message":"m"} fails with code -1 and m.
                if (object.get("success") != null && object.getBooleanValue("success")) {
                    String sign = object.getJSONObject("data").getString("sign");
                    if (callBack != null) {
                        callBack.onSuccess(sign);
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFail(-1, message);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onFail(errorCode, errorMsg);
                }
            }
        });
    }


    public void gateway(final Map<String, Object> maps, RequestCallBack<String> callBack) {
        // Public, so a caller holding an already signed map can post it to the gateway directly.
        url = jpaasUrl + "gateway";
        execute(maps, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                JSONObject obj = JSON.parseObject(data);
                final String message = obj.getString("msg");
                // Success is judged by the success flag, not a code; the data field is passed on
                // as text, and otherwise msg is reported with code -1.
                if (obj.get("success") != null && obj.getBooleanValue("success")) {
                    data = obj.getString("data");
                    if (callBack != null) {
                        callBack.onSuccess(data);
                        return;
                    }
                } else {
                    if (callBack != null) {
                        callBack.onFail(-1, message);
                        return;
                    }
                }

            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                if (callBack != null) {
                    callBack.onFail(errorCode, errorMsg);
                }
            }
        });
    }


    /**
     * 添加请求所需要的表单参数
     *
     * @param actions 表单Map
     * @return NewJPaaSRequest
     */
    public NewJPaaSRequest upForms(Map<String, Object> actions) {
        // A null map is ignored, and its entries replace same-named defaults because execute only
        // fills missing keys.
        if (actions != null) {
            forms.putAll(actions);
        }
        return this;
    }

    /**
     * 添加请求所需要的表单参数
     *
     * @param key   参数key
     * @param value 参数value
     * @return NewJPaaSRequest
     */
    public NewJPaaSRequest upForms(String key, Object value) {
        // A pair with a null key or value is skipped silently.
        if (key != null && value != null) {
            forms.put(key, value);
        }
        return this;
    }

    /**
     * 添加请求所需要的表单参数
     *
     * @param bizContent 表单json
     * @return NewJPaaSRequest
     */
    public NewJPaaSRequest upForms(String bizContent) {
        // A null string is ignored, so it cannot clear an earlier bizContent and switch back to
        // forms.
        if (bizContent != null) {
            this.bizContent = bizContent;
        }
        return this;
    }
}
