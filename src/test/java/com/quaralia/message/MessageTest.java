package com.quaralia.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.os.Looper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.message.config.MessageConfigManager;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.stubserver.LoginEndpoints;
import com.quaralia.stubserver.MessageEndpoints;
import com.quaralia.stubserver.SsoEndpoints;
import com.quaralia.stubserver.StubServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre (F.M1) through the message plugin's routes, against the stand-in server and its MQTT broker. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    static final String SERVER = "message.provider.serverOperation", LOCAL = "message.provider.localOperation";
    Application app;
    StubServer server;
    JsonObject user;
    String access;
    final List<Integer> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(EventMessage e) {
        events.add(e.type);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.tencent.mmkv.MMKV.initialize(app);
        AppContext.INSTANCE.init(app, true);
        server = StubServer.shared();
        // what the start params and a login leave: the message addresses, the user and the user's token
        ConfigStorage.INSTANCE.putString("message-rest-url", server.baseUrl() + "rest/message/");
        ConfigStorage.INSTANCE.putString("message-channel-id", "workarea");
        ConfigStorage.INSTANCE.putString("message-mqtt-uri", "tcp://127.0.0.1:" + MessageEndpoints.MQTT_PORT);
        MessageConfigManager.getInstance().loadConfig();
        user = SsoEndpoints.userBy(server, "loginid", "zhangsan");
        JSONObject session = new JSONObject(LoginEndpoints.issueToken(server, user).toString());
        access = session.getString("access_token");
        session.put("userguid", user.get("userguid").getAsString());
        ServiceLocator.requireService(ICommonInfoProvider.class).setExtraJson(session);
        com.quaralia.message.plugin.ApplicationLogic logic = new com.quaralia.message.plugin.ApplicationLogic();
        logic.setApplication(app);
        logic.onCreate();
    }

    /** Calls the route and waits for its answer: the JSON, "null", or "failure CODE TEXT". */
    Object call(String route, String... pairs) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        Object[] answer = new Object[1];
        PluginRouter.getInstance().dispatch(app, route, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                answer[0] = response == null ? "null" : response;
            }

            @Override
            public void onFailure(int code, String text, JsonObject data) {
                answer[0] = "failure " + code + " " + text;
            }
        });
        idleUntil(() -> answer[0] != null);
        return answer[0];
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
    }

    static String list(Object answer, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : ((JsonObject) answer).getAsJsonArray("infolist")) out.add(e.getAsJsonObject().get(key).getAsString());
        return out.toString();
    }

    static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    JsonObject serverMessage(String guid) {
        return find(server.store.array("messages"), "messageguid", guid);
    }

    @Test
    public void F_M1_messageListsSettingsCacheAndPush() throws Exception {
        // the newest message of each type; the local cache then holds the same types
        String types = list(call(SERVER, "method", "getLastMsg"), "typeid");
        assertTrue(types, types.contains("t-notice"));
        assertEquals(types, list(call(LOCAL, "method", "getLastMsg"), "typeid"));

        // a page of one type, then read, top and no-disturb reach the server
        JsonObject page = (JsonObject) call(SERVER, "method", "getHistoryMsg", "typeid", "t-notice", "currentpageindex", "1", "pagesize", "2");
        assertEquals(2, page.getAsJsonArray("infolist").size());
        String guid = page.getAsJsonArray("infolist").get(1).getAsJsonObject().get("messageguid").getAsString();
        call(SERVER, "method", "setStatusByMessageguid", "messageguid", guid, "status", "1");
        assertEquals(1, serverMessage(guid).get("status").getAsInt());
        call(SERVER, "method", "setMsgTop", "typeid", "t-todo", "istop", "1");
        call(SERVER, "method", "setMsgNoDisturb", "typeid", "t-system", "isnodisturb", "0");
        JsonObject flags = (JsonObject) call(SERVER, "method", "getEnableAndTop", "typeid", "t-system");
        assertEquals(0, flags.get("isenable").getAsInt());
        assertEquals("t-todo", list(call(SERVER, "method", "getLastMsg"), "typeid").substring(1, 7));
        call(SERVER, "method", "deleteMsgByMsgGuid", "messageguid", guid);
        assertEquals(null, serverMessage(guid));

        // the device number the push registration uploads
        call(SERVER, "method", "updateDeviceNum", "devicenumber", "tok-1");
        assertEquals("tok-1", find(server.store.array("devices"), "userguid", user.get("userguid").getAsString()).get("devicenumber").getAsString());

        // MQTT push: a message filed for the user arrives as a notification and an event
        EventBus.getDefault().register(this);
        try {
            assertEquals("null", call(SERVER, "method", "registerMqttPush"));
            NotificationManager nm = app.getSystemService(NotificationManager.class);
            for (int i = 0; i < 100 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
                MessageEndpoints.send(server, user.get("userguid").getAsString(), "t-notice", "新通知", "请查收");
                idleUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
            }
            assertEquals("新通知", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
            idleUntil(() -> events.contains(4098));
            assertTrue(events.contains(4098));
        } finally {
            EventBus.getDefault().unregister(this);
            call(SERVER, "method", "unRegisterMqttPush");
        }
    }

    @Test
    public void F_M1_refusalsAndBadParameters() throws Exception {
        assertEquals("failure -1 参数错误", call(SERVER, "method", "getHistoryMsg", "typeid", "t-notice", "currentpageindex", "0", "pagesize", "20"));
        assertEquals("failure 0 消息类型不存在", call(SERVER, "method", "setMsgTop", "typeid", "none", "istop", "1"));
        assertEquals("failure -1 参数错误", call(SERVER, "method", "gethistorymsgbystatus"));
        // a revoked token: the server refuses with 403
        server.store.object("tokens").remove(access);
        Object refused = call(SERVER, "method", "getAllMsgType");
        assertTrue(String.valueOf(refused), String.valueOf(refused).startsWith("failure 403"));
    }
}
