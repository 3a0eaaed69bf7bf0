package com.quaralia.workbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.factory.FactoryPool;
import com.quaralia.app.view.EditCardActivity;
import com.quaralia.core.util.AppContext;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.stubserver.StubServer;
import com.quaralia.workarea.R;
import com.tencent.mmkv.MMKV;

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
}
