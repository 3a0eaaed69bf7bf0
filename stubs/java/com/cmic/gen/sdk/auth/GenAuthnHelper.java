/*
 * Stand-in for the China Mobile one-tap login SDK (com.cmic.gen.sdk), which no registry serves. The real SDK reads
 * the SIM's number through the operator's gateway and answers with a one-time token that the app's server
 * validates. This one reads the number the device reports (TelephonyManager.getLine1Number) and asks the stand-in
 * server's gateway (cmic/gettoken, http://127.0.0.1:8787/ or -Dcmic.gateway) for the token; it shows no
 * authorisation page of its own. Answers come on the main thread.
 */
package com.cmic.gen.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cmic.gen.sdk.view.GenAuthThemeConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class GenAuthnHelper {
    private static final String GATEWAY = System.getProperty("cmic.gateway", "http://127.0.0.1:8787/rest/cmic/gettoken");
    private static GenAuthnHelper instance;
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private GenAuthThemeConfig themeConfig;
    private GenAuthLoginListener pageInListener;
    private long overTime = 8000L;

    private GenAuthnHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GenAuthnHelper getInstance(Context context) {
        if (instance == null) instance = new GenAuthnHelper(context);
        return instance;
    }

    public static void setDebugMode(boolean debug) {
    }

    public void setAuthThemeConfig(GenAuthThemeConfig config) {
        themeConfig = config;
    }

    public void setPageInListener(GenAuthLoginListener listener) {
        pageInListener = listener;
    }

    public void setOverTime(long millis) {
        overTime = millis;
    }

    /** Number pre-fetch: whether this SIM can log in with one tap. */
    public void getPhoneInfo(String appId, String appKey, GenTokenListener listener, int requestCode) {
        String phone = phoneNumber();
        JSONObject result = new JSONObject();
        try {
            if (TextUtils.isEmpty(phone)) {
                fail(result, "200010", "无法识别sim卡或没有sim卡");
            } else {
                result.put("resultCode", "103000");
                result.put("desc", "success");
                result.put("operatorType", "移动");
                result.put("securityphone", phone.substring(0, 3) + "****" + phone.substring(7));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onGetTokenComplete(requestCode, result));
    }

    /** One-tap login: a one-time token for the SIM's number from the operator's gateway. */
    public void loginAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        if (pageInListener != null) main.post(() -> pageInListener.onAuthPageIn(new JSONObject()));
        requestToken(listener, requestCode);
    }

    /** Silent number check: the same token, without a page. */
    public void mobileAuth(String appId, String appKey, GenTokenListener listener, int requestCode) {
        requestToken(listener, requestCode);
    }

    public void quitAuthActivity() {
    }

    private void requestToken(GenTokenListener listener, int requestCode) {
        String phone = phoneNumber();
        new Thread(() -> {
            JSONObject result = new JSONObject();
            try {
                if (TextUtils.isEmpty(phone)) {
                    fail(result, "200010", "无法识别sim卡或没有sim卡");
                } else {
                    JSONObject answer = post("params=" + URLEncoder.encode(new JSONObject().put("phone", phone).toString(), "UTF-8"));
                    JSONObject status = answer.getJSONObject("status");
                    if (status.optInt("code") == 1) {
                        result.put("resultCode", "103000");
                        result.put("token", answer.getJSONObject("custom").getString("token"));
                    } else {
                        fail(result, "103111", status.optString("text"));
                    }
                }
            } catch (Exception e) {
                try {
                    fail(result, "200023", "网络请求超时");
                } catch (Exception ignored) {
                    // org.json does not fail on plain strings
                }
            }
            main.post(() -> listener.onGetTokenComplete(requestCode, result));
        }, "cmic-token").start();
    }

    private JSONObject post(String form) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(GATEWAY).openConnection();
        http.setConnectTimeout((int) overTime);
        http.setReadTimeout((int) overTime);
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = http.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        return new JSONObject(body.toString("UTF-8"));
    }

    private static void fail(JSONObject result, String code, String desc) throws Exception {
        result.put("resultCode", code);
        result.put("desc", desc);
    }

    @SuppressWarnings("MissingPermission")
    private String phoneNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException noPermission) {
            return null;
        }
    }
}
