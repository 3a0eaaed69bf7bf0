package com.quaralia.dailyrecords.restapi;

import android.text.TextUtils;

import b.a.d.e_2;
import b.a.k;
import b.a.m;
import b.a.n;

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

import okhttp3.ab;
import okhttp3.v;
import okhttp3.w;

/**
 * 记录日志上传的 api 调用类
 *
 */

public class UploadApiCall {

    private static final int RANDOM_NUM_LENGTH = 10;

    private static String randomKey;

    private static long lastRandomCodeUploadTime = 0;

    public static k<BaseData<JsonObject>> uploaderrorlog(String logServer, final File file) {
        IUploadApi uploadApi = AuthManager.createApi(logServer, IUploadApi.class);
        if (uploadApi != null && file != null) {
            final long timestamp = System.currentTimeMillis();
            final ab body = ab.a(v.b("multipart/form-data"), file);
            final w.b_2 part = w.b_2.a("file", file.getName(), body);
            final JsonObject paramsJson = new JsonObject();
            return k.b(0)
                    .a((e_2<Integer, n<String>>) ignore -> {
                        randomKey = generateRandomKey();
                        paramsJson.addProperty("replaynoticeid", randomKey);
                        // 签名内容：随机码;请求时间;文件大小
                        return encryptSign(randomKey + ";" + timestamp + ";" + file.length());
                    })
                    .a((e_2<String, n<? extends BaseData<JsonObject>>>) sign -> {
                        paramsJson.addProperty("reqsign", sign);
                        paramsJson.addProperty("reqtime", String.valueOf(timestamp));
                        w.b_2 params = w.b_2.a("params", new Gson().toJson(paramsJson));

                        return uploadApi.uploadLog(params, part);
                    });
        } else {
            return null;
        }
    }


    public static void updateRandomKey() {
        randomKey = null;
        lastRandomCodeUploadTime = System.currentTimeMillis();
    }

    private static boolean isNeedUpdateRandomKey(long nowTimestamp) {
        return TextUtils.isEmpty(randomKey) || (nowTimestamp - lastRandomCodeUploadTime) > 15 * 60 * 1000;
    }

    private static String generateRandomKey() {
        StringBuilder result = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < RANDOM_NUM_LENGTH; i++) {
            result.append(random.nextInt(26) + 65);
        }

        return result.toString() + "-" + System.currentTimeMillis();
    }

    private static k<String> encryptSign(String encryptStr) {
        return k.a((m<String>) emitter -> {
            final Map<String, String> params = new HashMap<>();
            params.put("method", "encryptSM3");
            params.put("plaintext", encryptStr);

            PluginRouter.getInstance().dispatch(AppContext.getApplication(), "sm.provider.operation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {
                    if (result != null && result.has("result")) {
                        String signStr = result.get("result").getAsString();
                        emitter.a(signStr);

                    } else {
                        emitter.a(new CodedException(4002, "empty result got", null));
                    }
                }

                @Override
                public void onFailure(int code, String message, JsonObject rawResponse) {
                    emitter.a(new CodedException(code, message, rawResponse));
                }
            });
        });
    }


}
