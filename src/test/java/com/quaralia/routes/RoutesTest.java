package com.quaralia.routes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.quaralia.host.AppCalls;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.workarea.project.view.Custom_LoginActivity;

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
        for (int i = 0; i < keysAndValues.length; i += 2) params.put(keysAndValues[i], keysAndValues[i + 1]);
        PluginRouter.getInstance().dispatch(from, "workplatform.provider.openNewPage", params, null);
    }

    /** The screen the app started last. */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void A_P1_openNewPageOpensTheScreens() {
        // the Application's start registered the plugin (plugin_provider: com.quaralia.app.plugin.ApplicationLogic)
        Activity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        openNewPage(page, "method", "goLogin");
        // the project's login (entrance routes) stands for the platform's under /activity/loginaccount
        assertEquals(Custom_LoginActivity.class.getName(), started().getComponent().getClassName());
        openNewPage(page, "method", "goSelectDownloadFile", "multi", "1", "requestcode", "7");
        Intent choose = started();
        assertEquals(FileChoose2Activity.class.getName(), choose.getComponent().getClassName());
        assertEquals(1, choose.getIntExtra("multi", 0));
        assertEquals(7, shadowOf(page).getNextStartedActivityForResult().requestCode);
        assertEquals("failure -1 参数错误", AppCalls.route(page, "workplatform.provider.openNewPage", "method", "goNowhere"));
        assertEquals("failure -1 参数错误", AppCalls.route(page, "workplatform.provider.openNewPage", "method", "goDownloadFile"));
    }
}
