package com.quaralia.msgold;

import static com.quaralia.message.MessageTest.idleUntil;
import static com.quaralia.message.MessageTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.google.gson.JsonObject;
import com.quaralia.app.v820.main.message.MessageFragment;
import com.quaralia.app.view.MessageHistoryActivity;
import com.quaralia.app.R;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.host.AppCalls;
import com.quaralia.message.MessageTest;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.workarea.project.view.Custom_MainActivity;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.stubserver.MessageEndpoints;
import com.quaralia.stubserver.SsoEndpoints;
import com.quaralia.stubserver.StubServer;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older generations of the message tab (A.G1), opened as the workplatform route table and pools open them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.quaralia.core.application.FrmApplication.class)
public class MessageOldTest {
    Application app;
    StubServer server;
    JsonObject user;

    @Before
    public void setUp() throws Exception {
        // the message part's set-up: the message addresses, a logged-in user, the message plugin
        new MessageTest().setUp();
        app = RuntimeEnvironment.getApplication();
        server = StubServer.shared();
        user = SsoEndpoints.userBy(server, "loginid", "zhangsan");
    }

    /** A new notice from the message server, already in the message plugin's local store as well (a page's first
     *  load reads the local store while its next one asks the server: either may answer last). */
    void sendAndSync(String title) {
        MessageEndpoints.send(server, user.get("userguid").getAsString(), "t-notice", title, "请查收");
        AppCalls.route(app, "message.provider.serverOperation", "method", "getLastMsg");
    }

    /** The fragment the route names, in the host activity the main screen's pages run in. */
    Activity open(String path) {
        Fragment page = (Fragment) PageRouter.getsInstance().build(path).navigation();
        return Robolectric.buildActivity(FrmFragmentActivity.class, new Intent(app, FrmFragmentActivity.class)
                .putExtra(FrmFragmentActivity.FRAGMENT_CLASS, page.getClass().getName())).setup().get();
    }

    @Test
    public void A_G1_mainMessageList() throws Exception {
        // the workplatform route table, as the program's start loads it
        PageRouter.init(app, null, new String[]{"workplatform"});
        String newest = "会议通知" + System.nanoTime();
        sendAndSync(newest);
        View root = open("/fragment/mainmessage").getWindow().getDecorView();
        // the newest message of each type from the server, its title under the type's name
        idleUntil(() -> withText(root, "通知公告").size() == 1 && withText(root, "待办事项").size() == 1);
        assertEquals(1, withText(root, "通知公告").size());
        assertEquals(1, withText(root, newest).size());
        // a notice row opens the type's history
        View row = withText(root, "通知公告").get(0);
        while (!(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) row = (View) row.getParent();
        row.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageHistoryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t-notice", opened.getStringExtra("typeid"));
    }
    @Test
    public void A_G1_v82MessageCentre() throws Exception {
        // the workplatform route table's notice and IM pages, as the program's start loads them
        PageRouter.init(app, null, new String[]{"workplatform"});
        String newest = "停水通知" + System.nanoTime();
        sendAndSync(newest);
        Activity host = Robolectric.buildActivity(FrmFragmentActivity.class, new Intent(app, FrmFragmentActivity.class)
                .putExtra(FrmFragmentActivity.FRAGMENT_CLASS, MessageFragment.class.getName())).setup().get();
        View root = host.getWindow().getDecorView();
        // the notice page lists the newest message of each type from the server
        idleUntil(() -> withText(root, newest).size() == 1);
        assertEquals(1, withText(root, newest).size());
        // the row's swipe menu pins the type on the server
        View row = withText(root, newest).get(0);
        while (row.findViewById(R.id.ll_menu_layout) == null) row = (View) row.getParent();
        withText(row.findViewById(R.id.ll_menu_layout), "置顶").get(0).performClick();
        idleUntil(() -> noticeTop() == 1);
        assertEquals(1, noticeTop());
        // the store is shared: unpinned again for the other message tests
        PluginRouter.getInstance().dispatch(app, "message.provider.serverOperation", Map.of("method", "setMsgTop", "typeid", "t-notice", "istop", "0"), null);
        idleUntil(() -> noticeTop() == 0);
    }

    @Test
    @Config(application = com.quaralia.workarea.AppApplication.class)
    public void A_G1_imChatsFromTheImServer() throws Exception {
        // the IM is on (the user's info carries a sequenceid): the message tab's first page lists the IM server's chats, their last messages
        ConfigStorage.INSTANCE.putString("business-rest-url", server.baseUrl() + "rest/mobile/");
        com.quaralia.usercentre.UserCentreTest.login("zhangsan");
        PageRouter.init(app, null, new String[]{"workplatform"});
        View root = open("/fragment/separateMessage").getWindow().getDecorView();
        idleUntil(() -> withText(root, "下周一上午九点全体例会").size() == 1);
        assertEquals(1, withText(root, "局办公室通知群").size());
        assertEquals(1, withText(root, "大数据项目组的接口联调环境已经部署好了").size());
        // the newest last message first: 大数据项目组 (12-17) above 局办公室通知群 (12-16)
        int[] newer = new int[2], older = new int[2];
        withText(root, "大数据项目组").get(0).getLocationOnScreen(newer);
        withText(root, "局办公室通知群").get(0).getLocationOnScreen(older);
        assertTrue(newer[1] + " " + older[1], newer[1] < older[1]);
        // a person's chat pinned by its swipe menu: the pinned strip shows the name's disc, as the row does
        View row = withText(root, "李四").get(0);
        while (row.findViewById(R.id.ll_menu_layout) == null) row = (View) row.getParent();
        withText(row.findViewById(R.id.ll_menu_layout), "置顶").get(0).performClick();
        idleUntil(() -> withText(root, "李四").size() == 4);
        assertEquals(4, withText(root, "李四").size());
        for (View name : withText(root, "李四")) assertEquals(View.VISIBLE, name.getVisibility());
        server.store.object("imUsers").getAsJsonObject(user.get("sequenceid").getAsString()).getAsJsonObject("top").remove("1002");
    }

    int noticeTop() {
        for (com.google.gson.JsonElement e : server.store.array("messagesettings")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userguid").equals(user.get("userguid")) && o.get("typeid").getAsString().equals("t-notice")) return o.get("istop").getAsInt();
        }
        return -1;
    }

    // the start's keys a main-screen test sets are the user's data of its run: the next start is a first one again
    static final String[] KEYS = {"PrivacyisAgree", "defaultLanuch", "festivalLanuch", "tabList", "first_install", "key_isLogin"};
    String[] kept;

    /** A logged-in user's main screen: the start params (the special SSO address the device number goes to, the
     *  message addresses), the server's tab list as the splash keeps it, the login. */
    Activity mainScreenAfterLogin() throws Exception {
        kept = new String[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) kept[i] = ConfigStorage.INSTANCE.getString(KEYS[i]);
        ICommonInfoProvider info = ServiceLocator.requireService(ICommonInfoProvider.class);
        ConfigStorage.INSTANCE.putString("PrivacyisAgree", "1");
        info.setAccount(app.getString(R.string.platform_url));
        info.setLanguage(app.getString(R.string.app_key));
        assertEquals("ok", AppCalls.loadConfig());
        ConfigStorage.INSTANCE.putString("tabList", "");
        new com.quaralia.workarea.project.presenter.Custom_MainStatusPresenter(new com.quaralia.app.impl.IMainStatus.IMainStatusView() {
            @Override
            public void onRefreshSuccess() {
            }

            @Override
            public void onRefreshFailed() {
            }
        }).refreshData();
        AppCalls.await(() -> !ConfigStorage.INSTANCE.getString("tabList").isEmpty());
        com.quaralia.usercentre.UserCentreTest.login("zhangsan");
        return Robolectric.buildActivity(Custom_MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        if (kept == null) return;
        ServiceLocator.requireService(ICommonInfoProvider.class).setOfflineMode(false);
        for (int i = 0; i < KEYS.length; i++) ConfigStorage.INSTANCE.putString(KEYS[i], kept[i]);
    }

    @Test
    @Config(application = com.quaralia.workarea.AppApplication.class)
    public void A_G6_pushRegistrationAfterLogin() throws Exception {
        mainScreenAfterLogin();
        // the push service's token is registered and uploaded to the user's account (mem/updateiosdevicenum: channel "mobile")
        java.util.function.Supplier<JsonObject> device = () -> {
            for (com.google.gson.JsonElement d : server.store.array("devices")) {
                if (d.getAsJsonObject().get("userguid").equals(user.get("userguid"))) return d.getAsJsonObject();
            }
            return null;
        };
        AppCalls.await(() -> device.get() != null && "mobile".equals(device.get().get("channelid").getAsString()));
        String token = ConfigStorage.INSTANCE.getString("pushTokenHw");
        assertTrue(token.length() > 0);
        assertEquals(token, device.get().get("devicenumber").getAsString());
        assertEquals("mobile", device.get().get("channelid").getAsString());
    }

    @Test
    @Config(application = com.quaralia.workarea.AppApplication.class)
    public void F_M1_mqttPushReachesTheOpenMessageList() throws Exception {
        Activity main = mainScreenAfterLogin();
        // the main screen connected the message plugin's MQTT push to the user's topic
        com.quaralia.mqttshell.MqttShellClient mqtt = com.quaralia.message.config.MessageConfigManager.getInstance().getMqttClient();
        try {
            AppCalls.await(mqtt::isConnected);
            View root = main.getWindow().getDecorView();
            withText(root, "消息").get(0).performClick();
            // the IM is on (the user's info carries a sequenceid): the tab opens on its chats, the notices are its next page
            AppCalls.await(() -> !withText(root, "聊天").isEmpty());
            View tab = withText(root, "聊天").get(0);
            while (tab.findViewById(R.id.view_pager) == null) tab = (View) tab.getParent();
            ((androidx.viewpager.widget.ViewPager) tab.findViewById(R.id.view_pager)).setCurrentItem(1);
            AppCalls.await(() -> withText(root, "待办事项").size() == 1);
            // each message the server sends shows in the open list at once, with the new unread count
            for (String title : new String[]{"停电通知" + System.nanoTime(), "停水通知" + System.nanoTime()}) {
                MessageEndpoints.send(server, user.get("userguid").getAsString(), "t-notice", title, "请查收");
                AppCalls.await(() -> withText(root, title).size() == 1);
                View row = withText(root, title).get(0);
                while (row.findViewById(R.id.tv_tips) == null) row = (View) row.getParent();
                assertEquals(String.valueOf(unreadNotices()), ((android.widget.TextView) row.findViewById(R.id.tv_tips)).getText().toString());
            }
        } finally {
            AppCalls.route(app, "message.provider.serverOperation", "method", "unRegisterMqttPush");
        }
    }

    long unreadNotices() {
        synchronized (server.store) {
            return java.util.stream.StreamSupport.stream(server.store.array("messages").spliterator(), false).map(com.google.gson.JsonElement::getAsJsonObject)
                    .filter(m -> m.get("touserguid").equals(user.get("userguid")) && m.get("typeid").getAsString().equals("t-notice") && m.get("status").getAsInt() == 0).count();
        }
    }
}
