package com.eldero.android;

import android.os.Handler;
import android.os.Looper;

import com.eldero.android.utils.Constant;
import com.eldero.android.utils.http.callback.RequestCallBack;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the Eldero SDK's JMAS gateway client (not served by any registry): posts a service's form fields to
 * the gateway ({@link Constant#JMAS_URL}, SITE/SERVICE) and hands the answer's body, or the failure, to the
 * callback on the main thread.
 */
public final class JMASRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private JMASRequest() {
    }

    /** A service of a site, e.g. ("khdzyjk", "getrealNameAuthF"). */
    public static void createSigh(String site, String service, Map<String, String> params, RequestCallBack<String> callBack) {
        post(site, service, params, callBack);
    }

    /** A site's module that names the service among its fields ("servicename"), signed by the caller. */
    public static void createSighs(String site, String module, Map<String, String> params, RequestCallBack<String> callBack) {
        post(site, module, params, callBack);
    }

    private static void post(String site, String service, Map<String, String> params, RequestCallBack<String> callBack) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
        }
        Handler main = new Handler(Looper.getMainLooper());
        Request request = new Request.Builder().url(Constant.JMAS_URL + site + "/" + service).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callBack.onFail(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String body = response.body() == null ? "" : response.body().string();
                main.post(() -> {
                    if (code == 200) {
                        callBack.onSuccess(body);
                    } else {
                        callBack.onFail(code, body);
                    }
                });
            }
        });
    }
}
