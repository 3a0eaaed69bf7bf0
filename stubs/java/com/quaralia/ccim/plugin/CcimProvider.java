/*
 * Stand-in for the CCIM instant-messaging plugin's provider (another program, not rebuilt here). It answers the
 * methods the app dispatches to "ccim.provider.serverOperation | localOperation | openNewPage" from the IM server it
 * asks (the stand-in server's im/<method> endpoints at the app's business address, with the user's access token):
 * login and logout, chat groups and rooms, search, recent chats, the PC login, push tokens, chatting, sending a file,
 * creating a group. It has no chat screens: where the real plugin opens one, it prints what was asked (the IM server
 * logs it too). Only the login state and the device's id are answered from the device itself, at once. When the IM
 * server ends its session (the user signed in on another device), it posts the IM's session-ended event (8199).
 */
package com.quaralia.ccim.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.net.AuthManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.PluginAction;
import com.quaralia.plugin.PluginBase;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class CcimProvider extends PluginBase {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static volatile boolean loggedIn;

    @Override
    protected void registerActions() {
        PluginAction action = new PluginAction() {
            @Override
            public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
                operate(params, callback);
            }
        };
        registerAction("serverOperation", action);
        registerAction("localOperation", action);
        registerAction("openNewPage", action);
    }

    private static void operate(Map<String, String> params, ResponseCallback<JsonObject> callback) {
        String method = String.valueOf(params.get("method"));
        ICommonInfoProvider info = ServiceLocator.requireService(ICommonInfoProvider.class);
        if ("getLoginState".equals(method)) {
            JsonObject state = new JsonObject();
            state.addProperty("state", loggedIn ? "1" : "0");
            // answered at once on the caller's thread, from memory (a caller may wait for it there)
            if (callback != null) callback.onResponse(state);
            return;
        }
        if ("getImei".equals(method)) {
            JsonObject imei = new JsonObject();
            imei.addProperty("imei", info.getDeviceId());
            if (callback != null) callback.onResponse(imei);
            return;
        }
        new Thread(() -> {
            Map<String, String> sent = new HashMap<>(params);
            JsonObject custom = null;
            int code;
            String text;
            try {
                // a file to send goes to the IM server with its name and bytes
                if (sent.containsKey("filepath")) {
                    File file = new File(sent.get("filepath"));
                    sent.put("filename", file.getName());
                    sent.put("filedata", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
                }
                Request request = new Request.Builder().url(info.getBusinessRestUrl() + "im/" + method.toLowerCase())
                        .header("Authorization", AuthManager.getAuthorization())
                        .post(new FormBody.Builder().add("params", new Gson().toJson(sent)).build()).build();
                try (Response response = HTTP.newCall(request).execute()) {
                    JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
                    code = body.getAsJsonObject("status").get("code").getAsInt();
                    text = body.getAsJsonObject("status").get("text").getAsString();
                    custom = body.getAsJsonObject("custom");
                }
            } catch (Exception e) {
                code = -1;
                text = "即时通讯服务不可用: " + e.getMessage();
            }
            if (code == 1) {
                if ("login".equals(method)) loggedIn = true;
                if ("logout".equals(method)) loggedIn = false;
                // where the IM would open its own page, it says what was asked
                if (custom.has("asked")) System.out.println("[ccim] " + custom.get("asked").getAsString());
                if (method.startsWith("goCreateGroup")) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("info", new Gson().fromJson(custom.getAsJsonObject("group"), Map.class));
                    new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new EventMessage(8197, data)));
                }
            }
            // the IM server ends the IM's session when the user signed in on another device (HTTP 417): the IM says so once
            if (code == 417 && loggedIn) {
                loggedIn = false;
                Map<String, Object> data = new HashMap<>();
                data.put("msg", text);
                new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new EventMessage(8199, data)));
            }
            answer(callback, custom, code, text);
        }, "ccim-" + method).start();
    }

    private static void answer(ResponseCallback<JsonObject> callback, JsonObject custom, int code, String text) {
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == 1) callback.onResponse(custom);
            else callback.onFailure(code, text, custom);
        });
    }
}
