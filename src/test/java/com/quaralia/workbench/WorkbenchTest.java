/*
 * Robolectric tests of the work-platform screens, run against the shared stub server, whose store
 * holds portals, cards and apps and records requests such as the IM asks. Most tests first sign in
 * through helpers that write the server addresses, key and token into config storage and the
 * session, and start plugin logic. They then build a screen, drive it by taps and read back either
 * the shown texts or the stub store. Asynchronous work is waited for with await, and frames idles
 * the main looper so that posted work and layout run. Tree walkers collect shown texts, views of a
 * type or the view holding a text, so assertions can address views by what they show.
 */
package com.quaralia.workbench;

import static com.quaralia.host.AppCalls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quaralia.app.routes.func.ScanFunc;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.widget.dialog.MessageDialog;
import com.quaralia.core.application.FrmApplication;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.stubserver.LoginEndpoints;
import com.quaralia.stubserver.SsoEndpoints;
import com.google.gson.JsonObject;
import java.util.Map;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import com.quaralia.core.util.AppContext;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.scan.custom.CustomCaptureActivity;
import com.quaralia.stubserver.StubServer;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.workarea.project.view.Custom_MainModuleFragment;
import com.quaralia.workarea.project.widget.mainmodule.ActivitiesCardView;
import androidx.viewpager.widget.ViewPager;
import com.quaralia.ui.baseactivity.control.SearchPageControl;
import com.quaralia.workarea.R;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The work platform: home cards, portals, card editing, search, scan and the workplatform plugin. */
@RunWith(RobolectricTestRunner.class)
public class WorkbenchTest {
    /**
     * A single shared stub server; the tests read its store and change it, and the app's requests
     * change it too.
     */
    private static final StubServer SERVER = StubServer.shared();

    @Before
    public void setUp() throws Exception {
        // Before every test, the app context and the MMKV key-value store are initialised on the
        // Robolectric application, then the session's account is set to the stub server's mobile
        // REST path.
        AppContext.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ServiceLocator.requireService(ICommonInfoProvider.class).setAccount(SERVER.baseUrl() + "rest/mobile/");
    }

    /** Lets the posted work and a few drawing frames run. */
    private static void frames() {
        // idleFor advances the main looper's clock by 100 ms and runs every task that falls due in
        // that window, not only those already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Only the rows the RecyclerView has laid out as children are read, not every adapter
        // item; each row must hold a TextView with the title id.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** A tap on the show/hide button of the editor list's row of the card. */
    private static void toggle(RecyclerView list, String card) {
        // indexOf gives -1 when the card is not listed, and getChildAt(-1) returns null, so a
        // missing card fails here with a NullPointerException.
        list.getChildAt(titles(list).indexOf(card)).findViewById(R.id.ll_btn).performClick();
        // Idling lets both lists rebind, so the next titles call sees the row in its new list.
        frames();
    }

    /** The shown card names of a portal in the order the server gives them. */
    private static List<String> serverCards(String portal) {
        List<String> names = new ArrayList<>();
        for (JsonElement card : SERVER.store.object("portalCards").getAsJsonArray(portal)) {
            // A card without a shown field counts as shown ("1"); only the string "0" hides it.
            // Example: {cardname A} and {cardname B, shown "1"} are kept, {cardname C, shown "0"}
            // is skipped.
            if (!"0".equals(card.getAsJsonObject().has("shown") ? card.getAsJsonObject().get("shown").getAsString() : "1")) {
                names.add(card.getAsJsonObject().get("cardname").getAsString());
            }
        }
        return names;
    }

    /** A picture of a QR code of the text, as a gallery would hand it over. */
    private static Uri qrPicture(String text) throws Exception {
        // Encodes the text as a 240 by 240 QR matrix, then copies it pixel by pixel (set modules
        // black, the rest white) into a bitmap of the same size.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        // The bitmap is saved as a full-quality PNG in the app cache, and a file Uri to it is
        // returned as the picked item.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "workbench-qr.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void A_M8_scanningAQrPictureOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts the EJS plugin's application logic before the scan, so the page-opening side is
        // ready when the scanned link is handed on.
        new com.quaralia.ejs.plugin.ApplicationLogic().onCreate();
        String link = SERVER.baseUrl() + "rest/mobile/workbench/pages/scan-event.html";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new ScanFunc().invoke(home, null, new Bundle());
        // The capture screen's intent is taken from the application's shadow, and the capture
        // activity is built and set up from it.
        Intent scanner = shadowOf(app).getNextStartedActivity();
        ActivityController<CustomCaptureActivity> capture = Robolectric.buildActivity(CustomCaptureActivity.class, scanner).setup();
        capture.get().findViewById(com.quaralia.scan.R.id.gallery_button).performClick();
        // The gallery button starts a picker for a result; the test answers it directly, with the
        // QR picture's Uri as the result data.
        Intent pick = shadowOf(capture.get()).getNextStartedActivityForResult().intent;
        shadowOf(capture.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrPicture(link)));
        // a code that is no page of an applet is offered to the IM first (its PC login), which refuses it: the page opens
        Intent[] opened = new Intent[1];
        // The array keeps an intent across polls. Once a started intent with a component has been
        // taken from the queue, it is held; otherwise the next queued intent is taken. Intents
        // without a component are passed over.
        await(() -> opened[0] != null && opened[0].getComponent() != null || (opened[0] = shadowOf(app).getNextStartedActivity()) != null && opened[0].getComponent() != null);
        assertEquals(EJSWebLoader.class.getName(), opened[0].getComponent().getClassName());
        // The page opens with the scanned link, unchanged, as the bean's page URL.
        assertEquals(link, ((EJSBean) opened[0].getSerializableExtra("bean")).pageUrl);
        // the scanner closed on the code: the host takes it through its end (onDestroy) as a device does, so a second scan opens it
        com.quaralia.host.AppHost.current(capture);
        new ScanFunc().invoke(home, null, new Bundle());
        // The second scan must bring up a capture screen that is not finishing, showing that the
        // first one was taken fully through its end.
        Activity second = com.quaralia.host.AppHost.current(capture);
        assertTrue(second instanceof CustomCaptureActivity && !second.isFinishing());
        second.finish();
        // The second scanner is finished and passed through the host once more, so no capture
        // screen is left open.
        com.quaralia.host.AppHost.current(capture);
    }

    @Test
    public void A_M5_editCardsChangesTheOrderTheServerKeeps() throws Exception {
        // the home's edit button (the server offers ordering) opens the card editor by its route for the shown portal
        ActivityController<FrmFragmentActivity> home = home();
        View edit = home.get().findViewById(R.id.qbtn_edit_card);
        // isShown is true only when the button and every ancestor are visible, so the wait also
        // covers the home finishing its layout.
        await(edit::isShown);
        edit.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult opened = shadowOf(home.get()).getNextStartedActivityForResult();
        assertEquals(EditCardActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The editor learns which portal to edit only through the portalguid extra.
        assertEquals("portal-gov", opened.intent.getStringExtra("portalguid"));
        EditCardActivity screen = Robolectric.buildActivity(EditCardActivity.class, opened.intent).setup().get();
        RecyclerView shown = screen.findViewById(R.id.display_list), hidden = screen.findViewById(R.id.hidden_list);
        // Waits for three laid-out rows in the shown list, the number of shown cards the stub
        // server has for this portal.
        await(() -> shown.getChildCount() == 3);
        assertEquals(List.of("政务轮播", "热门服务", "通知公告"), titles(shown));
        assertEquals(List.of("部门应用"), titles(hidden));

        // hide the banner card and the hot services, show the department apps and the hot services again (they go last), then finish
        toggle(shown, "政务轮播");
        toggle(shown, "热门服务");
        toggle(hidden, "部门应用");
        toggle(hidden, "热门服务");
        // Trace: shown starts as banner, hot services, notices. Hiding the first two leaves
        // notices. Showing department apps appends it. Showing hot services again appends it last,
        // giving notices, department apps, hot services.
        assertEquals(List.of("通知公告", "部门应用", "热门服务"), titles(shown));
        // The first right-hand text of the bar saves; the editor finishes only after the server
        // has taken the new order.
        screen.getNbViewHolder().rightTexts[0].performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // serverCards reads the stub store, so this checks the order the server keeps and not just
        // what the screen shows.
        assertEquals(List.of("通知公告", "部门应用", "热门服务"), serverCards("portal-gov"));
        // the home reloads its cards on the editor's result; the first, no banner, starts below the top bar laid over them
        shadowOf(home.get()).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // The reload is asynchronous; seeing the department apps card on the home shows the new
        // cards are in place.
        await(() -> texts(home.get().getWindow().getDecorView()).contains("部门应用"));
        // One more idle lets layout settle, so the screen positions read below are final.
        frames();
        View bar = home.get().findViewById(R.id.topbar);
        // Each int[2] receives x and y on screen; only y, at index 1, is compared.
        int[] card = new int[2], at = new int[2];
        ((android.view.ViewGroup) home.get().findViewById(R.id.ll_card_container)).getChildAt(0).getLocationOnScreen(card);
        bar.getLocationOnScreen(at);
        // The failure message shows the card's top and the bar's top plus height whenever the card
        // starts above the bar's bottom.
        assertTrue(card[1] + " < " + at[1] + "+" + bar.getHeight(), card[1] >= at[1] + bar.getHeight());
    }

    /** What the start params and a login leave: the business address, the SM2 key, the user's token; the plugins. */
    private static void signIn(String loginId) throws Exception {
        com.quaralia.core.util.ConfigStorage.INSTANCE.putString("business-rest-url", SERVER.baseUrl() + "rest/mobile/");
        ServiceLocator.requireService(ICommonInfoProvider.class).setUserName(SERVER.baseUrl() + "rest/mobile/");
        // The public key is taken from the stub server's own sm2 entry, so the app uses the key
        // the server holds.
        com.quaralia.core.util.ConfigStorage.INSTANCE.putString("sm2-public-key", SERVER.store.object("sm2").get("public").getAsString());
        // The session's extra JSON becomes the token answer that the stub server issues for the
        // user found by login id.
        ServiceLocator.requireService(ICommonInfoProvider.class).setExtraJson(new org.json.JSONObject(
                LoginEndpoints.issueToken(SERVER, SsoEndpoints.userBy(SERVER, "loginid", loginId)).toString()));
        // The contact, sm and app plugins' application logic is started only after the session
        // holds the token.
        new com.quaralia.contact.plugin.ApplicationLogic().onCreate();
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        new com.quaralia.app.plugin.ApplicationLogic().onCreate();
    }

    private static JsonObject app(String guid) {
        // A linear scan of the stub store's apps by applicationguid. It returns null when none
        // matches, so callers reading a field fail with a NullPointerException for an unknown
        // guid.
        for (JsonElement app : SERVER.store.array("apps")) {
            if (guid.equals(app.getAsJsonObject().get("applicationguid").getAsString())) return app.getAsJsonObject();
        }
        return null;
    }

    /** The search page with the word typed into its box. */
    private static ActivityController<SearchActivity> search(String word) {
        // The page is fully set up before the word is typed, so the page control and its search
        // box exist; callers then wait for results without tapping anything.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        ((SearchPageControl) controller.get().pageControl.getNbController()).searchEdit.setText(word);
        return controller;
    }

    /** The texts of one view of each shown result row. */
    private static List<String> rows(SearchActivity screen, int id) {
        RecyclerView results = screen.findViewById(com.quaralia.app.R.id.rv_result);
        // Idles first so the rows reflect the adapter's latest data; only laid-out children are
        // read, and each must hold a TextView with the given id.
        frames();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            rows.add(((TextView) results.getChildAt(i).findViewById(id)).getText().toString());
        }
        return rows;
    }

    @Test
    public void A_M7_searchFindsPeopleAndAppsByAWord() throws Exception {
        signIn("wangwu");
        ActivityController<SearchActivity> controller = search("数据");
        // Waits for the last section's entry, so every section has arrived before the full list is
        // compared.
        await(() -> rows(controller.get(), com.quaralia.app.R.id.tv_name).contains("数据开放"));
        // Section headers and items share one list: each header row is followed by its matches, in
        // the order contacts, departments, apps.
        assertEquals(List.of("联系人", "李四", "赵六", "部门", "数据应用科", "市大数据管理局", "应用", "数据开放"),
                rows(controller.get(), com.quaralia.app.R.id.tv_name));
        // the found app is added to my apps from its row
        RecyclerView results = controller.get().findViewById(com.quaralia.app.R.id.rv_result);
        // Index 7 is the found app's row, the last entry of the list above; its action view
        // switches between add and remove.
        results.getChildAt(7).findViewById(com.quaralia.app.R.id.tv_action).performClick();
        await(() -> "移除".equals(rows(controller.get(), com.quaralia.app.R.id.tv_action).get(7)));
        assertFalse(controller.get().isFinishing());
        // After adding, the stub store's added flag for the app is 1, and the page stays open.
        assertEquals(1, app("app-sjkf").get("added").getAsInt());
        // and removed again
        results.getChildAt(7).findViewById(com.quaralia.app.R.id.tv_action).performClick();
        // Removing sets the store's flag back to 0.
        await(() -> app("app-sjkf").get("added").getAsInt() == 0);
        controller.destroy();
    }

    @Test
    public void A_M7_searchWithTheImFindsItsGroupsAndChats() throws Exception {
        signIn("wangwu");
        // the user's info beside the token: its sequenceid turns the IM on, whose server the search asks for groups and chats
        ServiceLocator.requireService(ICommonInfoProvider.class).setExtraJson(new org.json.JSONObject(SsoEndpoints.userBy(SERVER, "loginid", "wangwu").toString()));
        ActivityController<SearchActivity> controller = search("项目");
        await(() -> rows(controller.get(), com.quaralia.app.R.id.tv_name).contains("聊天记录"));
        // The groups header is found by text rather than at a fixed place, because the rows before
        // it depend on the other matches.
        int groups = rows(controller.get(), com.quaralia.app.R.id.tv_name).indexOf("群组");
        // Four rows from the groups header: the header, the group, the chat-records header, then
        // the same group as the chat hit.
        assertEquals(List.of("群组", "大数据项目组", "聊天记录", "大数据项目组"), rows(controller.get(), com.quaralia.app.R.id.tv_name).subList(groups, groups + 4));
        // the group found opens its chat in the IM
        int asked = SERVER.store.array("imAsked").size();
        ((RecyclerView) controller.get().findViewById(com.quaralia.app.R.id.rv_result)).getChildAt(groups + 1).performClick();
        // The count of IM asks taken before the tap is the baseline; the new ask is the one at
        // that index.
        await(() -> SERVER.store.array("imAsked").size() > asked);
        assertEquals("chat with 大数据项目组 (group)", SERVER.store.array("imAsked").get(asked).getAsString());
        controller.destroy();
    }

    /**
     * Unlike the other tests here, this one runs with FrmApplication as the application class.
     */
    @Test
    @Config(application = FrmApplication.class)
    public void A_P2_rateLimitedSearchGoesOnAfterThePasswordCheck() throws Exception {
        signIn("zhangsan");
        // this device searches until the server limits it
        for (int i = 0; i < 40; i++) {
            try {
                // blockingFirst makes the Rx call synchronous and rethrows an error answer as an
                // unchecked exception.
                AppApiRequests.searchApps(1, 1, "查询").blockingFirst();
            } catch (RuntimeException limited) {
                break;
            }
        }
        ActivityController<SearchActivity> controller = search("数据");
        // The page's own search now hits the limit; the test waits until a MessageDialog is the
        // latest dialog and is showing.
        await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog && ShadowDialog.getLatestDialog().isShowing());
        MessageDialog check = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("操作过于频繁，请输入登录密码验证", ((TextView) check.findViewById(com.quaralia.app.R.id.tv_message)).getText().toString());
        ((TextView) check.findViewById(com.quaralia.app.R.id.et_password)).setText("Zs@123456");
        // Confirming sends the typed login password to the server for the check.
        check.findViewById(com.quaralia.app.R.id.btn_positive).performClick();
        // the server cleared the limit and the search went on to the apps
        await(() -> rows(controller.get(), com.quaralia.app.R.id.tv_name).contains("数据开放"));
        controller.destroy();
    }

    @Test
    public void A_P3_callbackOperationsUpdateUserAndAppState() throws Exception {
        signIn("wangwu");
        // A one-element array lets the anonymous callback store the answer that the test reads.
        JsonObject[] answer = new JsonObject[1];
        ResponseCallback<JsonObject> keep = new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                answer[0] = response;
            }

            @Override
            public void onFailure(int code, String text, JsonObject data) {
                // A failure becomes an object holding the code and text in a failure field, so the
                // test can tell it apart from a normal answer.
                answer[0] = new JsonObject();
                answer[0].addProperty("failure", code + " " + text);
            }
        };
        Application app = RuntimeEnvironment.getApplication();
        // updateUserInfo answers with the user's info and also leaves the display name in the
        // session's extra JSON, as the next line checks.
        PluginRouter.getInstance().dispatch(app, "workplatform.provider.callbackOperation", Map.of("method", "updateUserInfo"), keep);
        await(() -> answer[0] != null);
        assertEquals("王五", answer[0].get("displayname").getAsString());
        assertEquals("王五", ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("displayname"));

        // an app added elsewhere shows as added on the open search page
        ActivityController<SearchActivity> controller = search("开放");
        await(() -> rows(controller.get(), com.quaralia.app.R.id.tv_name).contains("数据开放"));
        int row = rows(controller.get(), com.quaralia.app.R.id.tv_name).indexOf("数据开放");
        assertEquals("添加", rows(controller.get(), com.quaralia.app.R.id.tv_action).get(row));
        // changeAppState carries the guid and added=1. The open page's row changes with no await:
        // rows only idles the looper, and the row index found before still holds.
        PluginRouter.getInstance().dispatch(app, "workplatform.provider.callbackOperation",
                Map.of("method", "changeAppState", "applicationguid", "app-sjkf", "added", "1"), keep);
        assertEquals("移除", rows(controller.get(), com.quaralia.app.R.id.tv_action).get(row));
        // The answer is reset first, so a value left from an earlier dispatch cannot make the
        // failure check pass.
        answer[0] = null;
        // An unknown method name is answered through onFailure.
        PluginRouter.getInstance().dispatch(app, "workplatform.provider.callbackOperation", Map.of("method", "nothing"), keep);
        assertTrue(answer[0].has("failure"));
        controller.destroy();
    }

    /** Every shown text under the view, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with its whole subtree, and empty texts
        // are left out. The order is depth-first, each parent before its children.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Taps the row that shows the text (the nearest tappable view holding it). */
    private static void tapText(View view, String text) {
        View found = find(view, text);
        while (found != null && !found.hasOnClickListeners()) found = (View) found.getParent();
        assertTrue(text, found != null);
        found.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares the characters only, so spans in the text do not matter. The
        // search is depth-first and the first match wins; unlike texts, hidden views are searched
        // too.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The home tab as the main screen's tab list hosts it, with the custom cards of the start parameters. */
    private static ActivityController<FrmFragmentActivity> home() throws Exception {
        signIn("wangwu");
        // The card interface URL, the SSO URL and the custom card list are written to config
        // storage before the home screen is built.
        com.quaralia.core.util.ConfigStorage.INSTANCE.putString("card_interface_url", SERVER.baseUrl() + "rest/card/");
        com.quaralia.core.util.ConfigStorage.INSTANCE.putString("special-sso-rest-url", SERVER.baseUrl() + "rest/sso/");
        // Four custom cards, each with a type code and a title, in the order the home is to show
        // them.
        com.quaralia.core.util.ConfigStorage.INSTANCE.putString("cards_1.2.7", "[{\"type\":\"2\",\"title\":\"政策\"},"
                + "{\"type\":\"0\",\"title\":\"资讯\"},{\"type\":\"3\",\"title\":\"办事大厅\"},{\"type\":\"5\",\"title\":\"热门活动\"}]");
        new com.quaralia.ejs.plugin.ApplicationLogic().onCreate();
        // The generic fragment activity hosts the home fragment named by class in its extras, with
        // tab-home as the tab guid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrmFragmentActivity.class)
                .putExtra(FrmFragmentActivity.FRAGMENT_CLASS, Custom_MainModuleFragment.class.getName()).putExtra("tabguid", "tab-home");
        ActivityController<FrmFragmentActivity> controller = Robolectric.buildActivity(FrmFragmentActivity.class, intent).setup();
        View screen = controller.get().getWindow().getDecorView();
        // Waits for one of the portal's card titles, so callers start with the portal's cards
        // already drawn.
        await(() -> texts(screen).contains("热门服务"));
        return controller;
    }

    @Test
    public void A_M3_homeShowsThePortalsCardsAndTheCustomCards() throws Exception {
        ActivityController<FrmFragmentActivity> controller = home();
        View screen = controller.get().getWindow().getDecorView();
        // the default portal's shown cards with their apps, then the custom cards with the server's lists
        await(() -> texts(screen).contains("市民服务中心") && find(screen, "市民中心周末延时服务正式启动") != null);
        List<String> shown = texts(screen);
        assertTrue(shown.toString(), shown.containsAll(List.of("热门服务", "社保查询", "通知公告",
                "【市级】关于进一步优化营商环境的若干措施", "市民服务中心", "0512-12345678")));
        // a grid app's name shows whole under its icon, within its row
        TextView name = (TextView) find(screen, "社保查询");
        // The app name's view is at least one line tall and its bottom lies within its parent, so
        // the name is not clipped.
        assertTrue(name.getHeight() >= name.getLineHeight() && name.getBottom() <= ((View) name.getParent()).getHeight());
        // For each server card of the portal: cards with a banner list pass either way; any other
        // card must be on screen exactly when the server marks it shown. The card's JSON is the
        // failure message.
        for (JsonElement card : SERVER.store.object("portalCards").getAsJsonArray("portal-gov")) {
            assertEquals(card.toString(), serverCards("portal-gov").contains(card.getAsJsonObject().get("cardname").getAsString())
                    || card.getAsJsonObject().has("bannerlist"), shown.contains(card.getAsJsonObject().get("cardname").getAsString())
                    || card.getAsJsonObject().has("bannerlist"));
        }
        // the activities card pages through the server's activities; a tap opens the one shown
        ViewPager activities = (ViewPager) ((android.view.ViewGroup) all(screen, ActivitiesCardView.class).get(0).findViewById(R.id.banner)).getChildAt(0);
        await(() -> activities.getAdapter() != null && activities.getChildCount() > 0);
        assertEquals(2, activities.getAdapter().getCount());
        activities.getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The opened page's URL must appear somewhere in the JSON text of the stub store's
        // activities.
        assertTrue(SERVER.store.array("activities").toString().contains(((EJSBean) opened.getSerializableExtra("bean")).pageUrl));
        controller.destroy();
    }

    /** The views of the type under the view. */
    private static List<View> all(View view, Class<?> type) {
        List<View> found = new ArrayList<>();
        // Depth-first with the view itself first; hidden views are included.
        if (type.isInstance(view)) found.add(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) found.addAll(all(((android.view.ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    @Test
    public void A_M3_homeWithoutCardsShowsTheEmptyState() throws Exception {
        ActivityController<FrmFragmentActivity> controller = home();
        Custom_MainModuleFragment home = (Custom_MainModuleFragment) controller.get().getSupportFragmentManager()
                .findFragmentById(R.id.frm_fragment_container);
        // the presenter's answer for a portal without cards
        home.showNoCardStatus(true);
        // Told it has no cards, the fragment makes its status frame visible.
        assertEquals(View.VISIBLE, home.getView().findViewById(R.id.fl_status).getVisibility());
        controller.destroy();
    }

    @Test
    public void A_M4_portalDrawerSwitchesTheCards() throws Exception {
        ActivityController<FrmFragmentActivity> controller = home();
        View screen = controller.get().getWindow().getDecorView();
        // Tapping the title image opens the portal drawer, whose portal names appear as texts once
        // loaded.
        screen.findViewById(R.id.img_title).performClick();
        await(() -> texts(screen).contains("便民生活"));
        tapText(screen, "便民生活");
        await(() -> texts(screen).contains("生活服务"));
        // A card title of the first portal is gone after the switch, so the cards were replaced
        // rather than added.
        assertFalse(texts(screen).contains("热门服务"));
        // its banner shows the server's picture
        await(() -> all(screen, android.widget.ImageView.class).stream().anyMatch(v -> "文明出行".equals(String.valueOf(v.getContentDescription()))
                && ((android.widget.ImageView) v).getDrawable() != null));
        controller.destroy();
    }
}
