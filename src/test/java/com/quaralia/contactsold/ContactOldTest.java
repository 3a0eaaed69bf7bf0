package com.quaralia.contactsold;

import static com.quaralia.host.AppCalls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaralia.core.util.AppContext;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.stubserver.SsoEndpoints;
import com.quaralia.stubserver.StubServer;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older contacts tab (A.C9) and groups page (A.C10) against the stand-in server, signed in as zhangsan. */
@RunWith(RobolectricTestRunner.class)
public class ContactOldTest {
    private static final StubServer SERVER = StubServer.shared();
    private android.app.Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.tencent.mmkv.MMKV.initialize(app);
        AppContext.INSTANCE.init(app, true);
        com.quaralia.host.AppCalls.signInWithContacts(app, SERVER, "zhangsan");
        // and the user the login leaves beside the token (the department the "my department" pages open)
        JsonObject me = SsoEndpoints.userBy(SERVER, "loginid", "zhangsan");
        JSONObject extra = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson();
        for (String key : new String[]{"userguid", "displayname", "ouguid", "ouname"}) extra.put(key, me.get(key).getAsString());
        ServiceLocator.requireService(ICommonInfoProvider.class).setExtraJson(extra);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> routes() throws Exception {
        Field atlas = PageRouter.class.getDeclaredField("atlas");
        atlas.setAccessible(true);
        return (Map<String, Object>) atlas.get(PageRouter.getsInstance());
    }

    /** The visible texts under a view, laid out as on a 1080x1920 screen. */
    private static List<String> texts(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the text. */
    private static void tap(View root, String text) {
        texts(root);
        View v = find(root, text);
        while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        assertTrue("no " + text, v != null && v.performClick());
    }

    private Activity fragmentPage(String route) throws Exception {
        Class<?> fragment = ((RouteMeta) routes().get(route)).getDestination();
        Intent intent = new Intent(app, FrmFragmentActivity.class).putExtra(FrmFragmentActivity.FRAGMENT_CLASS, fragment.getName());
        return Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void A_C9_olderContactsTabBrowsesTheOrganisation() throws Exception {
        Activity tab = fragmentPage("/fragment/maincontact");
        View tabRoot = tab.getWindow().getDecorView();
        await(() -> texts(tabRoot).contains("组织架构"));
        // the organisation shortcut opens the contacts screen by its route, at the top of the organisation
        tap(tabRoot, "组织架构");
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals("com.quaralia.app.view.ContactActivity", next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
        Activity page = Robolectric.buildActivity(com.quaralia.app.view.ContactActivity.class, next).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> texts(root).contains("市政府"));
        tap(root, "市政府");
        // one level down: the departments under it, the path above the list
        await(() -> texts(root).contains("市大数据管理局"));
        assertTrue(texts(root).toString(), texts(root).containsAll(List.of("市行政审批局", "市财政局", "组织架构")));
        // a person with a photo on the server: the row loads the picture (the address is no colour)
        JsonObject lisi = SsoEndpoints.userBy(SERVER, "loginid", "lisi");
        lisi.addProperty("photourl", SERVER.baseUrl() + "rest/mobile/photo/lisi.png");
        try {
            tap(root, "市大数据管理局");
            await(() -> texts(root).contains("李四"));
        } finally {
            lisi.addProperty("photourl", "");
        }
        assertTrue(texts(root).toString(), texts(root).containsAll(List.of("数据应用科", "主任")));
        // back walks up the path instead of closing the screen
        page.onBackPressed();
        await(() -> !texts(root).contains("李四") && texts(root).contains("市财政局"));
        assertTrue(!page.isFinishing());
        // the tab's 群组 (with the IM on): the chat groups, their two tabs drawn in the page's colours (not the skin's, which the app has not)
        Activity groups = Robolectric.buildActivity(com.quaralia.app.view.ChatGroupActivity.class).setup().get();
        assertTrue(texts(groups.getWindow().getDecorView()).contains("我的群聊"));
        com.qmuiteam.qmui.widget.tab.QMUITabSegment tabs = groups.findViewById(com.quaralia.app.R.id.tabSegment);
        assertEquals(groups.getColor(com.quaralia.app.R.color.message_tag_type_grey_text), tabs.getTab(1).getNormalColor(tabs));
        // the selected tab drawn in its own colour over its own marker, the other grey over the grey line: 我创建的, then 我加入的 tapped
        assertMarked(tabs, 0);
        com.quaralia.host.AppHost.tap(groups.getWindow().getDecorView(), "我加入的");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertMarked(tabs, 1);
    }

    /** The tab strip as drawn: the selected tab's text (its most opaque pixel) in login_black_2E3033 over the blue line of
     * contacts_segment_bg_line, the other's grey over the grey line. */
    private static void assertMarked(ViewGroup strip, int selected) {
        ViewGroup row = (ViewGroup) strip.getChildAt(0);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(row.getWidth(), row.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        row.draw(new android.graphics.Canvas(b));
        for (int i = 0; i < row.getChildCount(); i++) {
            View tab = row.getChildAt(i);
            int text = 0;
            for (int x = tab.getLeft(); x < tab.getRight(); x++) for (int y = 0; y < tab.getHeight() - 4; y++) if (b.getPixel(x, y) >>> 24 > text >>> 24) text = b.getPixel(x, y);
            assertEquals(i == selected ? 0xFF2E3033 : 0xFF8A8F99, text);
            assertEquals(i == selected ? 0xFF3394EC : 0xFFDDDDDD, b.getPixel((tab.getLeft() + tab.getRight()) / 2, tab.getBottom() - 1));
        }
    }

    @Test
    public void A_C10_groupsPageListsMyAndPublicGroups() throws Exception {
        Activity page = fragmentPage("/fragment/group");
        View root = page.getWindow().getDecorView();
        await(() -> texts(root).contains("项目组"));
        assertTrue(texts(root).toString(), texts(root).containsAll(List.of("常用联系人", "2", "1")));
        // pulled down (the host's pull, the screen drawing its frames), it asks the server for the groups again
        JsonObject usual = SERVER.store.array("groups").get(1).getAsJsonObject();
        usual.addProperty("groupname", "常用联系人们");
        try {
            com.quaralia.host.AppHost.pull(root, "项目组=down");
            com.quaralia.host.AppHost.idle(500);
            await(() -> texts(root).contains("常用联系人们"));
        } finally {
            usual.addProperty("groupname", "常用联系人");
        }
        // a group's header tapped opens it
        com.quaralia.host.AppHost.tap(root, "项目组");
        await(() -> texts(root).contains("王五"));
        assertTrue(texts(root).toString(), texts(root).containsAll(List.of("赵六", "添加成员")));
        // a new group is made on the server and listed
        tap(root, "新建分组");
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) findEditText(dialog)).setText("  课题组 ");
        tap(dialog, "确定");
        await(() -> texts(root).contains("课题组"));
        JsonObject made = null;
        for (JsonElement g : SERVER.store.array("groups")) {
            if (g.getAsJsonObject().get("groupname").getAsString().equals("课题组")) made = g.getAsJsonObject();
        }
        assertTrue(made != null && made.get("ownerguid").getAsString().endsWith("0001"));
        // its header held, the page's list renames it, then deletes it
        for (String choice : new String[]{"修改名称", "删除分组"}) {
            View header = find(root, made.get("groupname").getAsString());
            while (!(header.getParent() instanceof ExpandableListView)) header = (View) header.getParent();
            header.performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            com.quaralia.host.AppHost.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
            dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
            if (findEditText(dialog) != null) ((TextView) findEditText(dialog)).setText("课题二组");
            tap(dialog, "确定");
            await(() -> texts(root).contains("课题二组") == choice.equals("修改名称"));
        }
        assertTrue(!SERVER.store.array("groups").contains(made));
        // the public tab: the public groups
        tap(root, "公共分组");
        await(() -> texts(root).contains("全体领导"));
        // a session the server no longer knows: the token refresh is refused and the page tells it in the app's words
        JSONObject extra = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson();
        ServiceLocator.requireService(ICommonInfoProvider.class).setExtraJson(extra.put("access_token", "gone").put("refresh_token", "gone"));
        org.robolectric.shadows.ShadowToast.reset();
        fragmentPage("/fragment/group");
        await(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
        assertEquals("刷新token失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void A_C9_offlineTabListsMyDepartmentAfterTheOrganisationSync() throws Exception {
        Activity tab = fragmentPage("/fragment/maincontact");
        // the offline button on the tab's nav bar opens the offline contacts
        ((com.quaralia.app.view.MainContactFragment) ((FrmFragmentActivity) tab).getSupportFragmentManager().getFragments().get(0))
                .getNbViewHolder().rightIcons[0].performClick();
        org.robolectric.android.controller.ActivityController<FrmFragmentActivity> offline =
                Robolectric.buildActivity(FrmFragmentActivity.class, shadowOf(tab).getNextStartedActivity()).setup();
        Activity page = offline.get();
        View root = page.getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        // never synced: the page asks first; the sync fills the device's address book from the server
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).contains("离线通讯录尚未同步，是否立即同步？"));
        tap(dialog, "确定");
        // the organisation tab: the top read from the device (an empty ouguid is the top), no 参数错误 after the sync
        await(() -> texts(root).contains("市政府") && "同步成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        page.findViewById(com.quaralia.app.R.id.tv_second_tab).performClick();
        await(() -> texts(root).contains("王五"));
        assertTrue(texts(root).toString(), texts(root).containsAll(List.of("张三", "科长")));
        // the main page's notice after each user-info reply, whose sequenceid turns the IM on: the chat-group and device
        // tabs join the two, one page and one share of the strip each, the second notice changing nothing
        JSONObject extra = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson();
        ServiceLocator.requireService(ICommonInfoProvider.class).setExtraJson(extra.put("sequenceid", "1001"));
        com.quaralia.app.common.ImSession.getInstance().detectImType();
        for (int notice = 0; notice < 2; notice++) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new com.quaralia.core.receiver.EventMessage(24577));
            shadowOf(Looper.getMainLooper()).idle();
            android.widget.LinearLayout strip = page.findViewById(com.quaralia.app.R.id.ll_tab);
            int shown = 0;
            for (int i = 0; i < strip.getChildCount(); i++) if (strip.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
            assertEquals(4, shown);
            assertEquals(4, ((androidx.viewpager.widget.ViewPager) page.findViewById(com.quaralia.app.R.id.view_pager)).getAdapter().getCount());
            assertEquals(4f, strip.getWeightSum(), 0f);
        }
        // the page's view made again (as when it comes back from a back stack): its two pages, with the IM's two on the next notice
        androidx.fragment.app.FragmentManager fm = ((FrmFragmentActivity) page).getSupportFragmentManager();
        androidx.fragment.app.Fragment contacts = fm.getFragments().get(0);
        fm.beginTransaction().detach(contacts).commitNow();
        fm.beginTransaction().attach(contacts).commitNow();
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.quaralia.core.receiver.EventMessage(24577));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, ((androidx.viewpager.widget.ViewPager) page.findViewById(com.quaralia.app.R.id.view_pager)).getAdapter().getCount());
        // synced again from the nav bar, and the page left before the server answers: the answer finds no page, and no crash
        com.quaralia.core.util.ConfigStorage.INSTANCE.remove("key_lastSynTime");
        ((com.quaralia.app.view.MainContactFragment2) contacts).getNbViewHolder().rightIcons[1].performClick();
        offline.pause().stop().destroy();
        await(() -> !com.quaralia.core.util.ConfigStorage.INSTANCE.getString("key_lastSynTime").isEmpty());
        com.quaralia.host.AppHost.idle(500);
    }

    @Test
    public void A_C9_recentContactIsDeletedByLongPress() throws Exception {
        // a person the user looked at (the detail screen files it in the device's recent contacts)
        com.quaralia.host.AppCalls.route(app, "contact.provider.localOperation", "method", "addRecentContact",
                "userguid", "6a1f0c52-3b7e-4d1a-9c55-0f2d7e1a0002", "displayname", "李四", "title", "主任");
        Activity tab = fragmentPage("/fragment/maincontact");
        View root = tab.getWindow().getDecorView();
        await(() -> texts(root).contains("李四"));
        View row = find(root, "李四");
        while (!row.isLongClickable()) row = (View) row.getParent();
        row.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(dialog).containsAll(List.of("删除", "查看详情")));
        View item = find(dialog, "删除");
        while (!(item.getParent() instanceof android.widget.AbsListView)) item = (View) item.getParent();
        android.widget.AbsListView items = (android.widget.AbsListView) item.getParent();
        items.performItemClick(item, items.getPositionForView(item), 0);
        await(() -> !texts(root).contains("李四"));
        assertEquals("[]", ((JsonObject) com.quaralia.host.AppCalls.route(app, "contact.provider.localOperation", "method", "getRecentContacts"))
                .get("infolist").toString());
    }

    private static View findEditText(View v) {
        if (v instanceof android.widget.EditText) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = findEditText(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }
}
