package com.quaralia.applets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.quaralia.core.util.AppContext;
import com.quaralia.ejs.epth5.manager.Epth5AppletManager;
import com.quaralia.ejs.h5applets.common.AppletLauncher;
import com.quaralia.ejs.h5applets.view.Epth5AppletsWebLoader;
import com.quaralia.ejs.plugin.ApplicationLogic;
import com.quaralia.host.WebHost;
import com.quaralia.stubserver.StubServer;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** H5 applets and their offline (epth5) packages: F.E24-F.E29, A.M6, A.M9. */
@RunWith(RobolectricTestRunner.class)
public class AppletsTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.init(app, false);
        MMKV.initialize(app);
        StubServer.shared();
        // the device's storage has free space (the package downloader checks it)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        try {
            com.liulishuo.okdownload.OkDownload.setSingletonInstance(new com.liulishuo.okdownload.OkDownload.Builder(app).build());
        } catch (IllegalArgumentException setByAnEarlierTest) {
            // one downloader for the JVM
        }
        // the web container's plugin start (plugin_provider): applet lifecycle callbacks, JS APIs
        new ApplicationLogic().onCreate();
    }

    static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    static JsonObject applet(String appid) {
        for (com.google.gson.JsonElement e : StubServer.shared().store.array("applets")) {
            if (e.getAsJsonObject().get("appid").getAsString().equals(appid)) return e.getAsJsonObject();
        }
        throw new IllegalArgumentException(appid);
    }

    /** Opens the applet as the app does (the launcher's intent started as Android would) until its page is loaded or failed. */
    Epth5AppletsWebLoader open(String appid) {
        AppletLauncher.openApplet(app, appid);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Epth5AppletsWebLoader.class.getName(), started.getComponent().getClassName());
        Epth5AppletsWebLoader loader = Robolectric.buildActivity(Epth5AppletsWebLoader.class, started).setup().get();
        for (int i = 0; i < 200; i++) {
            settle(5);
            String url = shadowOf(loader.fragment.getEjsWebView()).getLastLoadedUrl();
            if ((url != null && url.startsWith("file:")) || loader.fragment.getWebloaderControl() instanceof com.quaralia.ejs.epth5.controller.Epth5BaseController
                    && ((com.quaralia.ejs.epth5.controller.Epth5BaseController) loader.fragment.getWebloaderControl()).loadFailed) break;
        }
        View root = loader.getWindow().getDecorView();
        WebHost.loadPages(root);
        settle(10);
        return loader;
    }

    static String loadedUrl(Epth5AppletsWebLoader loader) {
        return shadowOf(loader.fragment.getEjsWebView()).getLastLoadedUrl();
    }

    @Test
    public void F_E24_appletIsDownloadedOnFirstOpenThenOpensFromCacheAndUpdates() throws Exception {
        File installed = new File(Epth5AppletManager.getRootDir(false), "leaveapply/pages/index.html");
        Epth5AppletsWebLoader first = open("leaveapply");
        assertEquals("file://" + installed.getAbsolutePath(), loadedUrl(first));
        assertTrue(Files.readString(installed.toPath()).contains("版本 1.0.0"));
        int downloads = applet("leaveapply").get("downloads").getAsInt();

        Epth5AppletsWebLoader second = open("leaveapply");
        assertEquals("file://" + installed.getAbsolutePath(), loadedUrl(second));
        assertEquals(downloads, applet("leaveapply").get("downloads").getAsInt());

        // the store publishes 1.0.1 with a changed page: the next open installs it
        JsonObject record = applet("leaveapply");
        record.addProperty("version", "1.0.1");
        JsonObject files = record.getAsJsonObject("files");
        files.addProperty("pages/index.html", files.get("pages/index.html").getAsString().replace("1.0.0", "1.0.1"));
        open("leaveapply");
        assertTrue(record.get("downloads").getAsInt() > downloads);
        assertTrue(Files.readString(installed.toPath()).contains("版本 1.0.1"));
        assertEquals("1.0.1", new Epth5AppletManager("leaveapply", false).getPluginJson().getVersion());
    }

    @Test
    public void F_E27_packageWhoseMd5DoesNotMatchIsRefused() {
        Epth5AppletsWebLoader loader = open("brokenpkg");
        assertTrue(applet("brokenpkg").has("downloads"));
        assertFalse(new Epth5AppletManager("brokenpkg", false).isInstalled());
        assertFalse(String.valueOf(loadedUrl(loader)).startsWith("file:"));
        assertEquals(View.VISIBLE, loader.fragment.getPageControl().getStatusPage().getStatusView().getVisibility());
    }
}
