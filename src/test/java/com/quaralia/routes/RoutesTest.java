/*
 * Checks that the routing the program's start sets up answers the way the pages use it. The
 * openNewPage plugin method must start the right screens with their extras and request codes,
 * page-router paths must open activities, give fragments or run functions, and the adapter pool
 * must resolve names to classes. openNewPage calls go through PluginRouter.dispatch, and each
 * started screen is read back from the application's shadow in the order it was started. Where the
 * platform and the project register the same path or name, the project's class is the one
 * expected.
 */
package com.quaralia.routes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity;
import com.quaralia.app.v820.main.usercenter.UserCenterFragment;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.app.view.DownloadActivity;
import com.quaralia.app.view.SearchActivity;
import com.quaralia.app.widget.chooseperson.impl.IChoosePerson;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.previewfile.PreviewFileActivity;
import com.quaralia.host.AppCalls;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.workarea.project.adapter.Custom_MineModuleAdapter;
import com.quaralia.workarea.project.view.Custom_LoginActivity;
import com.quaralia.workarea.project.view.Custom_SettingActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The work platform's plugin, route tables and factory pools as the program's start loads them. */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    /** workplatform.provider.openNewPage called as the pages call it (io API, web controller); most methods answer nothing. */
    private static void openNewPage(Activity from, String... keysAndValues) {
        Map<String, String> params = new HashMap<>();
        // Arguments are read two at a time, key then value; an odd count fails on the last key's
        // missing value.
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        // The null last argument means no callback, so answers are ignored here; AppCalls.route is
        // used where the answer is checked.
        PluginRouter.getInstance().dispatch(from, "workplatform.provider.openNewPage", params, null);
    }

    /** The screen the app started last. */
    private static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call gives the next one in
        // start order, or null once none are left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void A_P1_openNewPageOpensTheScreens() {
        // the Application's start registered the plugin (plugin_provider: com.quaralia.app.plugin.ApplicationLogic)
        Activity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        openNewPage(page, "method", "goLogin");
        // the project's login (entrance routes) stands for the platform's under /activity/loginaccount
        assertEquals(Custom_LoginActivity.class.getName(), started().getComponent().getClassName());
        // Parameters travel as strings; multi arrives as an int extra and requestcode becomes the
        // request code of a start for a result.
        openNewPage(page, "method", "goSelectDownloadFile", "multi", "1", "requestcode", "7");
        Intent choose = started();
        assertEquals(FileChoose2Activity.class.getName(), choose.getComponent().getClassName());
        assertEquals(1, choose.getIntExtra("multi", 0));
        // The chooser was started for a result from page, so the page's own shadow holds request
        // code 7.
        assertEquals(7, shadowOf(page).getNextStartedActivityForResult().requestCode);
        openNewPage(page, "method", "goDownloadFile", "url", "http://127.0.0.1:8787/rest/attach/a.pdf", "filename", "a.pdf", "autostart", "1");
        Intent download = started();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
        assertEquals("a.pdf", download.getStringExtra("filename"));
        // autostart "1" becomes the boolean extra defaultStart set to true.
        assertTrue(download.getBooleanExtra("defaultStart", false));
        openNewPage(page, "method", "goPreview", "previewurl", "http://127.0.0.1:8787/rest/attach/a.html", "filename", "a.pdf");
        assertEquals(PreviewFileActivity.class.getName(), started().getComponent().getClassName());
        openNewPage(page, "method", "goContactDetail", "userguid", "u-1");
        Intent person = started();
        assertEquals(ContactPeopleDetailActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("u-1", person.getStringExtra("userguid"));
        // issingle with requestcode 9 opens the person chooser for a result.
        openNewPage(page, "method", "goSelectPerson", "issingle", "1", "requestcode", "9");
        Intent chooser = started();
        assertEquals(ChoosePersonActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(9, shadowOf(page).getNextStartedActivityForResult().requestCode);
        // The chooser's options travel as a Serializable extra named "builder".
        assertTrue(chooser.getSerializableExtra("builder") instanceof IChoosePerson.ChoosePersonOptions);
        // An unknown method, or goDownloadFile without its url and filename, answers failure with
        // code -1 and the parameter-error message.
        assertEquals("failure -1 参数错误", AppCalls.route(page, "workplatform.provider.openNewPage", "method", "goNowhere"));
        assertEquals("failure -1 参数错误", AppCalls.route(page, "workplatform.provider.openNewPage", "method", "goDownloadFile"));
    }

    @Test
    public void A_R1_workplatformRoutesOpenTheirScreens() {
        // the Application's start loaded the route roots (workplatform, ui, entrance), in that order
        Activity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A workplatform path that no other root registers opens its own screen.
        PageRouter.getsInstance().build("/activity/aboutActivity").navigation(page);
        assertEquals(AboutActivity.class.getName(), started().getComponent().getClassName());
        // a path that the project's entrance routes put too, or again with /new, opens the project's screen
        PageRouter.getsInstance().build("/activity/systemsetting").navigation(page);
        assertEquals(Custom_SettingActivity.class.getName(), started().getComponent().getClassName());
        PageRouter.getsInstance().build("/activity/loginaccount").navigation(page);
        assertEquals(Custom_LoginActivity.class.getName(), started().getComponent().getClassName());
        // a fragment route gives its page, a function route runs
        assertTrue(PageRouter.getsInstance().build("/fragment/usercenter").navigation() instanceof UserCenterFragment);
        // The search function route opens the search screen and carries the keyword through as an
        // extra.
        PageRouter.getsInstance().build("/func/search").withString("search_keyword", "数据").navigation(page);
        Intent search = started();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("数据", search.getStringExtra("search_keyword"));
    }

    @Test
    public void F_W3_poolsGiveAdaptersByName() {
        // the platform's adapter pool (_0) first, the project's (_1) over it
        assertEquals(com.quaralia.app.adapter.ParentOuAdapter.class, FactoryHolder.adapterPool.findClass("ParentOuAdapterOld"));
        assertEquals(com.quaralia.app.widget.chooseperson.adapter.ParentOuAdapter.class, FactoryHolder.adapterPool.findClass("ParentOuAdapter"));
        // A name the project also registers resolves to the project's adapter class.
        assertEquals(Custom_MineModuleAdapter.class, FactoryHolder.adapterPool.findClass("MineModuleAdapter"));
    }
}
