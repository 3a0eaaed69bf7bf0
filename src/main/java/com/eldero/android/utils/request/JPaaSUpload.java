/*
 * Uploads files and form fields through a gateway in two network steps. execute wraps the
 * collected form fields in a parameter map and posts it to createsign.do to obtain a signature. On
 * success it adds that sign and calls uploadFile, which turns every map entry into a multipart
 * text part and posts them, together with any file parts added earlier, to gateway.do. The
 * inherited url field is reassigned before each step, and the caller's callback receives either
 * the gateway's data string or an error code and message.
 */
package com.eldero.android.utils.request;

import io.reactivex.Observable;

import com.eldero.android.utils.http.callback.RequestCallBack;
import com.eldero.android.utils.http.common.RxSchedulers;
import com.eldero.android.utils.http.observer.CallbackObserver;
import com.eldero.android.utils.http.request.BaseRequest;
import com.eldero.android.utilslibrary.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JPaaSUpload extends BaseRequest {

    /**
     * Base address that the endpoint names are appended to with no separator, so it must already
     * end with whatever separator the server path needs.
     */
    private final String jpaasUrl;
    private final String appId;
    private final String interfaceId;

    /**
     * Parts sent by uploadExecute: file and image parts from the builder methods plus the signed
     * fields that uploadFile appends; nothing in this class removes entries.
     */
    private final List<MultipartBody.Part> multipartBodyParts = new ArrayList<>();
    /**
     * Business fields that execute wraps into biz_content after adding three fixed keys.
     */
    private final Map<String, Object> forms = new HashMap<>();

    public JPaaSUpload(String JPaasUrl, String AppId, String interfaceId) {
        this.jpaasUrl = JPaasUrl;
        this.appId = AppId;
        this.interfaceId = interfaceId;
    }

    /**
     * Reads url when the observable is built, so uploadFile sets url to the gateway address before
     * calling this.
     */
    private <T> Observable<String> execute() {
        return create(ApiService.class).uploadFiles(url,multipartBodyParts);
    }

    /**
     * Posts the map as an ordinary form to the current url; createSigh uses this for the signing
     * request.
     */
    private <T> Observable<String> execute(Map<String, Object> maps) {
        //上传文件也走手动加签
        return create(ApiService.class).postForm(url, maps);
    }

    /**
     * Applies the shared scheduler transformer and reports the outcome to callBack through
     * CallbackObserver.
     */
    private void execute(Map<String, Object> actions, RequestCallBack<String> callBack) {
        execute(actions).compose(RxSchedulers.applySchedulers()).subscribe(new CallbackObserver(callBack));
    }

    /**
     * Same flow as the form variant, but sends the accumulated multipart parts.
     */
    private void uploadExecute(RequestCallBack<String> callBack) {
        execute().compose(RxSchedulers.applySchedulers()).subscribe(new CallbackObserver(callBack));
    }

    public void execute(RequestCallBack<String> callback) {
        // These puts are unconditional, so they overwrite any mobileId, siteid or clienttype given
        // through upForms.
        forms.put("mobileId", "YOUR_MOBILE_ID");
        forms.put("siteid", "YOUR_UPLOAD_SITE_ID");
        forms.put("clienttype", "3");


        //进行网关加签
        Map<String, Object> maps = new HashMap<>();
        maps.put("app_id", appId);
        maps.put("interface_id", interfaceId);
        maps.put("version", "1.0");
        // biz_content holds a JSONObject built from the entries of forms; uploadFile later turns
        // it into its JSON text by string concatenation.
        maps.put("biz_content", new JSONObject(forms));
        maps.put("charset", "UTF-8");
        // Current time in epoch milliseconds; the same map is used for both steps, so the signed
        // timestamp is the one uploaded.
        maps.put("timestamp", new Date().getTime());
        maps.put("origin", "1");
        // The upload starts only after a sign arrives, and a failure in either step is forwarded
        // unchanged to callback, which may be null.
        createSigh(maps, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                //添加sign标签
                maps.put("sign", data);
                // maps now carries sign next to the signed fields, and uploadFile sends all of
                // them as text parts.
                uploadFile(maps, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        if (callback != null) {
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

    //创建签名
    private void createSigh(Map<String, Object> maps, RequestCallBack<String> callBack) {
        // url is shared state read when execute builds the request, so it is set immediately
        // before the call.
        url = jpaasUrl + "createsign.do";
        execute(maps, new RequestCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    String message = object.optString("message", "");
                    // When success is true, parsing moves into the data object; otherwise the
                    // top-level object is kept and searched for sign.
                    if (object.optBoolean("success", false)) {
                        object = object.optJSONObject("data");
                    }
                    // Reached only when success was true but data was missing or not an object;
                    // the server's message is reported with code -1.
                    if (object == null) {
                        if (callBack != null) {
                            callBack.onFail(-1, message);
                        }
                        return;
                    }
                    // Example: {"success":true,"data":{"sign":"ab12"}} yields "ab12", while
                    // {"success":false,"message":"m"} has no top-level sign, so the fixed
                    // sign-empty message is reported instead of m.
                    String sign = object.optString("sign", "");
                    if (StringUtils.isEmpty(sign)) {
                        if (callBack != null) {
                            callBack.onFail(-1, "网关验签失败:sign为空");
                        }
                        return;
                    }
                    if (callBack != null) {
                        callBack.onSuccess(sign);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFail(-1, e.getMessage());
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

    //上传文件
    private void uploadFile(Map<String, Object> maps, RequestCallBack<String> callBack) {
        // Switches url to the gateway endpoint before uploadExecute reads it.
        url = jpaasUrl + "gateway.do";
        // Each signed entry becomes a text part; concatenating with an empty string turns
        // non-String values such as the Long timestamp and the biz_content JSONObject into text.
        for (Map.Entry<String, Object> entry : maps.entrySet()) {
            addParam(entry.getKey(), entry.getValue() + "");
        }
        uploadExecute(new RequestCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    String message = obj.optString("msg", "");
                    // Only a code whose text is "200" (optString also converts a number) keeps the
                    // data field; any other code blanks data, so the check below fails with the
                    // server's msg.
                    if ("200".equals(obj.optString("code"))) {
                        data = obj.optString("data", "");
                    } else {
                        data = "";
                    }
                    if (StringUtils.isSpace(data)) {
                        if (callBack != null) {
                            callBack.onFail(-1, message);
                        }
                        return;
                    }
                    if (callBack != null) {
                        callBack.onSuccess(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFail(-1, e.getMessage());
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

    //添加上传表单参数
    public JPaaSUpload upForms(Map<String, Object> maps) {
        // A null map is ignored and later entries replace earlier ones, though execute still
        // overwrites its three fixed keys.
        if (maps != null) {
            forms.putAll(maps);
        }
        return this;
    }

    //key-value的键值对
    public JPaaSUpload upForms(String key, Object value) {
        // A pair with a null key or value is skipped silently.
        if (key != null && value != null) {
            forms.put(key, value);
        }
        return this;
    }

    //添加参数
    private void addParam(String key, String value) {
        // Adds a text-only form part; uploadFile uses it for each signed field.
        if (key == null || value == null) {
            return;
        }
        multipartBodyParts.add(MultipartBody.Part.createFormData(key, value));
    }

    //上传一堆文件
    public JPaaSUpload addFiles(Map<String, File> files) {
        // A null map is ignored; each entry is passed to addFile, which skips null keys or files.
        if (files == null) {
            return this;
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            addFile(entry.getKey(), entry.getValue());
        }
        return this;
    }

    //上传单个文件
    public JPaaSUpload addFile(String key, File file) {
        if (key == null || file == null) {
            return this;
        }
        // Sent as application/octet-stream with the file's own name as the filename; OkHttp reads
        // the file when the body is written, not here.
        RequestBody body = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData(key, file.getName(), body);
        multipartBodyParts.add(part);
        return this;
    }

    //上传一堆图片
    public JPaaSUpload addImageFiles(Map<String, File> files) {
        // A null map is ignored; each entry is passed to addImageFile.
        if (files == null) {
            return this;
        }
        for (Map.Entry<String, File> entry : files.entrySet()) {
            addImageFile(entry.getKey(), entry.getValue());
        }
        return this;
    }

    //上传单张图片
    public JPaaSUpload addImageFile(String key, File file) {
        if (key == null || file == null) {
            return this;
        }
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData(key, file.getName(), body);
        multipartBodyParts.add(part);
        return this;
    }
}
