package com.quaralia.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.google.gson.JsonObject;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.stubserver.StubServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Single sign-on: the sso plugin's local token store (F.S1) and token service (F.S2) by route, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SsoTest {
    static final String SERVER = "sso.provider.serverOperation", LOCAL = "sso.provider.localOperation";
    Application app;
    StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        com.tencent.mmkv.MMKV.initialize(app);
        AppContext.INSTANCE.init(app, true);
        server = StubServer.shared();
        // what the start leaves: the platform address and the start params' SM2 key; the plugin loader: sm and sso
        ConfigStorage.INSTANCE.putString("key_PlatformURL", server.baseUrl() + "rest/mobile/");
        ConfigStorage.INSTANCE.putString("sm2-public-key", server.store.object("sm2").get("public").getAsString());
        for (com.quaralia.plugin.application.PluginApplicationLogic logic : new com.quaralia.plugin.application.PluginApplicationLogic[] {
                new com.quaralia.sm.plugin.ApplicationLogic(), new com.quaralia.sso.plugin.ApplicationLogic()}) {
            logic.setApplication(app);
            logic.onCreate();
        }
        call(LOCAL, "method", "destroySsoModel");
    }

    /** Calls the route and waits for its answer: the JSON, "null", or "failure CODE TEXT". */
    Object call(String route, String... pairs) {
        return com.quaralia.host.AppCalls.route(app, route, pairs);
    }

    final java.util.List<Integer> events = new java.util.ArrayList<>();

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(com.quaralia.core.receiver.EventMessage e) {
        events.add(e.type);
    }

    JsonObject serverToken(String access) {
        return server.store.object("tokens").getAsJsonObject(access);
    }

    @Test
    public void F_S2_passwordLoginRefreshAuthCodeAndCancel() {
        // the password travels SM2-encrypted with the server's key; a wrong one is refused
        assertEquals("failure 0 用户名或密码错误", call(SERVER, "method", "getToken", "loginid", "zhangsan", "password", "nope", "encrypttype", "2"));
        call(LOCAL, "method", "destroySsoModel");
        JsonObject token = (JsonObject) call(SERVER, "method", "getToken", "loginid", "zhangsan", "password", "Zs@123456", "encrypttype", "2");
        String access = token.get("access_token").getAsString();
        assertEquals("zhangsan", serverToken(access).get("loginid").getAsString());
        assertTrue(token.get("expires_since1970").getAsLong() > System.currentTimeMillis());

        // one-time code for the signed-in user
        JsonObject code = (JsonObject) call(SERVER, "method", "refreshAuthCode");
        assertTrue(server.store.object("onetimecodes").getAsJsonObject(code.get("onetimepassword").getAsString()) != null);

        // a forced refresh replaces the pair; the old refresh token is spent
        call(LOCAL, "method", "destroySsoModel");
        JsonObject refreshed = (JsonObject) call(SERVER, "method", "refreshToken", "isforce", "1");
        String access2 = refreshed.get("access_token").getAsString();
        assertNotEquals(access, access2);
        assertEquals(null, serverToken(access));
        // not expired: no request, no answer body
        call(LOCAL, "method", "destroySsoModel");
        assertEquals("null", call(SERVER, "method", "refreshToken"));

        // cancelling the authorisation revokes the token on the server
        assertEquals(0, ((JsonObject) call(SERVER, "method", "cancelToken")).size());
        assertEquals(null, serverToken(access2));
        // its refresh token went with it: the refresh is refused and the app is told to sign in again
        call(LOCAL, "method", "destroySsoModel");
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        assertEquals("failure 401 HTTP 401 Unauthorized", call(SERVER, "method", "refreshToken", "isforce", "1"));
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        assertEquals("[257]", events.toString());
        assertEquals("failure -1 参数错误", call(SERVER, "method", "nothing"));
    }

    @Test
    public void F_S2_loginAskedDuringARefreshIsAnswered() {
        // the custom login's manager: a login asked for while its token refresh is on the way gets the login's own answer
        com.quaralia.workarea.project.sso.Custom_Rx2SsoModel.destroySsoModel();
        com.quaralia.sso.token.SsoTokenManager manager = com.quaralia.workarea.project.sso.Custom_Rx2SsoModel.getInstance();
        manager.refreshToken(false, null);
        String[] answer = new String[1];
        manager.getToken(app, "zhangsan", "Zs@123456", "2", new com.quaralia.core.net.ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                answer[0] = String.valueOf(response);
            }

            @Override
            public void onFailure(int code, String text, JsonObject data) {
                answer[0] = "failure " + code + " " + text;
            }
        });
        com.quaralia.host.AppCalls.await(() -> answer[0] != null);
        assertEquals("failure 0 该手机号未注册", answer[0]);
    }

    @Test
    public void F_S1_localStoreKeepsTheTokenAcrossManagers() {
        ICommonInfoProvider info = ServiceLocator.requireService(ICommonInfoProvider.class);
        JsonObject token = (JsonObject) call(SERVER, "method", "getToken", "loginid", "zhangsan", "password", "Zs@123456", "encrypttype", "2");
        String access = token.get("access_token").getAsString();
        assertEquals(access, ((JsonObject) call(LOCAL, "method", "getToken")).get("access_token").getAsString());

        // a new manager restores the stored token; a signed-in user gets it while it is valid
        call(LOCAL, "method", "destroySsoModel");
        info.setOfflineMode(true);
        assertEquals(access, ((JsonObject) call(LOCAL, "method", "getLatestToken")).get("access_token").getAsString());
        info.setOfflineMode(false);
        assertEquals("failure -1 当前用户身份获取失败", call(LOCAL, "method", "getLatestToken"));

        // a token handed in by another login (SMS) is kept as the current one
        call(LOCAL, "method", "saveToken", "smslogintoken", "{\"access_token\":\"sms1\",\"expires_in\":60}");
        assertEquals("sms1", ((JsonObject) call(LOCAL, "method", "getToken")).get("access_token").getAsString());
        assertEquals("failure -1 null", call(LOCAL, "method", "saveToken", "smslogintoken", "{"));
    }
}
