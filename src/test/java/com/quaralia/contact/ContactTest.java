package com.quaralia.contact;

import static com.quaralia.host.AppCalls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaralia.app.v820.main.contact.bean.OuClickBean;
import com.quaralia.app.v820.main.contact.organizational.NextDepartmentActivity;
import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.host.AppCalls;
import com.quaralia.stubserver.StubServer;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The address book screens as the app joins them, against the stand-in server, signed in as wangwu. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {
    private static final StubServer SERVER = StubServer.shared();
    private static final String ZHANGSAN = "6a1f0c52-3b7e-4d1a-9c55-0f2d7e1a0001";
    private static final String WANGWU = "6a1f0c52-3b7e-4d1a-9c55-0f2d7e1a0003";
    private static final String LISI = "6a1f0c52-3b7e-4d1a-9c55-0f2d7e1a0002";
    private android.app.Application app;

    @Before
    public void setUp() throws Exception {
        app = org.robolectric.RuntimeEnvironment.getApplication();
        com.tencent.mmkv.MMKV.initialize(app);
        AppContext.INSTANCE.init(app, true);
        // the image loader as the Application's start sets it up
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(app)
                .imageDownloader(new com.quaralia.core.net.ImageDownloader(app)).build());
        com.quaralia.host.AppCalls.signInWithContacts(app, SERVER, "wangwu");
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

    private static View withText(View root, String text) {
        texts(root);
        return find(root, text);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the nearest clickable view holding the text. */
    private static void tap(View root, String text) {
        View v = withText(root, text);
        while (v != null && !v.isClickable()) v = (View) v.getParent();
        assertTrue("no " + text, v != null && v.performClick());
    }

    private static Activity fragmentPage(Class<?> fragment) {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FrmFragmentActivity.class)
                .putExtra(FrmFragmentActivity.FRAGMENT_CLASS, fragment.getName());
        return Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void A_C1_addressBookTabShowsDimensionsAndOpensADepartment() throws Exception {
        Activity page = fragmentPage(com.quaralia.app.v820.main.contact.address_book.AddressBookFragment.class);
        View root = page.getWindow().getDecorView();
        await(() -> texts(root).contains("直属单位"));
        // the two inner tabs and the dimensions of the server's store
        assertTrue(texts(root).containsAll(List.of("通讯录", "常用联系人", "组织架构")));
        // a title's text lies whole within what the tab strip shows
        TextView title = (TextView) find(root, "常用联系人");
        android.graphics.Rect shown = new android.graphics.Rect();
        int[] at = new int[2];
        title.getLocationInWindow(at);
        assertTrue(title.getGlobalVisibleRect(shown) && shown.top <= at[1] + title.getTotalPaddingTop()
                && shown.bottom >= at[1] + title.getHeight() - title.getTotalPaddingBottom());
        tap(root, "直属单位");
        await(() -> texts(root).contains("市财政局"));
        tap(root, "市财政局");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals("com.quaralia.app.v820.main.contact.organizational.NextDepartmentActivity", next.getComponent().getClassName());
        assertEquals("ou-0004", next.getStringExtra("ouGuid"));
        assertEquals("dim-unit", next.getStringExtra("dimensionguid"));
    }

    @Test
    public void A_C2_nextDepartmentWalksDownAndBackTheTree() throws Exception {
        ArrayList<OuClickBean> path = new ArrayList<>();
        for (String[] ou : new String[][]{{"组织架构", ""}, {"市政府", "ou-root"}}) {
            OuClickBean b = new OuClickBean();
            b.setOuName(ou[0]);
            b.setOuGuid(ou[1]);
            b.setDimensionguid("dim-org");
            path.add(b);
        }
        Intent intent = new Intent(app, NextDepartmentActivity.class).putExtra("ouGuid", "ou-root")
                .putExtra("dimensionguid", "dim-org").putExtra("title", "市政府").putParcelableArrayListExtra("mClickList", path);
        Activity page = Robolectric.buildActivity(NextDepartmentActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> texts(root).contains("市大数据管理局"));
        tap(root, "市大数据管理局");
        // one level down: its sub-department and people, the breadcrumb grown by one
        await(() -> texts(root).contains("李四"));
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("数据应用科", "市政府  >  ", "市大数据管理局")));
        tap(root, "李四");
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(ContactPeopleDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(LISI, detail.getStringExtra("userguid"));
        // back goes up one level instead of closing the page
        page.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        await(() -> !texts(root).contains("李四") && texts(root).contains("市财政局"));
        assertTrue(!page.isFinishing());
    }

    @Test
    public void A_C3_personDetailShowsFieldsAndStarsOnTheServer() throws Exception {
        JsonObject group = com.google.gson.JsonParser.parseString("{\"groupguid\":\"g-c3\",\"groupname\":\"办公室\",\"type\":\"personal\",\"ownerguid\":\""
                + WANGWU + "\",\"ordernumber\":1,\"members\":[]}").getAsJsonObject();
        SERVER.store.array("groups").add(group);
        try {
            personDetail(group);
        } finally {
            SERVER.store.array("groups").remove(group);
        }
    }

    private void personDetail(JsonObject group) throws Exception {
        JsonArray stars = SERVER.store.array("stars");
        org.robolectric.android.controller.ActivityController<ContactPeopleDetailActivity> controller = Robolectric.buildActivity(ContactPeopleDetailActivity.class,
                new Intent(app, ContactPeopleDetailActivity.class).putExtra("userguid", LISI)).setup();
        Activity page = controller.get();
        View root = page.getWindow().getDecorView();
        await(() -> texts(root).contains("13812345678"));
        // both tabs: personal fields, and the work unit, department and title; no chat without the IM plugin;
        // the header's job row under the name: department-title
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.containsAll(List.of("李四", "市大数据管理局-主任", "lisi@example.org", "市政府", "市大数据管理局", "主任")) && !shown.contains("发消息"));
        // the star button: the server keeps the mark for the signed-in user
        View star = ((ContactPeopleDetailActivity) page).getNbViewHolder().rightIcons[0];
        star.performClick();
        await(() -> texts(root).contains("已添加为常用联系人"));
        assertTrue(stars.toString(), stars.toString().contains("{\"userguid\":\"" + WANGWU + "\",\"objectguid\":\"" + LISI + "\"}"));
        // the star's snackbar offers the groups: choosing one puts the person in it on the server
        tap(root, "选择分组");
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        await(() -> texts(popup).contains("办公室（0）"));
        tap(popup, "办公室（0）");
        tap(popup, "确定");
        await(() -> group.getAsJsonArray("members").toString().contains(LISI));
        star.performClick();
        await(() -> texts(root).contains("已取消常用联系人"));
        assertTrue(!stars.toString().contains("\"objectguid\":\"" + LISI + "\""));
        // two numbers: the sheet to choose one, then the dialer
        tap(root, "打电话");
        shadowOf(Looper.getMainLooper()).idle();
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "0512-68880002");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals("tel:0512-68880002", dial.getDataString());
        // back: the page ends (its onDestroy)
        page.onBackPressed();
        controller.pause().stop().destroy();
    }

    @Test
    public void A_C5_commonContactsListTheStarredPeople() throws Exception {
        JsonObject mark = new JsonObject();
        mark.addProperty("userguid", WANGWU);
        mark.addProperty("objectguid", LISI);
        SERVER.store.array("stars").add(mark);
        try {
            Activity page = fragmentPage(com.quaralia.app.v820.main.contact.address_book.common_group_members.CommonContactFragment.class);
            View root = page.getWindow().getDecorView();
            await(() -> texts(root).contains("李四"));
            assertTrue(texts(root).toString(), texts(root).contains("市政府 主任"));
            tap(root, "李四");
            Intent detail = shadowOf(app).getNextStartedActivity();
            assertEquals(LISI, detail.getStringExtra("userguid"));
        } finally {
            SERVER.store.array("stars").remove(mark);
        }
    }

    /** The groups of the signed-in user in the store, in their order. */
    private static List<String> myGroups() {
        List<String> names = new ArrayList<>();
        SERVER.store.array("groups").forEach(e -> {
            if (WANGWU.equals(e.getAsJsonObject().get("ownerguid").getAsString())) names.add(e.getAsJsonObject().get("groupname").getAsString());
        });
        return names;
    }

    @Test
    public void A_C6_myGroupsListedWithTheirSize() throws Exception {
        JsonObject group = com.google.gson.JsonParser.parseString("{\"groupguid\":\"g-ww\",\"groupname\":\"办公室\",\"type\":\"personal\",\"ownerguid\":\""
                + WANGWU + "\",\"ordernumber\":1,\"members\":[\"" + LISI + "\",\"" + ZHANGSAN + "\"]}").getAsJsonObject();
        SERVER.store.array("groups").add(group);
        try {
            Activity page = Robolectric.buildActivity(com.quaralia.app.v820.main.contact.group.my_group.ContactMyGroupActivity.class).setup().get();
            View root = page.getWindow().getDecorView();
            await(() -> texts(root).contains("办公室"));
            assertTrue(texts(root).toString(), texts(root).containsAll(List.of("我的分组", "共2人")));
            // the settings button opens group management
            ((com.quaralia.ui.baseactivity.FrmBaseActivity) page).getNbViewHolder().rightIcons[0].performClick();
            assertEquals("com.quaralia.app.v820.main.contact.group.my_group_management.ContactGroupManagementActivity",
                    shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        } finally {
            SERVER.store.array("groups").remove(group);
        }
    }

    @Test
    public void A_C7_groupsMadeReorderedAndDeletedOnTheServer() throws Exception {
        // the user's groups that other tests made are put aside for this one
        JsonArray groups = SERVER.store.array("groups"), kept = new JsonArray();
        groups.forEach(e -> {
            if (WANGWU.equals(e.getAsJsonObject().get("ownerguid").getAsString())) kept.add(e);
        });
        kept.forEach(groups::remove);
        try {
            groupsMadeReorderedAndDeleted();
        } finally {
            List<com.google.gson.JsonElement> now = new ArrayList<>();
            groups.forEach(now::add);
            now.forEach(e -> {
                if (WANGWU.equals(e.getAsJsonObject().get("ownerguid").getAsString())) groups.remove(e);
            });
            groups.addAll(kept);
        }
    }

    private void groupsMadeReorderedAndDeleted() throws Exception {
        Activity page = Robolectric.buildActivity(com.quaralia.app.v820.main.contact.group.my_group_management.ContactGroupManagementActivity.class).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> texts(root).contains("暂无分组"));
        for (String name : new String[]{"甲组", "乙组"}) {
            tap(root, "新建分组");
            View popup = shadowOf(app).getLatestPopupWindow().getContentView();
            ((TextView) popup.findViewById(com.quaralia.app.R.id.et_group_name)).setText(name);
            tap(popup, "确定");
            await(() -> texts(root).contains(name + "  (0)"));
        }
        assertEquals(List.of("甲组", "乙组"), myGroups());
        // dragging the second row above the first, then leaving: the new order is saved on the server
        RecyclerView list = page.findViewById(com.quaralia.app.R.id.rv_mine_common);
        androidx.fragment.app.Fragment fragment = ((androidx.fragment.app.FragmentActivity) page).getSupportFragmentManager().getFragments().get(0);
        ((com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonFragment) fragment).new DragCallback()
                .onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        // the top row's more icon (a picture on the screen) acts on the group now there
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.ImageView more = ((View) withText(root, "乙组  (0)").getParent()).findViewById(com.quaralia.app.R.id.iv_after);
        assertTrue(more.getDrawable() != null && more.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "编辑");
        android.widget.PopupWindow edit = shadowOf(app).getLatestPopupWindow();
        assertEquals("乙组", ((TextView) edit.getContentView().findViewById(com.quaralia.app.R.id.et_group_name)).getText().toString());
        edit.dismiss();
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(page::isFinishing);
        List<String> order = new ArrayList<>();
        SERVER.store.array("groups").forEach(e -> order.add(e.getAsJsonObject().get("groupname").getAsString() + e.getAsJsonObject().get("ordernumber")));
        assertTrue(order.toString(), order.containsAll(List.of("乙组1", "甲组2")));
        // a group without members is deleted at once from its row's actions
        Activity again = Robolectric.buildActivity(com.quaralia.app.v820.main.contact.group.my_group_management.ContactGroupManagementActivity.class).setup().get();
        View root2 = again.getWindow().getDecorView();
        await(() -> texts(root2).contains("甲组  (0)"));
        ((View) withText(root2, "甲组  (0)").getParent()).findViewById(com.quaralia.app.R.id.iv_after).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        await(() -> !myGroups().contains("甲组"));
        await(() -> !texts(root2).contains("甲组  (0)"));
    }

    @Test
    public void A_C8_chatGroupsListTheImGroupsAndCreateOne() throws Exception {
        // the user's info beside the token (its sequenceid turns the IM on) and the IM login the main screen makes
        com.quaralia.platform.service.ServiceLocator.requireService(com.quaralia.platform.service.providers.ICommonInfoProvider.class)
                .setExtraJson(new org.json.JSONObject(com.quaralia.stubserver.SsoEndpoints.userBy(SERVER, "loginid", "wangwu").toString()));
        com.quaralia.host.AppCalls.route(app, "ccim.provider.serverOperation", "method", "login");
        // the address book's 我的群聊 row opens the chat groups, which list the IM server's groups of the user
        Intent host = new Intent(app, FrmFragmentActivity.class).putExtra(FrmFragmentActivity.FRAGMENT_CLASS,
                com.quaralia.app.v820.main.contact.address_book.address_book.ContactListFragment.class.getName());
        Activity book = Robolectric.buildActivity(FrmFragmentActivity.class, host).setup().get();
        book.findViewById(com.quaralia.app.R.id.cl_contact_my_group).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity page = Robolectric.buildActivity(com.quaralia.app.v820.main.contact.group.my_group_chat.ContactMyChatGroupActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        await(() -> texts(root).contains("大数据项目组"));
        assertTrue(texts(root).containsAll(List.of("我的群聊", "我加入的群(1)")));
        // a group's row opens its chat in the IM
        int asked = SERVER.store.array("imAsked").size();
        com.quaralia.host.AppHost.tap(root, "大数据项目组");
        await(() -> SERVER.store.array("imAsked").size() > asked);
        assertEquals("chat with 大数据项目组 (group)", SERVER.store.array("imAsked").get(asked).getAsString());
        // creating a group: the IM server keeps it and the list shows it among the user's own
        ((com.quaralia.ui.baseactivity.FrmBaseActivity) page).getNbViewHolder().rightIcons[0].performClick();
        try {
            await(() -> texts(root).contains("王五创建的群聊"));
            assertTrue(texts(root).contains("我管理的群(1)"));
        } finally {
            SERVER.store.array("imGroups").remove(SERVER.store.array("imGroups").size() - 1);
        }
    }

    @Test
    public void A_C13_choosePersonWalksTheTreeAndReturnsTheChosen() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity.ChoosePersonBuilder.fromActivity(caller).launchForResult(7);
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7, opened.requestCode);
        org.robolectric.android.controller.ActivityController<?> controller = Robolectric.buildActivity(com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity.class, opened.intent).setup();
        Activity page = controller.get();
        View root = page.getWindow().getDecorView();
        java.util.function.Supplier<View> shown = () -> AppCalls.shownPage(page);
        // the main page's entries; the organisation lists the server's dimensions, one of them walks down its tree
        await(() -> texts(shown.get()).contains("组织架构"));
        // on the page, not squeezed out by its search bar (a tap reached the chooser's covered copy)
        assertTrue(withText(shown.get(), "组织架构").getHeight() > 0);
        // the page's entries only, under the chooser's one title bar and search box: none of its own
        assertTrue(!shown.get().findViewById(com.quaralia.app.R.id.nbTitle).isShown() && shown.get().findViewById(com.quaralia.app.R.id.search_edit) == null);
        tap(shown.get(), "组织架构");
        await(() -> texts(shown.get()).contains("直属单位"));
        // 全选 hides with its row where there is nothing to select all
        assertFalse(texts(shown.get()).contains("全选"));
        // the display draws its frames as the walk goes on: the page's loading dialog, shown again for the next
        // department, is drawn once its window is attached
        tap(shown.get(), "组织架构");
        com.quaralia.host.AppHost.idle(100);
        await(() -> texts(shown.get()).contains("市政府"));
        tap(shown.get(), "市政府");
        com.quaralia.host.AppHost.idle(100);
        await(() -> texts(shown.get()).contains("市大数据管理局"));
        tap(shown.get(), "市大数据管理局");
        await(() -> texts(shown.get()).contains("李四"));
        // on screen at the display's own size under the breadcrumb's one line (each list had a third of the page)
        shown.get().requestLayout();
        com.quaralia.host.AppHost.idle(100);
        assertTrue(find(shown.get(), "李四").getGlobalVisibleRect(new android.graphics.Rect()));
        // the host's finger on 全选 (李四 and 数据应用科): the page's own, not the chooser's copy that the page covers
        com.quaralia.host.AppHost.tap(root, "全选");
        await(() -> texts(root).contains("已选择：1人 ,1个部门"));
        // the 已选择 sheet: the department is deleted there, and its 确定 hands the rest back
        tap(root, "已选择：1人 ,1个部门");
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(sheet).contains("数据应用科"));
        sheet.findViewById(com.quaralia.app.R.id.choose_ou_delete_btn).performClick();
        assertTrue(texts(sheet).contains("已选择：1人"));
        tap(sheet, "确定");
        await(() -> texts(root).contains("已选择：1人"));
        // one found by the search page joins him (the page opened through the host, as the start command opens it; the
        // chooser itself was built above)
        shadowOf(app).clearNextStartedActivities();
        com.quaralia.host.AppHost.tap(root, "search_edit");
        Activity search = com.quaralia.host.AppHost.current(controller);
        ((TextView) search.findViewById(com.quaralia.app.R.id.etKeyWord)).setText("周八");
        await(() -> search.findViewById(com.quaralia.app.R.id.choose_person_cb) != null);
        com.quaralia.host.AppHost.tap(search.getWindow().getDecorView(), "choose_person_cb");
        com.quaralia.host.AppHost.tap(search.getWindow().getDecorView(), "确定");
        await(() -> com.quaralia.host.AppHost.current(controller) == page && texts(root).contains("已选择：2人"));
        ((com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity) page).getBottomBar().confirmButton.performClick();
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        String chosen = shadowOf(page).getResultIntent().getStringExtra("resultData");
        assertTrue(chosen, chosen.contains(LISI) && chosen.contains("6a1f0c52-3b7e-4d1a-9c55-0f2d7e1a0006") && !chosen.contains("\"selected\""));
        controller.pause().stop().destroy();
    }

    @Test
    public void A_C11_callerIdAfterTheOrganisationSync() throws Exception {
        ConfigStorage.INSTANCE.remove("key_lastSynTime");
        Activity other = Robolectric.buildActivity(com.quaralia.app.view.OtherSettingActivity.class).setup().get();
        other.findViewById(com.quaralia.app.R.id.call_setting_item).performClick();
        Intent opened = shadowOf(other).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(com.quaralia.app.view.ComingCallSettingActivity.class, opened).setup().get();
        View root = page.getWindow().getDecorView();
        // before a sync the reminder cannot be turned on
        tap(root, "开启来电提醒");
        assertEquals("请先同步组织架构", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tap(root, "同步组织架构");
        shadowOf(Looper.getMainLooper()).idle();
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> "同步成功".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(((TextView) page.findViewById(com.quaralia.app.R.id.last_sync_text)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d .*"));
        // with the phone permissions and the overlay allowed: reminder on, then the popup starts the phone service
        shadowOf(app).grantPermissions(com.quaralia.core.util.device.PermissionHelper.phonePermissions);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        tap(root, "开启来电提醒");
        assertEquals(View.VISIBLE, page.findViewById(com.quaralia.app.R.id.popup_row).getVisibility());
        page.findViewById(com.quaralia.app.R.id.popup_switch).performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertTrue(started.getBooleanExtra("showNotification", false));
        // the service runs and a call rings: the synced address book names the caller and the service is told so
        Robolectric.buildService(com.quaralia.app.service.PhoneService.class, started).create().startCommand(0, 1);
        shadowOf(app.getSystemService(android.telephony.TelephonyManager.class)).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING, "13812345678");
        String[] info = new String[1];
        await(() -> {
            for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) info[0] = s.getStringExtra("info");
            return info[0] != null;
        });
        assertEquals("李四\n市大数据管理局", info[0]);
    }
}
