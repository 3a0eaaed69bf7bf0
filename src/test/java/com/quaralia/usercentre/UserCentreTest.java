package com.quaralia.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.factory.FactoryPool;
import com.quaralia.app.v820.main.set_password.SetPasswordActivity;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.PushChannelManager;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.stubserver.LoginEndpoints;
import com.quaralia.stubserver.StubServer;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user centre, its settings and file screens (issue 12). */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    private static final StubServer SERVER = StubServer.shared();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.init(app, false);
        MMKV.initialize(app);
        // what the start leaves: the platform and business addresses, the SM2 key; the plugins the app loads
        String rest = SERVER.baseUrl() + "rest/mobile/";
        ServiceLocator.requireService(ICommonInfoProvider.class).setAccount(rest);
        ConfigStorage.INSTANCE.putString("business-rest-url", rest);
        ConfigStorage.INSTANCE.putString("sm2-public-key", SERVER.store.object("sm2").get("public").getAsString());
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        com.quaralia.contact.plugin.ApplicationLogic contact = new com.quaralia.contact.plugin.ApplicationLogic();
        contact.setApplication(app);
        contact.onCreate();
        // the pools' generated maps (workplatform/factorypool) are not in the build yet: this part's entries
        pool(FactoryHolder.presenterPool, "SetPasswordPresenter", com.quaralia.app.v820.main.set_password.SetPasswordPresenter.class);
    }

    @SuppressWarnings("unchecked")
    private static void pool(FactoryPool pool, String key, Class<?> type) throws Exception {
        Field classes = FactoryPool.class.getDeclaredField("classes");
        classes.setAccessible(true);
        ((HashMap<String, Class>) classes.get(pool)).putIfAbsent(key, type);
    }

    /** A user signed in as the login leaves them: the user's info and the server's token in the session. */
    static JsonObject login(String loginid) throws Exception {
        JsonObject user = LoginEndpoints.userBy(SERVER, "loginid", loginid);
        JsonObject token = LoginEndpoints.issueToken(SERVER, user);
        JSONObject session = new JSONObject(user.toString());
        session.put("access_token", token.get("access_token").getAsString());
        session.put("expires_since1970", System.currentTimeMillis() + token.get("expires_in").getAsLong() * 1000);
        // the platform's password rule, as the user info gives it
        session.put("complexpassword", "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[^A-Za-z\\d]).{8,}$");
        session.put("complexpasswordmsg", "密码至少8位，含字母、数字和符号");
        PushChannelManager.getInstance().setToken(session);
        PushChannelManager.getInstance().setOfflineMode(true);
        return user;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void A_U7_setPasswordChangesTheServersPassword() throws Exception {
        JsonObject me = login("zhaoliu");
        SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class, new Intent(app, SetPasswordActivity.class)).setup().get();
        assertEquals("赵六", screen.getBinding().tvName.getText().toString());
        // a password against the rule is refused on the page, two that differ too
        screen.getBinding().etNewPwd.setText("short");
        screen.getBinding().etNewPwd2.setText("short");
        screen.getBinding().btnConfirm.performClick();
        assertEquals("Zl@123456", me.get("password").getAsString());
        screen.getBinding().etNewPwd.setText("Zl@654321x");
        screen.getBinding().etNewPwd2.setText("Zl@654321x");
        screen.getBinding().btnConfirm.performClick();
        await(screen::isFinishing);
        assertEquals("Zl@654321x", me.get("password").getAsString());
        me.addProperty("password", "Zl@123456");
    }
}
