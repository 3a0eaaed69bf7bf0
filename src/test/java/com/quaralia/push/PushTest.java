/*
 * Tests the push plugin under Robolectric. A provider found through ServiceLocator is initialised
 * and registered first; until then XGPushManager's delivery calls return false. Pushed text
 * messages are then broadcast to app receivers under the PUSH_MESSAGE action with a "PushMessage"
 * extra, and both messages and notifications post EventMessage events. The helpers pushMessages
 * and call capture those broadcasts and the plugin route's answers. Both the route test and the
 * vendor-token test read and clean up the shared StubServer's store ("devices", "imUsers"), which
 * other tests also see.
 */
package com.quaralia.push;

import static com.quaralia.host.AppCalls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import com.google.gson.JsonParser;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.push.bean.PushResultBean;
import com.quaralia.push.service.provider.IPushManagerProvider;
import com.tencent.android.tpush.XGPushManager;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import com.google.gson.JsonObject;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.message.config.MessageConfigManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.stubserver.LoginEndpoints;
import com.quaralia.stubserver.SsoEndpoints;
import com.quaralia.stubserver.StubServer;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: registration through the push provider, and a pushed message reaching the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Holds the type of each EventMessage received while this instance is registered on EventBus;
     * JUnit builds a new instance per test, so it starts empty in each.
     */
    final List<Integer> events = new ArrayList<>();

    /**
     * EventBus's default POSTING mode runs this on whichever thread posts the event.
     */
    @Subscribe
    public void onEvent(EventMessage event) {
        events.add(event.type);
    }

    @Test
    public void F_PU2_pushedMessageReachesTheReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IPushManagerProvider provider = ServiceLocator.findService(IPushManagerProvider.class);
        assertNotNull(provider);
        provider.init(app);
        // not registered yet: nothing is delivered
        assertFalse(XGPushManager.deliverTextMessage(app, "t", "c", null));
        List<PushResultBean> results = new ArrayList<>();
        // The callback is a Kotlin function type, so it must return Unit.INSTANCE; results is
        // filled from it and polled by the await below.
        provider.registerPush(r -> { results.add(r); return kotlin.Unit.INSTANCE; });
        // Without this wait, results.get(0) would throw if registration answers asynchronously.
        await(() -> !results.isEmpty());
        assertEquals(1, results.get(0).getResult());
        // Only the token's suffix is fixed here; the prefix varies by run.
        assertTrue(results.get(0).getToken().endsWith(";androidnew"));

        // The receiver is registered before any delivery so the broadcast is not missed.
        List<String> broadcasts = pushMessages(app);
        EventBus.getDefault().register(this);
        try {
            assertTrue(XGPushManager.deliverTextMessage(app, "新消息", "您有一条待办", "{\"url\":\"x\"}"));
            // Idling the main looper runs the queued broadcast and posted work, so the counts
            // below are settled.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, broadcasts.size());
            // JSON custom content arrives as a nested object, whereas plain text (second test)
            // arrives as a string.
            assertEquals("x", JsonParser.parseString(broadcasts.get(0)).getAsJsonObject().getAsJsonObject("customContent").get("url").getAsString());
            assertTrue(events.contains(4098));

            // Clearing makes the next check prove that the notification path posts its own event
            // rather than relying on the one from the text message.
            events.clear();
            assertTrue(XGPushManager.deliverNotification(app, "通知", "内容", null));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
            assertTrue(events.contains(4098));
        } finally {
            // Unregistered in finally so EventBus keeps no reference to this instance after a
            // failed assertion.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void F_PU2_plainTextCustomContentReachesTheReceiverAsText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        IPushManagerProvider provider = ServiceLocator.findService(IPushManagerProvider.class);
        provider.init(app);
        List<PushResultBean> results = new ArrayList<>();
        provider.registerPush(r -> { results.add(r); return kotlin.Unit.INSTANCE; });
        await(() -> !results.isEmpty());

        List<String> broadcasts = pushMessages(app);
        // custom content that is plain text, not JSON: passed on as its text
        assertTrue(XGPushManager.deliverTextMessage(app, "新消息", "您有一条待办", "请于今天 17:00 前处理"));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one broadcast per delivery; this list is new for this test.
        assertEquals(1, broadcasts.size());
        assertEquals("请于今天 17:00 前处理", JsonParser.parseString(broadcasts.get(0)).getAsJsonObject().get("customContent").getAsString());
    }

    /** The push messages the app broadcasts to its receivers from now on. */
    static List<String> pushMessages(Application app) {
        List<String> broadcasts = new ArrayList<>();
        // The list is filled on the main looper, so callers must idle it before reading;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra("PushMessage"));
            }
        }, new IntentFilter("com.quaralia.pushplugin.PUSH_MESSAGE"), Context.RECEIVER_NOT_EXPORTED);
        return broadcasts;
    }

    /** Calls the route and waits for its answer: the JSON, "null", or "failure CODE TEXT". */
    static Object call(Application app, String route, String... pairs) throws InterruptedException {
        Map<String, String> params = new HashMap<>();
        // Arguments alternate key and value: ("method", "registerXG") becomes {method=registerXG}.
        // An odd count throws on pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        // A one-element array lets the anonymous callback store its answer from inside a
        // lambda-captured, effectively final variable.
        Object[] answer = new Object[1];
        PluginRouter.getInstance().dispatch(app, route, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // A null response is stored as the string "null" so that await, which waits for a
                // non-null slot, still ends.
                answer[0] = response == null ? "null" : response;
            }

            @Override
            public void onFailure(int code, String text, JsonObject data) {
                answer[0] = "failure " + code + " " + text;
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    @org.robolectric.annotation.Config(application = com.quaralia.core.application.FrmApplication.class)
    public void F_PU1_registrationUploadsTheTokenAndUnregisterCleansIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MMKV and AppContext are initialised before the ConfigStorage writes and plugin onCreate
        // calls that follow.
        com.tencent.mmkv.MMKV.initialize(app);
        AppContext.INSTANCE.init(app, true);
        StubServer server = StubServer.shared();
        // what the start params and a login leave; the plugin loader: message and push (which initialises the push service)
        ConfigStorage.INSTANCE.putString("message-rest-url", server.baseUrl() + "rest/message/");
        MessageConfigManager.getInstance().loadConfig();
        JsonObject user = SsoEndpoints.userBy(server, "loginid", "lisi");
        // The Gson token object is re-parsed as org.json because setExtraJson takes that type.
        ServiceLocator.requireService(ICommonInfoProvider.class).setExtraJson(new org.json.JSONObject(LoginEndpoints.issueToken(server, user).toString()));
        // The message plugin's logic runs before the push plugin's, in array order.
        for (com.quaralia.plugin.application.PluginApplicationLogic logic : new com.quaralia.plugin.application.PluginApplicationLogic[] {
                new com.quaralia.message.plugin.ApplicationLogic(), new com.quaralia.epointpush.plugin.ApplicationLogic()}) {
            logic.setApplication(app);
            logic.onCreate();
        }
        String route = "epointpush.provider.operation";
        // Returns null when the user has no device row, and the stored number otherwise; after
        // unregistering, that number is an empty string rather than null.
        java.util.function.Supplier<String> deviceNumber = () -> {
            for (com.google.gson.JsonElement d : server.store.array("devices")) {
                if (d.getAsJsonObject().get("userguid").equals(user.get("userguid"))) return d.getAsJsonObject().get("devicenumber").getAsString();
            }
            return null;
        };

        // a fresh registration: the push service's token reaches the message server
        String token = ((JsonObject) call(app, route, "method", "registerPush", "isreregister", "1")).get("token").getAsString();
        // The server's device number must equal the token the route returned, so the upload
        // happened before the route answered.
        assertEquals(token, deviceNumber.get());
        // registered: the kept token is uploaded again without asking the push service
        assertEquals(token, ((JsonObject) call(app, route, "method", "registerXG")).get("token").getAsString());
        // unregistering clears the device number on the server; the device gets no more pushes
        assertEquals("null", call(app, route, "method", "unRegisterPush", "issqueezed", "0"));
        // The row stays but its number is blanked, which is why "" and not null is expected.
        assertEquals("", deviceNumber.get());
        // The looper is idled so unregistration's posted work finishes before delivery is tried.
        shadowOf(Looper.getMainLooper()).idle();
        // As before registration, delivery now reports false.
        assertFalse(XGPushManager.deliverTextMessage(app, "t", "c", null));
    }

    @Test
    public void F_PU3_vendorTokenReachesTheImChannel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.shared();
        ConfigStorage.INSTANCE.putString("business-rest-url", server.baseUrl() + "rest/mobile/");
        JsonObject user = SsoEndpoints.userBy(server, "loginid", "lisi");
        ServiceLocator.requireService(ICommonInfoProvider.class).setExtraJson(new org.json.JSONObject(LoginEndpoints.issueToken(server, user).toString()));
        // on a Huawei phone the push service's vendor token goes to the CCIM plugin, which hands it to its server
        org.robolectric.shadows.ShadowBuild.setManufacturer("HUAWEI");
        // The manufacturer is set before init and requestToken so both run with the HUAWEI value.
        ServiceLocator.findService(IPushManagerProvider.class).init(app);
        com.quaralia.push.PushManager2.INSTANCE.requestToken(app, null);
        JsonObject im = server.store.object("imUsers");
        // Waits for the IM user entry keyed "1002" to gain a pushtoken, since the hand-off to the
        // IM server is asynchronous.
        await(() -> im.has("1002") && im.getAsJsonObject("1002").has("pushtoken"));
        // remove both returns the token for the comparison and clears it from the shared store, so
        // later tests start without it.
        assertEquals(com.tencent.android.tpush.XGPushConfig.getOtherPushToken(app), im.getAsJsonObject("1002").remove("pushtoken").getAsString());
    }
}
