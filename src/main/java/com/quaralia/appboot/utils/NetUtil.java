/*
 * A singleton: init must run first with the Application, both to read string resources and to put
 * default URLs on AppBootHelper, and the getters read those URLs from AppBootHelper on every call.
 * Fetching is a blocking OkHttp call, so it must not run on the main thread. The parse methods
 * turn the fetched text into beans with Gson.
 */
package com.quaralia.appboot.utils;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.appboot.bean.AppBootCheckBean;
import com.quaralia.appboot.bean.AppBootUpdateJsonBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the boot check JSON and the update JSON from AppBootHelper's URLs.
 */
public class NetUtil {
    private static final NetUtil INSTANCE = new NetUtil();
    private Application application;
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(5, TimeUnit.SECONDS)
            .build();

    public static NetUtil getInstance() {
        return INSTANCE;
    }

    /**
     * With enable_default_appboot_path "1" and no URLs set yet, the URLs are derived from the
     * platform address: h/ctx/rest/mobile gives h/ctx/pluginjson/appboot and h/ctx/pluginjson.
     */
    public void init(Application application) {
        this.application = application;
        // URLs already set on AppBootHelper are kept; the defaults are filled in only while the
        // check URL is still null.
        if (AppBootHelper.INSTANCE.getCheckJsonUrl() == null
                && TextUtils.equals(string("enable_default_appboot_path"), "1")) {
            // replace removes /rest/mobile wherever it occurs, not only at the end. A missing or
            // empty platform_url sets no URLs, and a base without a trailing slash gets one.
            String baseUrl = string("platform_url").replace("/rest/mobile", "");
            if (!TextUtils.isEmpty(baseUrl)) {
                if (!baseUrl.endsWith("/")) {
                    baseUrl = baseUrl + "/";
                }
                AppBootHelper.INSTANCE.setCheckJsonUrl(baseUrl + "pluginjson/appboot");
                AppBootHelper.INSTANCE.setUpdateJsonUrl(baseUrl + "pluginjson");
            }
        }
    }

    private String string(String name) {
        int id = application.getResources().getIdentifier(name, "string", application.getPackageName());
        // The resource is looked up by name, so a build without it gives an empty string instead
        // of an exception.
        return id == 0 ? "" : application.getString(id);
    }

    /**
     * The boot check JSON, or null when there is no URL, no network or no answer.
     */
    public String getAppBootCheckJson() {
        return get(AppBootHelper.INSTANCE.getCheckJsonUrl());
    }

    public String getAppUpdateJson() {
        return get(AppBootHelper.INSTANCE.getUpdateJsonUrl());
    }

    public AppBootCheckBean parseCheckBean(String json) {
        // Gson gives null for a null or empty string, so a failed fetch passed straight in comes
        // back as null here too.
        return new Gson().fromJson(json, AppBootCheckBean.class);
    }

    public AppBootUpdateJsonBean parseUpdateJson(String json) {
        return new Gson().fromJson(json, AppBootUpdateJsonBean.class);
    }

    private String get(String url) {
        if (TextUtils.isEmpty(url) || !isNetworkConnected()) {
            return null;
        }
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body gives null, the same as a network error, and
            // try-with-resources closes the response either way.
            return response.isSuccessful() && body != null ? body.string() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Without a ConnectivityManager or an active network, the device counts as offline.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
