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
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quaralia.app.R;
import com.quaralia.app.view.MessageHistoryActivity;
import com.quaralia.app.view.MessageSetActivity;
import com.quaralia.ui.widget.SwitchButton;
import com.quaralia.workarea.project.view.Custom_NotificationSettingActivity;
import com.quaralia.app.common.AppConfig;
import com.quaralia.workarea.project.view.Custom_PushTranslaterActivity;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import androidx.fragment.app.Fragment;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The message centre (F.M1) through the message plugin's routes, against the stand-in server and its MQTT broker. */
@RunWith(RobolectricTestRunner.class)
// the part's classes on a plain Application, as these tests set them up (the program's start: StartPathTest)
@org.robolectric.annotation.Config(application = android.app.Application.class)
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

    /** The views under root showing exactly this text. */
    public static List<View> withText(View root, String text) {
        List<View> out = new ArrayList<>();
        if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(withText(((ViewGroup) root).getChildAt(i), text));
        }
        return out;
    }

    JsonObject setting(String typeId) {
        synchronized (server.store) {
            for (JsonElement e : server.store.array("messagesettings")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("userguid").equals(user.get("userguid")) && o.get("typeid").getAsString().equals(typeId)) return o;
            }
        }
        return null;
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

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    static String list(Object answer, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : ((JsonObject) answer).getAsJsonArray("infolist")) out.add(e.getAsJsonObject().get(key).getAsString());
        return out.toString();
    }

    static JsonObject find(JsonArray list, String key, String value) {
        // the server's handlers change the store under its lock
        synchronized (StubServer.shared().store) {
            for (JsonElement e : list) {
                if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
            }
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

        // MQTT push: a message filed for the user arrives as an event, no notification (the push service shows that)
        EventBus.getDefault().register(this);
        try {
            assertEquals("null", call(SERVER, "method", "registerMqttPush"));
            for (int i = 0; i < 100 && !events.contains(4099); i++) {
                MessageEndpoints.send(server, user.get("userguid").getAsString(), "t-notice", "新通知", "请查收");
                idleUntil(() -> events.contains(4099));
            }
            assertTrue(events.contains(4099));
            assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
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

    @Test
    public void A_G4_notificationSettings() throws Exception {
        // the '+' menu's and the settings' route: the project's page stands in for the platform's ("/new")
        PageRouter.init(app, null, new String[]{"entrance"});
        PageRouter.getsInstance().build("/activity/notice_setting").navigation(app);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Custom_NotificationSettingActivity.class.getName(), started.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(Custom_NotificationSettingActivity.class, started).setup().get();
        RecyclerView types = page.findViewById(R.id.rv_msg_type);
        idleUntil(() -> types.getChildCount() == 3);
        assertEquals(1, withText(types, "待办事项").size());
        // the type's switch is checked when the type is switched off: a tap flips it on the server
        int before = setting("t-todo").get("isenable").getAsInt();
        View row = (View) withText(types, "待办事项").get(0).getParent();
        SwitchButton todo = row.findViewById(R.id.tb_msg_nodisturb);
        assertEquals(before == 0, todo.isChecked());
        todo.performClick();
        idleUntil(() -> setting("t-todo").get("isenable").getAsInt() != before);
        assertEquals(1 - before, setting("t-todo").get("isenable").getAsInt());
        // notifications off: the type list goes and the choice is kept
        ((SwitchButton) page.findViewById(R.id.tb_notification)).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.ll_msg_type).getVisibility());
    }

    @Test
    public void A_G3_messageTypeSettings() throws Exception {
        setting("t-todo").addProperty("istop", 1);
        Activity page = Robolectric.buildActivity(MessageSetActivity.class,
                new Intent(app, MessageSetActivity.class).putExtra("typeid", "t-todo")).setup().get();
        SwitchButton top = page.findViewById(R.id.tb_message_top);
        // the switches show the server's flags; a tap changes them there
        idleUntil(top::isChecked);
        top.performClick();
        idleUntil(() -> setting("t-todo").get("istop").getAsInt() == 0);
        assertEquals(0, setting("t-todo").get("istop").getAsInt());
        // ignore all: every message of the type is read on the server, the page closes
        MessageEndpoints.send(server, user.get("userguid").getAsString(), "t-todo", "待审批", "请审批");
        page.findViewById(R.id.rl_ingnore_all).performClick();
        idleUntil(page::isFinishing);
        assertTrue(page.isFinishing());
        for (JsonElement m : server.store.array("messages")) {
            JsonObject o = m.getAsJsonObject();
            if (o.get("typeid").getAsString().equals("t-todo") && o.get("touserguid").equals(user.get("userguid"))) assertEquals(1, o.get("status").getAsInt());
        }
    }

    @Test
    public void A_G2_messageHistory() throws Exception {
        JsonObject unread = MessageEndpoints.send(server, user.get("userguid").getAsString(), "t-notice", "新的会议通知", "周五开会");
        Activity page = Robolectric.buildActivity(MessageHistoryActivity.class, new Intent(app, MessageHistoryActivity.class)
                .putExtra("typeid", "t-notice").putExtra("typename", "通知公告")).setup().get();
        View root = page.getWindow().getDecorView();
        idleUntil(() -> withText(root, "新的会议通知").size() == 2);
        // the unread page, and the page of all where it has the unread mark
        List<View> rows = new ArrayList<>();
        for (View title : withText(root, "新的会议通知")) rows.add((View) title.getParent().getParent());
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.iv_tips).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.iv_tips).getVisibility());
        // opening it marks it read on the server
        rows.get(0).performClick();
        idleUntil(() -> unread.get("status").getAsInt() == 1);
        assertEquals(1, unread.get("status").getAsInt());
        // a long press on the page of all offers delete
        rows.get(1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View item = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").get(0);
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        ((ListView) item.getParent()).performItemClick(item, 0, 0);
        idleUntil(() -> serverMessage(unread.get("messageguid").getAsString()) == null);
        assertEquals(null, serverMessage(unread.get("messageguid").getAsString()));
    }

    @Test
    public void A_G5_pushNotificationTap() throws Exception {
        // the device registered with TPNS and its number reached the server (A.G6)
        String[] token = new String[1];
        XGPushManager.registerPush(app, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                token[0] = (String) data;
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });
        idleUntil(() -> token[0] != null);
        call(SERVER, "method", "updateDeviceNum", "devicenumber", token[0] + ";androidnew");
        // the message server files a notice for the device's user and pushes it; the user taps it
        String action = MessageEndpoints.pushToDevice(server, token[0], "停电通知", "明天九点停电");
        assertTrue(XGPushManager.deliverNotification(app, "停电通知", "明天九点停电", null, action));
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        android.app.Notification shown = shadowOf(nm).getAllNotifications().get(shadowOf(nm).getAllNotifications().size() - 1);
        ServiceLocator.requireService(ICommonInfoProvider.class).setOfflineMode(true);
        new com.quaralia.ejs.plugin.ApplicationLogic().onCreate();
        // tapped (the host's notification step), it cancels itself
        com.quaralia.host.AppHost.notification(app);
        assertTrue(!shadowOf(nm).getAllNotifications().contains(shown));
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(Custom_PushTranslaterActivity.class.getName(), tap.resolveActivity(app.getPackageManager()).getClassName());
        Activity trampoline = Robolectric.buildActivity(Custom_PushTranslaterActivity.class, tap).create().get();
        assertTrue(trampoline.isFinishing());
        // it is read on the server, and its page opens in the web container
        idleUntil(() -> lastPushed().get("status").getAsInt() == 1);
        assertEquals(1, lastPushed().get("status").getAsInt());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertTrue(((com.quaralia.ejs.bean.EJSBean) page.getSerializableExtra("bean")).pageUrl.endsWith(
                "rest/message/detail?messageguid=" + lastPushed().get("messageguid").getAsString() + "&updatemode=server"));
        // logged out: the page waits for the next start, the app is launched
        ServiceLocator.requireService(ICommonInfoProvider.class).setOfflineMode(false);
        Robolectric.buildActivity(Custom_PushTranslaterActivity.class, tap).create();
        assertTrue(ConfigStorage.INSTANCE.getString(AppConfig.PAGE_URL_PARAM).contains(lastPushed().get("messageguid").getAsString()));
        assertEquals("com.quaralia.workarea.project.view.Custom_InitActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    JsonObject lastPushed() {
        JsonObject last = null;
        synchronized (server.store) {
            for (JsonElement e : server.store.array("messages")) {
                if (e.getAsJsonObject().getAsJsonObject("pushinfo").get("title").getAsString().equals("停电通知")) last = e.getAsJsonObject();
            }
        }
        return last;
    }

    /** Whether every load the page's presenter started has ended (each subscription it keeps is disposed). */
    static boolean loadsEnded(Fragment page) {
        try {
            java.lang.reflect.Method presenter = com.quaralia.app.v820.basemessage.BaseMessageActivity.class.getDeclaredMethod("getPresenter");
            presenter.setAccessible(true);
            java.lang.reflect.Field loads = com.quaralia.app.v820.basemessage.BaseMessagePresenter.class.getDeclaredField("disposables");
            loads.setAccessible(true);
            java.lang.reflect.Field kept = io.reactivex.disposables.CompositeDisposable.class.getDeclaredField("resources");
            kept.setAccessible(true);
            io.reactivex.internal.util.OpenHashSet<?> running = (io.reactivex.internal.util.OpenHashSet<?>) kept.get(loads.get(presenter.invoke(page)));
            if (running != null) {
                for (Object load : running.keys()) if (load != null && !((io.reactivex.disposables.Disposable) load).isDisposed()) return false;
            }
            return true;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    @org.robolectric.annotation.Config(application = com.quaralia.core.application.FrmApplication.class)
    public void A_G1_olderMessageCentreLongPressOffersTheRowsActions() throws Exception {
        PageRouter.init(app, null, new String[]{"workplatform"});
        // the v8.2 message centre: its notice list, each type's newest message from the server
        Activity host = Robolectric.buildActivity(FrmFragmentActivity.class, new Intent(app, FrmFragmentActivity.class)
                .putExtra(FrmFragmentActivity.FRAGMENT_CLASS, com.quaralia.app.v820.main.message.MessageFragment.class.getName())).setup().get();
        View root = host.getWindow().getDecorView();
        idleUntil(() -> withText(root, "待办事项").size() == 1);
        // a long press on a row offers its actions
        View row = withText(root, "待办事项").get(0);
        while (!(row.getParent() instanceof android.widget.FrameLayout) || ((View) row.getParent()).getId() != R.id.fl_content_layout) row = (View) row.getParent();
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() != null && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").size() == 1);
        // a swipe to the left that a parent takes over midway (cancelled): the row swipe ends with it
        while (!(row.getParent() instanceof com.quaralia.app.v820.main.message.swiperecyclerview.SwipeRecyclerView)) row = (View) row.getParent();
        com.quaralia.app.v820.main.message.swiperecyclerview.SwipeRecyclerView list = (com.quaralia.app.v820.main.message.swiperecyclerview.SwipeRecyclerView) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() * 0.75f;
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_CANCEL};
        for (int i = 0; i < actions.length; i++) list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50 * i, actions[i], x - 40 * Math.min(i, 2), y, 0));
        assertTrue(!list.getIsSlide());
    }

    @Test
    @org.robolectric.annotation.Config(application = com.quaralia.core.application.FrmApplication.class)
    public void A_G1_messageCentreList() throws Exception {
        // the platform's routes, as the program's start loads them
        PageRouter.init(app, null, new String[]{"workplatform"});
        call(SERVER, "method", "setMsgTop", "typeid", "t-notice", "istop", "0");
        // the message tab as the main screen shows it: the newest message of each type, from the server
        Fragment tab = (Fragment) PageRouter.getsInstance().build("/fragment/separateMessage").navigation();
        Activity host = Robolectric.buildActivity(FrmFragmentActivity.class, new Intent(app, FrmFragmentActivity.class)
                .putExtra(FrmFragmentActivity.FRAGMENT_CLASS, tab.getClass().getName())).setup().get();
        View root = host.getWindow().getDecorView();
        idleUntil(() -> withText(root, "通知公告").size() == 1 && withText(root, "待办事项").size() == 1);
        assertEquals(1, withText(root, "通知公告").size());
        // the page's own two loads (its start's and its resume's) ended: a user pins a settled list (a pin while one
        // is still being read keeps the unpinned copy the read brings)
        Fragment notices = ((androidx.fragment.app.FragmentActivity) host).getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().getFragments().stream().filter(f -> f instanceof com.quaralia.app.v820.main.message_refactor.notice.MessageRefreshFragment).findFirst().get();
        com.quaralia.host.AppCalls.await(() -> loadsEnded(notices));
        // its swipe menu pins the type on the server; the pinned one shows in the top row
        View row = (View) withText(root, "通知公告").get(0).getParent();
        while (row.findViewById(R.id.ll_menu_layout) == null) row = (View) row.getParent();
        withText(row.findViewById(R.id.ll_menu_layout), "置顶").get(0).performClick();
        // (up to 30 s: a loaded machine's answers and the tab's reload come late)
        com.quaralia.host.AppCalls.await(() -> setting("t-notice").get("istop").getAsInt() == 1 && withText(root, "通知公告").size() == 2);
        assertEquals(1, setting("t-notice").get("istop").getAsInt());
        assertEquals(2, withText(root, "通知公告").size());
        // a notice row opens the type's history
        ((View) withText(root, "通知公告").get(1).getParent().getParent()).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MessageHistoryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t-notice", opened.getStringExtra("typeid"));
        call(SERVER, "method", "setMsgTop", "typeid", "t-notice", "istop", "0");
    }
}
