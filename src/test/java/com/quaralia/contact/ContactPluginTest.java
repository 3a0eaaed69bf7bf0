/*
 * Tests that drive the contact plugin only through its routes, with AppCalls.route doing the call
 * and waiting for the answer. setUp prepares MMKV and AppContext, sets a login identity in the
 * common info provider and starts the contact plugin logic, so every route call finds the plugin
 * registered. The first test writes OUs and users straight into ContactDataSource, then checks the
 * local operations: the tree, ancestors, paged search, recent contacts and error answers. The
 * second test points the plugin at the shared server with its SM2 key, token and sm plugin, and
 * exercises the server operations. Its finally block restores the server state it changed, because
 * later tests reuse that server.
 */
package com.quaralia.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.google.gson.JsonObject;
import com.quaralia.contact.bean.OUBean;
import com.quaralia.contact.bean.UserBean;
import com.quaralia.contact.data.ContactDataSource;
import com.quaralia.contact.plugin.ApplicationLogic;
import com.quaralia.core.util.AppContext;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The contact plugin as the app calls it by route. */
@RunWith(RobolectricTestRunner.class)
public class ContactPluginTest {
    /**
     * Set in setUp before each test; the route calls and the second test's cast to FrmApplication
     * both use it.
     */
    Application app;

    /**
     * Parent "" marks the root in the first test's data; the tree and parent lookups rely on
     * parentouguid to link the OUs.
     */
    static OUBean ou(String guid, String name, String parent, String order) {
        OUBean o = new OUBean();
        o.ouguid = guid;
        o.ouname = name;
        o.parentouguid = parent;
        o.ordernum = order;
        return o;
    }

    /**
     * loginid is set to the guid, so each test user gets a distinct login id.
     */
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
        // Under the second test's Config this same call yields an FrmApplication, which the later
        // initImageLoader cast depends on.
        app = RuntimeEnvironment.getApplication();
        com.tencent.mmkv.MMKV.initialize(app);
        AppContext.INSTANCE.init(app, true);
        // what a login leaves: the user's identity; what the plugin loader does at start: the contact plugin logic
        ServiceLocator.requireService(ICommonInfoProvider.class).setExtraJson(new JSONObject("{\"loginid\":\"zhangsan\"}"));
        ApplicationLogic logic = new ApplicationLogic();
        // The logic is given the application before onCreate starts it.
        logic.setApplication(app);
        logic.onCreate();
    }

    /** Calls the route and waits for its answer: the JSON, or "failure CODE TEXT". */
    Object call(String route, String... pairs) throws Exception {
        Object answer = com.quaralia.host.AppCalls.route(app, route, pairs);
        // A textual "null" answer becomes Java null, so callers can test for absence.
        return "null".equals(answer) ? null : answer;
    }

    @Test
    public void F_CT2_localOperationsReadTheSyncedAddressBook() throws Exception {
        // the organisation as a sync writes it
        ContactDataSource.saveOUs(Arrays.asList(ou("root", "市政府", "", "1"), ou("a", "审批局", "root", "1"),
                ou("b", "大数据局", "root", "2"), ou("b1", "应用科", "b", "1")), true);
        // u1 is in a, and u2 and u3 are in b1, so OU b has no direct users, only the child b1.
        ContactDataSource.saveUsers(Arrays.asList(user("u1", "张三", "a", "1"), user("u2", "李四", "b1", "1"),
                user("u3", "张小明", "b1", "2")), true);
        String local = "contact.provider.localOperation";

        // Children of b: only b1 qualifies, so oulist[0] is b1's name and userlist is empty.
        JsonObject tree = (JsonObject) call(local, "method", "getOUAndUserList", "ouguid", "b");
        assertEquals("应用科", tree.getAsJsonArray("oulist").get(0).getAsJsonObject().get("ouname").getAsString());
        assertEquals(0, tree.getAsJsonArray("userlist").size());
        // Ancestors of b1 are listed from the root down, without b1 itself: root, then b.
        JsonObject parents = (JsonObject) call(local, "method", "getParentOUList", "ouguid", "b1");
        assertEquals("[root, b]", names(parents, "ouguid"));
        // Pages start at 1. Two users match the keyword (u1 and u3); with page size 1, page 2
        // holds the second match, u3.
        JsonObject found = (JsonObject) call(local, "method", "searchContactsWithKeyword", "keyword", "张",
                "currentpageindex", "2", "pagesize", "1");
        assertEquals("[张小明]", names(found, "displayname"));
        // u2 sits in b1 alone, so the list has exactly one entry.
        JsonObject userOus = (JsonObject) call(local, "method", "getSecondOUList", "userguid", "u2");
        assertEquals("[b1]", names(userOus, "ouguid"));
        assertEquals("应用科", ((JsonObject) call(local, "method", "getOUInfo", "userguid", "u2")).get("ouname").getAsString());
        assertEquals("大数据局", ((JsonObject) call(local, "method", "getParentOUInfo", "ouguid", "b1")).get("ouname").getAsString());

        // The add is read back before the delete of the same userguid, to show it was stored and
        // then removed.
        call(local, "method", "addRecentContact", "userguid", "u2", "displayname", "李四", "title", "科员");
        assertEquals("[李四]", names((JsonObject) call(local, "method", "getRecentContacts"), "displayname"));
        call(local, "method", "deleteRecentContacts", "userguid", "u2");
        assertEquals("[]", names((JsonObject) call(local, "method", "getRecentContacts"), "displayname"));

        // a user never read has no details: {} not null; a missing guid is a parameter error
        assertEquals(0, ((JsonObject) call(local, "method", "getContactDetailInfo", "userguid", "nobody")).size());
        // Without ouguid the answer is the "failure CODE TEXT" string, not a JsonObject, so it is
        // compared as text.
        assertEquals("failure -1 参数错误", call(local, "method", "getOUAndUserList"));
        // An unknown route also answers with code -1.
        assertEquals("failure -1 组件API[contact.provider.nothing]未找到", call("contact.provider.nothing", "method", "x"));
    }

    /**
     * Reads one key from each infolist element in order and relies on List.toString, so two
     * entries read "[root, b]" and none reads "[]".
     */
    static String names(JsonObject o, String key) {
        java.util.List<String> list = new java.util.ArrayList<>();
        o.getAsJsonArray("infolist").forEach(e -> list.add(e.getAsJsonObject().get(key).getAsString()));
        return list.toString();
    }

    @Test
    @org.robolectric.annotation.Config(application = com.quaralia.core.application.FrmApplication.class)
    public void F_CT1_serverOperationsAndOrganisationSync() throws Exception {
        // The server and its store are shared across tests, hence the copies taken below and the
        // restore in finally.
        com.quaralia.stubserver.StubServer server = com.quaralia.stubserver.StubServer.shared();
        // what the start params and a login leave: the business address, the SM2 key, wangwu's token; the sm plugin
        com.quaralia.core.util.ConfigStorage.INSTANCE.putString("business-rest-url", server.baseUrl() + "rest/mobile/");
        // The key comes from the server's own store, so the client encrypts with the key the
        // server holds.
        com.quaralia.core.util.ConfigStorage.INSTANCE.putString("sm2-public-key", server.store.object("sm2").get("public").getAsString());
        // Later assertions read password and photourl straight from this object to see what the
        // server changed.
        JsonObject me = com.quaralia.stubserver.SsoEndpoints.userBy(server, "loginid", "wangwu");
        // The token answer replaces the identity that setUp put in the provider.
        ServiceLocator.requireService(ICommonInfoProvider.class).setExtraJson(
                new JSONObject(com.quaralia.stubserver.LoginEndpoints.issueToken(server, me).toString()));
        // The sm plugin starts only after the SM2 key is stored.
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        String remote = "contact.provider.serverOperation", local = "contact.provider.localOperation";
        JsonObject zhangsan = com.quaralia.stubserver.SsoEndpoints.userBy(server, "loginid", "zhangsan");
        String zsGuid = zhangsan.get("userguid").getAsString();
        // the shared server's store as later tests find it: wangwu's star marks, groups and photo put back
        com.google.gson.JsonArray stars = server.store.array("stars").deepCopy(), groups = server.store.array("groups").deepCopy();
        // Kept so finally can put wangwu's original photo back after updatePersonalPhoto changes
        // it.
        com.google.gson.JsonElement photo = me.get("photourl");
        try {
            JsonObject tree = (JsonObject) call(remote, "method", "getOUAndUserList", "ouguid", "ou-root");
            assertEquals("市行政审批局", tree.getAsJsonArray("oulist").get(0).getAsJsonObject().get("ouname").getAsString());
            // a user's details come from the server and are kept for the local operations
            assertEquals("张三", ((JsonObject) call(remote, "method", "getContactDetailInfo", "userguid", zsGuid)).get("displayname").getAsString());
            assertEquals("张三", ((JsonObject) call(local, "method", "getContactDetailInfo", "userguid", zsGuid)).get("displayname").getAsString());

            // star marks and a personal group with a member
            call(remote, "method", "starUserAdd", "objectguid", zsGuid);
            // Page 1 with size 10 is enough to include the new mark; only the guid's presence in
            // userlist is checked.
            assertTrue(((JsonObject) call(remote, "method", "starUserList", "currentpageindex", "1", "pagesize", "10")).getAsJsonArray("userlist").toString().contains(zsGuid));
            // The answer's groupguid names the new group in the member calls that follow.
            String group = ((JsonObject) call(remote, "method", "addMyGroup", "groupname", "项目组", "type", "personal")).get("groupguid").getAsString();
            call(remote, "method", "addMyGroupMember", "groupguid", group, "objectguid", zsGuid);
            assertTrue(call(remote, "method", "getGroupMemberList", "groupguid", group, "type", "personal",
                    "currentpageindex", "1", "pagesize", "10").toString().contains(zsGuid));

            // password change with SM2-encrypted passwords: the old one must match
            assertEquals("failure 0 原密码错误", call(remote, "method", "editPwd", "oldpwd", "x", "newpwd", "Ww@654321", "encrypttype", "2"));
            // With the correct old password the change succeeds, and the next line sees the new
            // password on the server's record.
            call(remote, "method", "editPwd", "oldpwd", "Ww@123456", "newpwd", "Ww@654321", "encrypttype", "2");
            assertEquals("Ww@654321", me.get("password").getAsString());
            // Reverts the change, so the shared account keeps its first password for later tests.
            call(remote, "method", "editPwd", "oldpwd", "Ww@654321", "newpwd", "Ww@123456", "encrypttype", "2");

            // a new photo uploaded from a file becomes the user's photo on the server (the start sets up the image loader)
            ((com.quaralia.core.application.FrmApplication) app).initImageLoader();
            // Ten fixed bytes are written to a file in the cache dir; the server must end up
            // holding exactly these bytes.
            java.io.File pic = new java.io.File(app.getCacheDir(), "me.png");
            byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 13, 10, 26, 10, (byte) 0xff};
            java.nio.file.Files.write(pic.toPath(), bytes);
            // The answer's photourl is checked against both the server record and the provider's
            // deviceId.
            String url = ((JsonObject) call(remote, "method", "updatePersonalPhoto", "piccontenttype", ".png", "picpath", pic.getPath())).get("photourl").getAsString();
            assertEquals(url, me.get("photourl").getAsString());
            // the address the app shows as the user's head (the common info service's deviceId)
            assertEquals(url, ServiceLocator.requireService(ICommonInfoProvider.class).getDeviceId());
            // The id is the text after the first "id="; for a URL ending "?id=abc" it is "abc",
            // the key into the photos object.
            String id = url.substring(url.indexOf("id=") + 3);
            // The server keeps the photo as the Base64 of the uploaded bytes.
            assertEquals(java.util.Base64.getEncoder().encodeToString(bytes), server.store.object("photos").getAsJsonObject(id).get("data").getAsString());

            // a full organisation sync fills the local address book
            JsonObject synced = (JsonObject) call(remote, "method", "synOrganization", "issynall", "1");
            // issynall "1" asks for a full sync; its oucount must match the number of OUs in the
            // store.
            assertEquals(server.store.array("ous").size(), synced.get("oucount").getAsInt());
            JsonObject office = (JsonObject) call(local, "method", "getOUAndUserList", "ouguid", "ou-0001");
            // A local read after the sync, so wangwu's presence shows the synced data was written
            // locally.
            assertTrue(office.getAsJsonArray("userlist").toString().contains("王五"));
        } finally {
            // The arrays are refilled in place because the store keeps these same JsonArray
            // objects.
            refill(server.store.array("stars"), stars);
            refill(server.store.array("groups"), groups);
            me.add("photourl", photo);
        }
    }

    /**
     * Removes from the front until the array is empty, then appends every element of with in its
     * order.
     */
    static void refill(com.google.gson.JsonArray array, com.google.gson.JsonArray with) {
        while (array.size() > 0) array.remove(0);
        array.addAll(with);
    }
}
