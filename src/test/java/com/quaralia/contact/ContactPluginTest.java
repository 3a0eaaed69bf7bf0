package com.quaralia.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.google.gson.JsonObject;
import com.quaralia.contact.bean.OUBean;
import com.quaralia.contact.bean.UserBean;
import com.quaralia.contact.data.ContactDataSource;
import com.quaralia.contact.plugin.ApplicationLogic;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact plugin as the app calls it by route. */
@RunWith(RobolectricTestRunner.class)
public class ContactPluginTest {
    Application app;

    static OUBean ou(String guid, String name, String parent, String order) {
        OUBean o = new OUBean();
        o.ouguid = guid;
        o.ouname = name;
        o.parentouguid = parent;
        o.ordernum = order;
        return o;
    }

    static UserBean user(String guid, String name, String ou, String order) {
        UserBean u = new UserBean();
        u.userguid = guid;
        u.displayname = name;
        u.loginid = guid;
        u.ouguid = ou;
        u.ordernumber = order;
        return u;
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.tencent.mmkv.MMKV.initialize(app);
        AppContext.INSTANCE.init(app, true);
        // what a login leaves: the user's identity; what the plugin loader does at start: the contact plugin logic
        ServiceLocator.requireService(ICommonInfoProvider.class).setExtraJson(new JSONObject("{\"loginid\":\"zhangsan\"}"));
        ApplicationLogic logic = new ApplicationLogic();
        logic.setApplication(app);
        logic.onCreate();
    }

    /** Calls the route and waits for its answer: the JSON, or "failure CODE TEXT". */
    Object call(String route, String... pairs) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) params.put(pairs[i], pairs[i + 1]);
        Object[] answer = new Object[1];
        PluginRouter.getInstance().dispatch(app, route, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(int code, String text, JsonObject data) {
                answer[0] = "failure " + code + " " + text;
            }
        });
        for (int i = 0; i < 300 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        return answer[0];
    }

    @Test
    public void F_CT2_localOperationsReadTheSyncedAddressBook() throws Exception {
        // the organisation as a sync writes it
        ContactDataSource.saveOUs(Arrays.asList(ou("root", "市政府", "", "1"), ou("a", "审批局", "root", "1"),
                ou("b", "大数据局", "root", "2"), ou("b1", "应用科", "b", "1")), true);
        ContactDataSource.saveUsers(Arrays.asList(user("u1", "张三", "a", "1"), user("u2", "李四", "b1", "1"),
                user("u3", "张小明", "b1", "2")), true);
        String local = "contact.provider.localOperation";

        JsonObject tree = (JsonObject) call(local, "method", "getOUAndUserList", "ouguid", "b");
        assertEquals("应用科", tree.getAsJsonArray("oulist").get(0).getAsJsonObject().get("ouname").getAsString());
        assertEquals(0, tree.getAsJsonArray("userlist").size());
        JsonObject parents = (JsonObject) call(local, "method", "getParentOUList", "ouguid", "b1");
        assertEquals("[root, b]", names(parents, "ouguid"));
        JsonObject found = (JsonObject) call(local, "method", "searchContactsWithKeyword", "keyword", "张",
                "currentpageindex", "2", "pagesize", "1");
        assertEquals("[张小明]", names(found, "displayname"));
        JsonObject userOus = (JsonObject) call(local, "method", "getSecondOUList", "userguid", "u2");
        assertEquals("[b1]", names(userOus, "ouguid"));
        assertEquals("应用科", ((JsonObject) call(local, "method", "getOUInfo", "userguid", "u2")).get("ouname").getAsString());
        assertEquals("大数据局", ((JsonObject) call(local, "method", "getParentOUInfo", "ouguid", "b1")).get("ouname").getAsString());

        call(local, "method", "addRecentContact", "userguid", "u2", "displayname", "李四", "title", "科员");
        assertEquals("[李四]", names((JsonObject) call(local, "method", "getRecentContacts"), "displayname"));
        call(local, "method", "deleteRecentContacts", "userguid", "u2");
        assertEquals("[]", names((JsonObject) call(local, "method", "getRecentContacts"), "displayname"));

        // a user never read has no details: {} not null; a missing guid is a parameter error
        assertEquals(0, ((JsonObject) call(local, "method", "getContactDetailInfo", "userguid", "nobody")).size());
        assertEquals("failure -1 参数错误", call(local, "method", "getOUAndUserList"));
        assertEquals("failure -1 组件API[contact.provider.nothing]未找到", call("contact.provider.nothing", "method", "x"));
    }

    static String names(JsonObject o, String key) {
        java.util.List<String> list = new java.util.ArrayList<>();
        o.getAsJsonArray("infolist").forEach(e -> list.add(e.getAsJsonObject().get(key).getAsString()));
        return list.toString();
    }
}
