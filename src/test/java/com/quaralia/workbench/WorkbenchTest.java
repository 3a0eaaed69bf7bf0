package com.quaralia.workbench;

import static org.junit.Assert.assertEquals;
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
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.factory.FactoryPool;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.core.util.AppContext;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.scan.custom.CustomCaptureActivity;
import com.quaralia.stubserver.StubServer;
import com.quaralia.ui.baseactivity.control.SearchPageControl;
import com.quaralia.workarea.R;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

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
    private static final StubServer SERVER = StubServer.shared();

    @Before
    public void setUp() throws Exception {
        AppContext.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
        MMKV.initialize(RuntimeEnvironment.getApplication());
        ServiceLocator.requireService(ICommonInfoProvider.class).setAccount(SERVER.baseUrl() + "rest/mobile/");
        // the pools' generated maps (workplatform/factorypool) wait for every part's presenters and
        // adapters; until they are in the build, the entries of this part are filed as they file them
        pool(FactoryHolder.presenterPool, "EditCardPresenter", com.quaralia.app.presenter.EditCardPresenter.class);
        pool(FactoryHolder.adapterPool, "EditCardManagerAdapter", com.quaralia.app.adapter.EditCardManagerAdapter.class);
    }

    @SuppressWarnings("unchecked")
    private static void pool(FactoryPool pool, String key, Class<?> type) throws Exception {
        Field classes = FactoryPool.class.getDeclaredField("classes");
        classes.setAccessible(true);
        ((HashMap<String, Class>) classes.get(pool)).putIfAbsent(key, type);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets the posted work and a few drawing frames run. */
    private static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    /** The shown card names of a portal in the order the server gives them. */
    private static List<String> serverCards(String portal) {
        List<String> names = new ArrayList<>();
        for (JsonElement card : SERVER.store.object("portalCards").getAsJsonArray(portal)) {
            if (!"0".equals(card.getAsJsonObject().has("shown") ? card.getAsJsonObject().get("shown").getAsString() : "1")) {
                names.add(card.getAsJsonObject().get("cardname").getAsString());
            }
        }
        return names;
    }

    /** A picture of a QR code of the text, as a gallery would hand it over. */
    private static Uri qrPicture(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) for (int x = 0; x < 240; x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "workbench-qr.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    @Test
    public void A_M8_scanningAQrPictureOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new com.quaralia.ejs.plugin.ApplicationLogic().onCreate();
        String link = SERVER.baseUrl() + "rest/mobile/workbench/pages/scan-event.html";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        new ScanFunc().invoke(home, null, new Bundle());
        Intent scanner = shadowOf(app).getNextStartedActivity();
        ActivityController<CustomCaptureActivity> capture = Robolectric.buildActivity(CustomCaptureActivity.class, scanner).setup();
        capture.get().findViewById(com.quaralia.scan.R.id.gallery_button).performClick();
        Intent pick = shadowOf(capture.get()).getNextStartedActivityForResult().intent;
        shadowOf(capture.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(qrPicture(link)));
        frames();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EJSWebLoader.class.getName(), opened.getComponent().getClassName());
        assertEquals(link, ((EJSBean) opened.getSerializableExtra("bean")).pageUrl);
        capture.destroy();
    }

    @Test
    public void A_M5_editCardsChangesTheOrderTheServerKeeps() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCardActivity.class)
                .putExtra("portalguid", "portal-gov").putExtra("tabguid", "tab-home");
        ActivityController<EditCardActivity> controller = Robolectric.buildActivity(EditCardActivity.class, intent).setup();
        EditCardActivity screen = controller.get();
        RecyclerView shown = screen.findViewById(R.id.display_list), hidden = screen.findViewById(R.id.hidden_list);
        await(() -> shown.getChildCount() == 3);
        assertEquals(List.of("政务轮播", "热门服务", "通知公告"), titles(shown));
        assertEquals(List.of("部门应用"), titles(hidden));

        // hide the banner card, show the department apps (they go last), then finish
        shown.getChildAt(0).findViewById(R.id.ll_btn).performClick();
        frames();
        hidden.getChildAt(1).findViewById(R.id.ll_btn).performClick();
        frames();
        assertEquals(List.of("热门服务", "通知公告", "部门应用"), titles(shown));
        screen.getNbViewHolder().rightTexts[0].performClick();
        await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(List.of("热门服务", "通知公告", "部门应用"), serverCards("portal-gov"));
    }

    @Test
    public void A_M7_searchFindsPeopleAndAppsByAWord() throws Exception {
        // what the start params and a login leave: the business address, wangwu's token; the contact plugin
        com.quaralia.core.util.ConfigStorage.INSTANCE.putString("business-rest-url", SERVER.baseUrl() + "rest/mobile/");
        com.google.gson.JsonObject me = com.quaralia.stubserver.SsoEndpoints.userBy(SERVER, "loginid", "wangwu");
        ServiceLocator.requireService(ICommonInfoProvider.class).setExtraJson(
                new org.json.JSONObject(com.quaralia.stubserver.LoginEndpoints.issueToken(SERVER, me).toString()));
        new com.quaralia.contact.plugin.ApplicationLogic().onCreate();
        pool(FactoryHolder.presenterPool, "SearchPresenter", com.quaralia.app.presenter.SearchPresenter.class);
        pool(FactoryHolder.adapterPool, "SearchAdapter", com.quaralia.app.adapter.SearchAdapter.class);
        pool(FactoryHolder.adapterPool, "SearchModuleAdapter", com.quaralia.app.adapter.SearchModuleAdapter.class);

        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        SearchActivity screen = controller.get();
        ((SearchPageControl) screen.pageControl.getNbController()).searchEdit.setText("数据");
        RecyclerView results = screen.findViewById(com.quaralia.app.R.id.rv_result);
        await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() > 0);
        frames();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < results.getChildCount(); i++) {
            rows.add(((TextView) results.getChildAt(i).findViewById(com.quaralia.app.R.id.tv_name)).getText().toString());
        }
        assertEquals(List.of("联系人", "李四", "赵六", "部门", "数据应用科", "市大数据管理局", "应用", "数据开放"), rows);
        controller.destroy();
    }
}
