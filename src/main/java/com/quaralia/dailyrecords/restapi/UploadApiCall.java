/*
 * Builds a log upload request whose params part carries a random key, the request time and a
 * signature obtained from another plugin. encryptSign requests the signature asynchronously, and
 * its result is chained into the Retrofit call declared in IUploadApi. randomKey and its update
 * time are static, so every upload in the process shares them.
 */
package com.quaralia.dailyrecords.restapi;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.quaralia.constants.CodedException;
import com.quaralia.core.net.AuthManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.util.AppContext;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 记录日志上传的 api 调用类
 *
 */

public class UploadApiCall {

    /**
     * Number of random values drawn for each key; each value adds two decimal digits.
     */
    private static final int RANDOM_NUM_LENGTH = 10;

    /**
     * Overwritten by each subscription to an upload and cleared by updateRandomKey.
     */
    private static String randomKey;

    /**
     * Set by updateRandomKey and checked against the 15-minute window.
     */
    private static long lastRandomCodeUploadTime = 0;

    public static Observable<BaseData<JsonObject>> uploaderrorlog(String logServer, final File file) {
        IUploadApi uploadApi = AuthManager.createApi(logServer, IUploadApi.class);
        // Returns null instead of an Observable when the API cannot be created or no file is
        // given, so callers must check the result before subscribing.
        if (uploadApi != null && file != null) {
            // The timestamp is taken once per call. Resubscribing reuses it, while the key and
            // signature are generated again.
            final long timestamp = System.currentTimeMillis();
            final RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            final MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), body);
            final JsonObject paramsJson = new JsonObject();
            return Observable.just(0)
                    .flatMap((Function<Integer, ObservableSource<String>>) ignore -> {
                        randomKey = generateRandomKey();
                        paramsJson.addProperty("replaynoticeid", randomKey);
                        // 签名内容：随机码;请求时间;文件大小
                        return encryptSign(randomKey + ";" + timestamp + ";" + file.length());
                    })
                    .flatMap((Function<String, ObservableSource<? extends BaseData<JsonObject>>>) sign -> {
                        paramsJson.addProperty("reqsign", sign);
                        paramsJson.addProperty("reqtime", String.valueOf(timestamp));
                        // The whole JSON object is sent as the text of the params form field.
                        MultipartBody.Part params = MultipartBody.Part.createFormData("params", new Gson().toJson(paramsJson));

                        return uploadApi.uploadLog(params, part);
                    });
        } else {
            return null;
        }
    }


    /**
     * Clears the shared key and records the current time as the last update.
     */
    public static void updateRandomKey() {
        randomKey = null;
        lastRandomCodeUploadTime = System.currentTimeMillis();
    }

    /**
     * True when no key is held or more than 900000 ms have passed since updateRandomKey. For
     * example, 900001 ms later gives true.
     */
    private static boolean isNeedUpdateRandomKey(long nowTimestamp) {
        return TextUtils.isEmpty(randomKey) || (nowTimestamp - lastRandomCodeUploadTime) > 15 * 60 * 1000;
    }

    private static String generateRandomKey() {
        StringBuilder result = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < RANDOM_NUM_LENGTH; i++) {
            // append(int) writes each value from 65 to 90 as two decimal digits, so ten draws give
            // 20 digits before the dash and the current millis.
            result.append(random.nextInt(26) + 65);
        }

        return result.toString() + "-" + System.currentTimeMillis();
    }

    /**
     * Wraps one asynchronous SM3 request to the sm provider in an Observable that either emits the
     * result string once and completes, or errors.
     */
    private static Observable<String> encryptSign(String encryptStr) {
        return Observable.create((ObservableOnSubscribe<String>) emitter -> {
            final Map<String, String> params = new HashMap<>();
            params.put("method", "encryptSM3");
            params.put("plaintext", encryptStr);

            PluginRouter.getInstance().dispatch(AppContext.getApplication(), "sm.provider.operation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    if (result != null && result.has("result")) {
                        String signStr = result.get("result").getAsString();
                        emitter.onNext(signStr);
                        emitter.onComplete();

                    } else {
                        // A null reply or a missing result key becomes a CodedException with code
                        // 4002, while router failures keep their own code and message.
                        emitter.onError(new CodedException(4002, "empty result got", null));
                    }
                }

                @Override
                public void onFailure(int code, String message, JsonObject rawResponse) {
                    emitter.onError(new CodedException(code, message, rawResponse));
                }
            });
        });
    }


}
