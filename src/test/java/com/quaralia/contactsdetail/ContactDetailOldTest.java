package com.quaralia.contactsdetail;

import static com.quaralia.host.AppCalls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.util.AppContext;
import com.quaralia.host.AppCalls;
import com.quaralia.stubserver.StubServer;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The older contact detail, group display, send-to and my-devices screens as the app opens them, signed in as wangwu. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailOldTest {
    private static final StubServer SERVER = StubServer.shared();
    private static final String ZHANGSAN = "6a1f0c52-3b7e-4d1a-9c55-0f2d7e1a0001";
    private static final String LISI = "6a1f0c52-3b7e-4d1a-9c55-0f2d7e1a0002";
    private static final String WANGWU = "6a1f0c52-3b7e-4d1a-9c55-0f2d7e1a0003";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.tencent.mmkv.MMKV.initialize(app);
        AppContext.INSTANCE.init(app, true);
        com.quaralia.host.AppCalls.signInWithContacts(app, SERVER, "wangwu");
    }

    /** The visible texts under a view, laid out as on a 1080x1920 screen. */
    private static List<String> texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(root, out, null);
        return out;
    }

    private static View collect(View v, List<String> out, String wanted) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            if (((TextView) v).getText().toString().equals(wanted)) return v;
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = collect(((ViewGroup) v).getChildAt(i), out, wanted);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the text. */
    private static void tap(View root, String text) {
        texts(root);
        View v = collect(root, new ArrayList<>(), text);
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        assertTrue("no " + text, v != null && v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void A_C4_olderContactDetailShowsThePersonFromTheServer() {
        com.quaralia.app.view.ContactDetailActivity.go(app, LISI);
        Intent opened = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(com.quaralia.app.view.ContactDetailActivity.class, opened).setup().get();
        View root = page.getWindow().getDecorView();
        // not in the local address book: the server's detail fills the header, the rows and the shortcut buttons
        await(() -> texts(root).contains("13812345678"));
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("人员详情", "李四", "市大数据管理局—主任", "手机\t\t", "0512-68880002", "lisi@example.org", "打电话", "发短信")));
        assertTrue(shown.toString(), !shown.contains("发消息"));
        // a number row: call, copy or add to the phone's contacts; calling dials it
        tap(root, "0512-68880002");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "呼叫");
        assertEquals("tel:0512-68880002", shadowOf(page).getNextStartedActivity().getDataString());
        // the call button: two numbers to choose from; sending a text opens the SMS app with the chosen one
        tap(root, "发短信");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "13812345678");
        assertEquals("smsto:13812345678", shadowOf(page).getNextStartedActivity().getDataString());
        // after a call the page's back tells the contact lists that the recent contacts changed
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void A_C6_groupDisplayListsMembersByLetterAndRenamesOnTheServer() {
        JsonObject group = JsonParser.parseString("{\"groupguid\":\"g-c6\",\"groupname\":\"项目组\",\"type\":\"personal\",\"ownerguid\":\""
                + WANGWU + "\",\"ordernumber\":1,\"members\":[\"" + ZHANGSAN + "\",\"" + LISI + "\"]}").getAsJsonObject();
        SERVER.store.array("groups").add(group);
        try {
            // my groups: the group's row opens its members by route
            Activity groups = Robolectric.buildActivity(com.quaralia.app.v820.main.contact.group.my_group.ContactMyGroupActivity.class).setup().get();
            await(() -> texts(groups.getWindow().getDecorView()).contains("项目组"));
            tap(groups.getWindow().getDecorView(), "项目组");
            Intent opened = shadowOf(app).getNextStartedActivity();
            Activity page = Robolectric.buildActivity(com.quaralia.app.v820.main.contact.group.my_common_contacts.ContactMyGroupDisplayActivity.class, opened).setup().get();
            View root = page.getWindow().getDecorView();
            await(() -> texts(root).contains("张三"));
            // sorted by the first letter of the name's pinyin (L before Z), each with its department and title
            List<String> shown = texts(root);
            assertTrue(shown.toString(), shown.indexOf("李四") < shown.indexOf("张三") && shown.contains("市大数据管理局 主任") && shown.contains("项目组"));
            // more: rename the group; the server keeps the new name and the title follows
            ((com.quaralia.ui.baseactivity.FrmBaseActivity) page).getNbViewHolder().rightIcons[0].performClick();
            tap(shadowOf(app).getLatestPopupWindow().getContentView(), "修改名称");
            View sheet = shadowOf(app).getLatestPopupWindow().getContentView();
            ((TextView) sheet.findViewById(com.quaralia.app.R.id.et_group_name)).setText("专项组");
            tap(sheet, "确定");
            await(() -> "专项组".equals(group.get("groupname").getAsString()) && texts(root).contains("专项组"));
            // a member opens the person's details
            tap(root, "李四");
            assertEquals(LISI, shadowOf(app).getNextStartedActivity().getStringExtra("userguid"));
        } finally {
            SERVER.store.array("groups").remove(group);
        }
    }

    @Test
    public void A_C6_membersAddedThenTheGroupDeletedAfterAsking() {
        JsonObject group = JsonParser.parseString("{\"groupguid\":\"g-c6b\",\"groupname\":\"临时组\",\"type\":\"personal\",\"ownerguid\":\""
                + WANGWU + "\",\"ordernumber\":2,\"members\":[\"" + ZHANGSAN + "\"]}").getAsJsonObject();
        SERVER.store.array("groups").add(group);
        try {
            Intent intent = new Intent(app, com.quaralia.app.v820.main.contact.group.my_common_contacts.ContactMyGroupDisplayActivity.class)
                    .putExtra("groupguid", "g-c6b").putExtra("title", "临时组");
            Activity page = Robolectric.buildActivity(com.quaralia.app.v820.main.contact.group.my_common_contacts.ContactMyGroupDisplayActivity.class, intent).setup().get();
            View root = page.getWindow().getDecorView();
            await(() -> texts(root).contains("张三"));
            // add members: the person chooser's two picks go to the server in one request and the list reloads
            ((com.quaralia.ui.baseactivity.FrmBaseActivity) page).getNbViewHolder().rightIcons[0].performClick();
            tap(shadowOf(app).getLatestPopupWindow().getContentView(), "添加成员");
            Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
            shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("resultData",
                    "[{\"userguid\":\"" + LISI + "\"},{\"userguid\":\"6a1f0c52-3b7e-4d1a-9c55-0f2d7e1a0004\"}]"));
            await(() -> texts(root).contains("赵六"));
            assertEquals(3, group.getAsJsonArray("members").size());
            // delete: with members in it the page asks first; the server drops the group and the page closes
            ((com.quaralia.ui.baseactivity.FrmBaseActivity) page).getNbViewHolder().rightIcons[0].performClick();
            tap(shadowOf(app).getLatestPopupWindow().getContentView(), "删除分组");
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
            await(page::isFinishing);
            assertTrue(!SERVER.store.array("groups").contains(group));
        } finally {
            SERVER.store.array("groups").remove(group);
        }
    }

    @Test
    public void A_C14_fileSharedIntoTheAppIsSentToAChosenPerson() throws Exception {
        java.io.File shared = new java.io.File(app.getCacheDir(), "会议纪要.txt");
        java.nio.file.Files.write(shared.toPath(), "纪要".getBytes());
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(shared));
        // another app's share reaches the send-to check through the manifest's filter
        android.content.pm.ResolveInfo target = app.getPackageManager().resolveActivity(share, 0);
        assertEquals(com.quaralia.app.widget.sendto.SendToCheckActivity.class.getName(), target.activityInfo.name);
        share.setClassName(app, target.activityInfo.name);
        // not signed in: the app starts again from its launcher, carrying the file
        com.quaralia.core.util.text.PushChannelManager.getInstance().setOfflineMode(false);
        Activity check = Robolectric.buildActivity(com.quaralia.app.widget.sendto.SendToCheckActivity.class, share).setup().get();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(shared.getPath(), restart.getStringExtra("sendto_sendfileurl"));
        assertTrue(check.isFinishing());
        // signed in (the user's info: the IM is on), the share the process's first page: the app starts from its
        // launcher, whose splash keeps the session and offers send-to
        signInWithUserInfo();
        com.quaralia.core.util.text.PushChannelManager.getInstance().setOfflineMode(true);
        com.quaralia.core.util.ConfigStorage.INSTANCE.putString("PrivacyisAgree", "1");
        Robolectric.buildActivity(com.quaralia.app.widget.sendto.SendToCheckActivity.class, share).setup();
        Robolectric.buildActivity(com.quaralia.workarea.project.view.Custom_InitActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        org.robolectric.android.controller.ActivityController<?> sendToPage = Robolectric.buildActivity(com.quaralia.app.widget.sendto.SendToActivity.class, next[0]).setup();
        Activity sendTo = sendToPage.get();
        java.util.function.Supplier<View> shown = () -> AppCalls.shownPage(sendTo);
        // a person chosen down the organisation's tree (shown, then tapped)
        String[][] steps = {{"组织架构", "组织架构"}, {"直属单位", "组织架构"}, {"市政府", "市政府"}, {"市大数据管理局", "市大数据管理局"}, {"李四", "李四"}};
        for (String[] step : steps) {
            await(() -> texts(shown.get()).contains(step[0]));
            tap(shown.get(), step[1]);
        }
        int kept = SERVER.store.array("imMessages").size();
        // the file gone before the send: the IM cannot send it, the page stays and says so
        java.nio.file.Files.delete(shared.toPath());
        ((com.quaralia.app.widget.sendto.SendToActivity) sendTo).getBottomBar().confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowToast.reset();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送");
        await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast().startsWith("即时通讯服务不可用"));
        assertTrue(!sendTo.isFinishing());
        // there again, it is sent
        java.nio.file.Files.write(shared.toPath(), "纪要".getBytes());
        ((com.quaralia.app.widget.sendto.SendToActivity) sendTo).getBottomBar().confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // asked to confirm, the file goes to the IM, whose server keeps it for the chat with 李四
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送");
        await(() -> SERVER.store.array("imMessages").size() > kept);
        JsonObject sent = SERVER.store.array("imMessages").remove(kept).getAsJsonObject();
        assertEquals("1002", sent.get("to").getAsString());
        assertEquals("会议纪要.txt", sent.get("file").getAsString());
        assertEquals("纪要", new String(java.util.Base64.getDecoder().decode(sent.get("filedata").getAsString()), java.nio.charset.StandardCharsets.UTF_8));
        // sent, the page closes
        await(sendTo::isFinishing);
        // and it ends as Android ends a finished page (its onDestroy)
        sendToPage.pause().stop().destroy();
        // shared again with the app running: straight to send-to, where a chat group of the IM is chosen
        Robolectric.buildActivity(com.quaralia.app.widget.sendto.SendToCheckActivity.class, share).setup();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertEquals(sendTo.getClass().getName(), again.getComponent().getClassName());
        Activity sendTo2 = Robolectric.buildActivity(com.quaralia.app.widget.sendto.SendToActivity.class, again).setup().get();
        for (String step : new String[]{"我的群聊", "我加入的群", "大数据项目组"}) {
            await(() -> texts(AppCalls.shownPage(sendTo2)).contains(step));
            com.quaralia.host.AppHost.tap(AppCalls.shownPage(sendTo2), step);
        }
        ((com.quaralia.app.widget.sendto.SendToActivity) sendTo2).getBottomBar().confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送");
        await(() -> SERVER.store.array("imMessages").size() > kept);
        assertEquals("g-0001", SERVER.store.array("imMessages").remove(kept).getAsJsonObject().get("to").getAsString());
        // shared once more: 李四 ticked down the tree, then, back on the first page, 我的电脑 sends it to the user's own devices
        Robolectric.buildActivity(com.quaralia.app.widget.sendto.SendToCheckActivity.class, share).setup();
        Activity sendTo3 = Robolectric.buildActivity(com.quaralia.app.widget.sendto.SendToActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        for (String[] step : steps) {
            await(() -> texts(AppCalls.shownPage(sendTo3)).contains(step[0]));
            tap(AppCalls.shownPage(sendTo3), step[1]);
        }
        while (!texts(AppCalls.shownPage(sendTo3)).contains("我的电脑")) {
            sendTo3.onBackPressed();
            com.quaralia.host.AppHost.idle(500);
        }
        com.quaralia.host.AppHost.tap(AppCalls.shownPage(sendTo3), "我的电脑");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定发送给我的电脑？"));
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送");
        await(() -> SERVER.store.array("imMessages").size() > kept);
        JsonObject mine = SERVER.store.array("imMessages").remove(kept).getAsJsonObject();
        assertEquals("7", mine.get("usertype").getAsString());
        assertEquals(mine.get("from"), mine.get("to"));
        // shared again: a member of one of the user's groups is asked for by name
        JsonObject project = SERVER.store.array("groups").get(0).getAsJsonObject();
        com.google.gson.JsonElement owner = project.get("ownerguid");
        project.addProperty("ownerguid", WANGWU);
        try {
            Robolectric.buildActivity(com.quaralia.app.widget.sendto.SendToCheckActivity.class, share).setup();
            Activity sendTo4 = Robolectric.buildActivity(com.quaralia.app.widget.sendto.SendToActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            for (String step : new String[]{"我的分组", "项目组", "赵六"}) {
                await(() -> texts(AppCalls.shownPage(sendTo4)).contains(step));
                com.quaralia.host.AppHost.tap(AppCalls.shownPage(sendTo4), step);
            }
            ((com.quaralia.app.widget.sendto.SendToActivity) sendTo4).getBottomBar().confirmButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定发送给赵六？"));
        } finally {
            project.add("ownerguid", owner);
        }
    }

    /** The signed-in user's info beside the token, as the login leaves it: its sequenceid turns the IM on. */
    private void signInWithUserInfo() throws Exception {
        com.quaralia.platform.service.ServiceLocator.requireService(com.quaralia.platform.service.providers.ICommonInfoProvider.class)
                .setExtraJson(new org.json.JSONObject(com.quaralia.stubserver.SsoEndpoints.userBy(SERVER, "loginid", "wangwu").toString()));
    }

    @Test
    public void A_C12_myDevicesChatGoesToTheIm() throws Exception {
        signInWithUserInfo();
        // the page by its route, hosted as the address book's pages are
        com.quaralia.app.view.ChatDeviceFragment page = com.quaralia.app.view.ChatDeviceFragment.openChatDevice();
        Intent host = new Intent(app, com.quaralia.ui.baseactivity.FrmFragmentActivity.class)
                .putExtra(com.quaralia.ui.baseactivity.FrmFragmentActivity.FRAGMENT_CLASS, page.getClass().getName());
        Activity activity = Robolectric.buildActivity(com.quaralia.ui.baseactivity.FrmFragmentActivity.class, host).setup().get();
        // the chat with the user's own devices opens in the IM, which its server is asked for
        int asked = SERVER.store.array("imAsked").size();
        tap(activity.getWindow().getDecorView(), "发起聊天");
        await(() -> SERVER.store.array("imAsked").size() > asked);
        assertEquals("chat with 王五 (my devices)", SERVER.store.array("imAsked").get(asked).getAsString());
    }
}
