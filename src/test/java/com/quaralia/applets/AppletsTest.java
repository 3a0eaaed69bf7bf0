/*
 * Robolectric tests that open H5 applets the way the app does and wait for their offline packages
 * to be downloaded, installed and loaded from disk. The stub server's store supplies each applet's
 * detail, files and counters. Tests read it, and sometimes change it, through applet(). settle
 * pumps the main looper while giving worker threads real time. open and awaitInstalledPage repeat
 * settle until a file: page appears, then let WebHost run that page so JS API calls can reach it.
 * Static state, such as the float window, is undone at the end of the tests that create it.
 */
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
// the part's classes on a plain Application, as these tests set them up (the program's start: StartPathTest)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class AppletsTest {
    /**
     * The Robolectric Application that each test opens screens from. Started activities are read
     * back from its shadow.
     */
    Application app;

    @Before
    public void setUp() {
        // The applet code reads the app context, MMKV storage and the stub server, so all three
        // are set up before any screen is built.
        app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.init(app, false);
        MMKV.initialize(app);
        StubServer.shared();
        // the platform address the start sets
        com.quaralia.core.util.text.PushChannelManager.getInstance().setAccessToken("http://127.0.0.1:8787/rest/mobile/");
        // the device's storage has free space (the package downloader checks it)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        // setSingletonInstance throws once a downloader exists, so only the first test in the JVM
        // installs one.
        try {
            com.liulishuo.okdownload.OkDownload.setSingletonInstance(new com.liulishuo.okdownload.OkDownload.Builder(app).build());
        } catch (IllegalArgumentException setByAnEarlierTest) {
            // one downloader for the JVM
        }
        // the web container's plugin start (plugin_provider): applet lifecycle callbacks, JS APIs
        new ApplicationLogic().onCreate();
    }

    /**
     * Each round advances the main looper's clock by 10 ms and runs what falls due, then sleeps 5
     * ms of wall time so download and server threads can move on. For example, settle(5) covers 50
     * ms of looper time.
     */
    static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so callers need not declare InterruptedException.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Linear search of the stub store's "applets" array. It returns the live object, so the
     * version and file edits made below change what the stub serves next. An unknown appid throws
     * with the id as the message.
     */
    static JsonObject applet(String appid) {
        for (com.google.gson.JsonElement e : StubServer.shared().store.array("applets")) {
            if (e.getAsJsonObject().get("appid").getAsString().equals(appid)) return e.getAsJsonObject();
        }
        throw new IllegalArgumentException(appid);
    }

    /** Opens the applet as the app does (the launcher's intent started as Android would) until its page is loaded or failed. */
    Epth5AppletsWebLoader open(String appid) {
        // The launcher only starts an intent. Robolectric does not run it, so the test takes the
        // next started intent and builds the screen from it itself.
        AppletLauncher.openApplet(app, appid);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Epth5AppletsWebLoader.class.getName(), started.getComponent().getClassName());
        Epth5AppletsWebLoader loader = Robolectric.buildActivity(Epth5AppletsWebLoader.class, started).setup().get();
        // Up to 200 rounds of settle(5), about 10 s of looper time. If neither condition is met
        // the loop just ends, and the asserts that follow report the failure.
        for (int i = 0; i < 200; i++) {
            settle(5);
            String url = shadowOf(loader.fragment.getEjsWebView()).getLastLoadedUrl();
            // && binds tighter than ||, so the loop stops on an installed file: page, or when the
            // controller is an Epth5BaseController whose load has failed.
            if ((url != null && url.startsWith("file:")) || loader.fragment.getWebloaderControl() instanceof com.quaralia.ejs.epth5.controller.Epth5BaseController
                    && ((com.quaralia.ejs.epth5.controller.Epth5BaseController) loader.fragment.getWebloaderControl()).loadFailed) break;
        }
        View root = loader.getWindow().getDecorView();
        // Runs the loaded pages so later WebHost.call requests have a page to answer them.
        WebHost.loadPages(root);
        settle(10);
        return loader;
    }

    static String loadedUrl(Epth5AppletsWebLoader loader) {
        // The last URL the shadow web view was asked to load, or null if it has loaded none.
        return shadowOf(loader.fragment.getEjsWebView()).getLastLoadedUrl();
    }

    @Test
    public void F_E24_appletIsDownloadedOnFirstOpenThenOpensFromCacheAndUpdates() throws Exception {
        // Where the installed package's entry page is expected to be.
        File installed = new File(Epth5AppletManager.getRootDir(false), "leaveapply/pages/index.html");
        Epth5AppletsWebLoader first = open("leaveapply");
        assertEquals("file://" + installed.getAbsolutePath(), loadedUrl(first));
        assertTrue(Files.readString(installed.toPath()).contains("版本 1.0.0"));
        // The stub's download counter after the first open, kept to tell a cached open from a new
        // download.
        int downloads = applet("leaveapply").get("downloads").getAsInt();

        Epth5AppletsWebLoader second = open("leaveapply");
        assertEquals("file://" + installed.getAbsolutePath(), loadedUrl(second));
        // An unchanged counter shows the second open came from the installed package.
        assertEquals(downloads, applet("leaveapply").get("downloads").getAsInt());

        // the store publishes 1.0.1 with a changed page: the next open installs it
        JsonObject record = applet("leaveapply");
        // Publishing a new version means raising the version and changing the page text, so the
        // file on disk shows whether the update was installed.
        record.addProperty("version", "1.0.1");
        JsonObject files = record.getAsJsonObject("files");
        files.addProperty("pages/index.html", files.get("pages/index.html").getAsString().replace("1.0.0", "1.0.1"));
        open("leaveapply");
        // Greater rather than equal to downloads + 1, so extra requests during the update do not
        // matter.
        assertTrue(record.get("downloads").getAsInt() > downloads);
        assertTrue(Files.readString(installed.toPath()).contains("版本 1.0.1"));
        // The installed package's own description must report the new version too, not just the
        // page.
        assertEquals("1.0.1", new Epth5AppletManager("leaveapply", false).getPluginJson().getVersion());
    }

    @Test
    public void F_E24_appletAddressQueryReachesItsPageAsWritten() {
        // a value holding an encoded '&' and '=' stays one value
        com.quaralia.ejs.h5applets.common.AppletLauncher.openAppletByUri(app, "h5://leaveapply?from=a%26b%3Dc");
        // Built straight from the next started intent; no component check here, unlike open.
        Epth5AppletsWebLoader loader = Robolectric.buildActivity(Epth5AppletsWebLoader.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Null if no installed page appears in time, in which case the endsWith call below fails
        // the test.
        String page = awaitInstalledPage(loader);
        // The query must stay percent-encoded: decoding it would turn the single from value into
        // extra parameters.
        assertTrue(page, page.endsWith("leaveapply/pages/index.html?from=a%26b%3Dc"));
    }

    @Test
    public void F_E24_noPageTrackedAfterAResetGivesNoCurrentPage() {
        // a sign-out resets the applets' state: no page is tracked, so none is current
        com.quaralia.ejs.h5applets.common.AppletManager.resetAppletState();
        // assertEquals against null, so the message shows the stray activity if one is returned.
        assertEquals(null, com.quaralia.ejs.h5applets.common.AppletManager.getCurrentActivity());
    }

    @Test
    public void F_E27_packageWhoseMd5DoesNotMatchIsRefused() {
        // The store's record for this applet carries a package that does not match its md5.
        Epth5AppletsWebLoader loader = open("brokenpkg");
        // A downloads entry shows a download was attempted before the package was refused.
        assertTrue(applet("brokenpkg").has("downloads"));
        assertFalse(new Epth5AppletManager("brokenpkg", false).isInstalled());
        // String.valueOf turns a null URL into "null", which does not start with file:, so
        // "nothing loaded" also passes.
        assertFalse(String.valueOf(loadedUrl(loader)).startsWith("file:"));
        // The status page shown in place of the applet's content must be visible.
        assertEquals(View.VISIBLE, loader.fragment.getPageControl().getStatusPage().getStatusView().getVisibility());
    }

    /** The applet's "more" menu as the user opens it from the capsule. */
    static com.quaralia.ejs.h5applets.widget.AboutActionDialog openMenu(Epth5AppletsWebLoader loader) {
        // The capsule belongs to AppletFragment, so the loader's fragment is cast to it first.
        com.quaralia.ejs.h5applets.view.AppletFragment fragment = (com.quaralia.ejs.h5applets.view.AppletFragment) loader.fragment;
        fragment.getEpth5NavRightView().getMoreIv().performClick();
        // The dialog is added asynchronously under its tag; the settle that follows lets its views
        // lay out before they are read.
        com.quaralia.host.AppCalls.await(() -> fragment.getChildFragmentManager().findFragmentByTag("epth5_about_dialog") != null);
        settle(5);
        return (com.quaralia.ejs.h5applets.widget.AboutActionDialog) fragment.getChildFragmentManager().findFragmentByTag("epth5_about_dialog");
    }

    /**
     * Depth-first collection of the text of shown TextViews. isShown requires the view and every
     * ancestor to be visible, so hidden menu items are left out. Results go into the given list,
     * which is also returned.
     */
    static java.util.List<String> texts(View v, java.util.List<String> found) {
        if (v instanceof android.widget.TextView && v.isShown()) found.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void F_E25_aboutMenuAboutPageAndHomeScreenShortcut() {
        Epth5AppletsWebLoader loader = open("leaveapply");
        com.quaralia.ejs.h5applets.widget.AboutActionDialog menu = openMenu(loader);
        java.util.List<String> shown = texts(menu.getDialog().getWindow().getDecorView(), new java.util.ArrayList<>());
        // The applet's name and both actions must appear among the shown texts.
        assertTrue(shown.toString(), shown.contains("请假申请") && shown.contains("添加到桌面") && shown.contains("检查更新"));

        // the title opens the about page with the applet's detail
        menu.getDialog().findViewById(com.quaralia.ejs.R.id.v_title).performClick();
        // The title's click starts the about screen, which is built from that intent.
        Intent about = shadowOf(app).getNextStartedActivity();
        android.app.Activity page = Robolectric.buildActivity(com.quaralia.ejs.h5applets.view.Epth5AppletsAboutActivity.class, about).setup().get();
        java.util.List<String> aboutTexts = texts(page.getWindow().getDecorView(), new java.util.ArrayList<>());
        // The name, version, appid and source that the stub serves for this applet must all be on
        // screen.
        assertTrue(aboutTexts.toString(), aboutTexts.containsAll(java.util.Arrays.asList("请假申请", "1.0.0", "leaveapply", "应用中心")));

        // a home-screen shortcut to the applet, which opens it again
        com.quaralia.ejs.h5applets.view.AppletFragment fragment = (com.quaralia.ejs.h5applets.view.AppletFragment) loader.fragment;
        // Called directly with the page's detail bean, as the menu item would call it.
        com.quaralia.ejs.h5applets.common.AppletActions.addShortcut(fragment,
                (com.quaralia.ejs.epth5.bean.Epth5DetailBean) fragment.getPageController().getBean().epth5Detail);
        settle(5);
        java.util.List<android.content.pm.ShortcutInfo> pinned = app.getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts();
        // The shortcut's id is "epth5-" followed by the appid, one per applet.
        assertEquals("epth5-leaveapply", pinned.get(0).getId());
        assertEquals("请假申请", pinned.get(0).getShortLabel().toString());
        // Opening the shortcut's target screen must start the applet loader for the same applet.
        Robolectric.buildActivity(com.quaralia.ejs.h5applets.view.ShortcutTargetActivity.class, pinned.get(0).getIntent()).setup();
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals(Epth5AppletsWebLoader.class.getName(), reopened.getComponent().getClassName());
        assertEquals("h5://leaveapply", ((com.quaralia.ejs.bean.EJSBean) reopened.getSerializableExtra("bean")).pageUrl);
    }

    @Test
    public void F_E25_openMenuSurvivesTheScreensRecreation() {
        Epth5AppletsWebLoader loader = open("leaveapply");
        openMenu(loader);
        // the system recreates the screen with its open menu (a restore after the process was ended)
        android.os.Bundle state = new android.os.Bundle();
        // Saves the loader's state while the menu is still open, as the system does before ending
        // the process.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(loader, state);
        // Rebuilding from that bundle restores the dialog fragment too. The screen must not close
        // itself while doing so.
        Epth5AppletsWebLoader restored = Robolectric.buildActivity(Epth5AppletsWebLoader.class, loader.getIntent()).setup(state).get();
        settle(5);
        assertFalse(restored.isFinishing());
    }

    @Test
    public void F_E28_appletParametersAndItsOwnEncryptedStore() throws Exception {
        Epth5AppletsWebLoader loader = open("leaveapply");
        View root = loader.getWindow().getDecorView();
        // the parameters the applet service gave with the detail
        String params = String.join("\n", WebHost.call(root, "storage.getItem", "{\"key\":[\"leavetypes\"]}"));
        // Parameters served with the applet's detail can be read by key like stored items.
        assertTrue(params, params.contains("\"leavetypes\":\"事假,病假,年假\""));
        WebHost.call(root, "storage.setItem", "{\"draftreason\":\"家中有事需请假\"}");
        String kept = String.join("\n", WebHost.call(root, "storage.getItem", "{\"key\":[\"draftreason\"]}"));
        assertTrue(kept, kept.contains("\"draftreason\":\"家中有事需请假\""));
        // kept encrypted in the applet's own database
        com.quaralia.ejs.epth5.cache.ParamDao dao = (com.quaralia.ejs.epth5.cache.ParamDao) field(
                com.quaralia.ejs.epth5.cache.ParamCache.getInstance("leaveapply", false), com.quaralia.ejs.epth5.cache.ParamCache.class, "dao");
        // Reads the raw database file as text. The key name is stored in plain text, but the value
        // must not be, so it shows up only as the key.
        String stored = new String(Files.readAllBytes(new File(dao.getDatabase().getPath()).toPath()), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(stored.contains("draftreason"));
        assertFalse(stored.contains("家中有事需请假"));
    }

    @Test
    public void F_E28_templateParamsOfAnyJsonTypeFillTheAppletsParameters() throws Exception {
        JsonObject params = applet("leaveapply").getAsJsonObject("params");
        // A placeholder naming a template parameter; it is filled from templateParams when the
        // applet opens.
        params.addProperty("leavedays", "{{days}}");
        try {
            // the entrance's template parameters, as a JSON text with a number
            java.util.HashMap<String, Object> extra = new java.util.HashMap<>();
            // The number 3 arrives as JSON, and the check below expects it as the string "3".
            extra.put("templateParams", "{\"days\":3}");
            android.os.Bundle bundle = new android.os.Bundle();
            bundle.putSerializable("extraParams", extra);
            AppletLauncher.openAppletByUri(app, "h5://leaveapply", false, null, null, bundle, null);
            Epth5AppletsWebLoader loader = Robolectric.buildActivity(Epth5AppletsWebLoader.class, shadowOf(app).getNextStartedActivity()).setup().get();
            awaitInstalledPage(loader);
            String answer = String.join("\n", WebHost.call(loader.getWindow().getDecorView(), "storage.getPlatformPrivateParam", "{\"key\":[\"leavedays\"]}"));
            assertTrue(answer, answer.contains("\"leavedays\":\"3\""));
        } finally {
            // Removes the added parameter so later opens see the store as it was.
            params.remove("leavedays");
        }
    }

    /**
     * Reads a private field by reflection from exactly the given class, since getDeclaredField
     * does not search superclasses. For a static field the owner is null.
     */
    static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void F_E26_appletKeptInTheFloatingWindowReopensFromIt() throws Exception {
        // Grants the overlay permission, without which the float window could not be shown.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        Epth5AppletsWebLoader loader = open("leaveapply");
        com.quaralia.ejs.epth5.bean.Epth5Bean bean = ((com.quaralia.ejs.h5applets.view.AppletFragment) loader.fragment).getPageController().getBean();
        // the menu's float action
        assertTrue(com.quaralia.ejs.h5applets.common.FloatAppletManager.addFloat(new com.quaralia.ejs.h5applets.bean.FloatBean(bean)));
        com.quaralia.ejs.h5applets.common.FloatAppletManager.showFloatIfNeeded();
        assertTrue(com.quaralia.ejs.h5applets.common.FloatAppletManager.isFloatWindowShowing());
        String loginId = com.quaralia.platform.service.ServiceLocator.requireService(
                com.quaralia.platform.service.providers.ICommonInfoProvider.class).getUserInfo().optString("loginid", "");
        // Floated applets are kept per signed-in user under this key.
        String kept = com.quaralia.core.util.ConfigStorage.INSTANCE.getString("float_applets-" + loginId);
        assertTrue(kept, kept.contains("leaveapply"));

        // the user opens the bubble's list and taps the applet
        Object window = field(null, com.quaralia.ejs.h5applets.common.FloatAppletManager.class, "floatWindow");
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView)
                field(window, com.quaralia.ejs.h5applets.widget.floatwindow.FloatWindow.class, "list");
        // The list is made visible and laid out at 600x800. Without a layout pass the RecyclerView
        // creates no children, and getChildAt(0) would be null.
        list.setVisibility(View.VISIBLE);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        // Clears earlier started intents so the next one read is the tap's.
        shadowOf(app).clearNextStartedActivities();
        list.getChildAt(0).performClick();
        Intent reopened = shadowOf(app).getNextStartedActivity();
        assertEquals("h5://leaveapply", ((com.quaralia.ejs.bean.EJSBean) reopened.getSerializableExtra("bean")).pageUrl);
        // Removes the float and hides the window, so later tests start without one.
        com.quaralia.ejs.h5applets.common.FloatAppletManager.removeFloat(new com.quaralia.ejs.h5applets.bean.FloatBean(bean));
        com.quaralia.ejs.h5applets.common.FloatAppletManager.hideFloatWindow();
    }

    /** Lets the screen run until a web view under it loads an installed page, then loads it as the web view would. */
    static String awaitInstalledPage(android.app.Activity screen) {
        // Every web view under the screen is checked, since tab and card screens nest theirs in
        // other views.
        View root = screen.getWindow().getDecorView();
        // Up to 200 rounds of settle(5). It returns null rather than failing, so callers decide
        // how to report it.
        for (int i = 0; i < 200; i++) {
            settle(5);
            for (android.webkit.WebView web : webViews(root, new java.util.ArrayList<>())) {
                String url = shadowOf(web).getLastLoadedUrl();
                if (url != null && url.startsWith("file:")) {
                    // The installed page is run before its URL is returned.
                    WebHost.loadPages(root);
                    settle(5);
                    return url;
                }
            }
        }
        return null;
    }

    static java.util.List<android.webkit.WebView> webViews(View v, java.util.List<android.webkit.WebView> found) {
        // Depth-first collection of web views, including nested ones. Unlike texts, visibility is
        // not checked.
        if (v instanceof android.webkit.WebView) found.add((android.webkit.WebView) v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) webViews(((android.view.ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    @Test
    public void F_E29_appletAsATabPageAndACardFromTheCardService() {
        // a tab page showing an applet
        com.quaralia.ui.baseactivity.FrmFragmentActivity.go(app, com.quaralia.ejs.epth5.view.Epth5PageFragment.class,
                com.quaralia.ejs.epth5.view.Epth5PageFragment.newInstance4(new com.quaralia.ejs.bean.EJSBean("h5://leaveapply")).getArguments());
        android.app.Activity tab = Robolectric.buildActivity(com.quaralia.ui.baseactivity.FrmFragmentActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        String page = awaitInstalledPage(tab);
        assertEquals(new File(Epth5AppletManager.getRootDir(false), "leaveapply/pages/index.html").toURI().toString().replace("file:/", "file:///"), page);

        // a card (debug card screen): its package comes with the card service's detail
        com.quaralia.ejs.h5applets.common.AppletLauncher.openAppletByUri(app, "h5://todocard.debug?type=card");
        Intent debug = shadowOf(app).getNextStartedActivity();
        assertEquals(com.quaralia.ejs.epth5.view.Epth5CardDebugActivity.class.getName(), debug.getComponent().getClassName());
        android.app.Activity cardScreen = Robolectric.buildActivity(com.quaralia.ejs.epth5.view.Epth5CardDebugActivity.class, debug).setup().get();
        String card = awaitInstalledPage(cardScreen);
        // The card's page is installed under the debug folder, with the type query kept.
        assertTrue(card, card.endsWith("epth5/debug/todocard/card.html?type=card"));
        // The card's package was downloaded from the detail the card service gave.
        assertTrue(applet("todocard").has("downloads"));
    }

    @Test
    public void A_M6_cardPageShowsTheBigCardEntranceAndEnlarges() throws Exception {
        // Registers the JS APIs, including the basicCard calls used below.
        com.quaralia.app.jsapi.ApiModule.registerBuiltins();
        com.quaralia.ejs.h5applets.common.AppletLauncher.openAppletByUri(app, "h5://todocard.debug?type=card");
        com.quaralia.ejs.epth5.view.Epth5CardDebugActivity screen = Robolectric.buildActivity(
                com.quaralia.ejs.epth5.view.Epth5CardDebugActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        awaitInstalledPage(screen);
        // the main screen's overlay for enlarged cards (as activity_main holds it)
        com.quaralia.app.widget.card.BigCardView overlay = new com.quaralia.app.widget.card.BigCardView(screen);
        // Given the id the card looks up, so the enlarged card finds this overlay.
        overlay.setId(com.quaralia.app.R.id.big_card_view);
        ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).addView(overlay);
        View root = screen.getWindow().getDecorView();
        com.quaralia.ejs.view.cardview.WebCardView card = (com.quaralia.ejs.view.cardview.WebCardView)
                field(screen, com.quaralia.ejs.epth5.view.Epth5CardDebugActivity.class, "webCardView");

        String shown = String.join("\n", WebHost.call(root, "basicCard.showBigCardEntrance", "{\"bgColor\":\"#F2F6FF\"}"));
        // Code 1 in the answer means the entrance was shown.
        assertTrue(shown, shown.contains("\"code\":1"));
        assertEquals(View.VISIBLE, card.getFooterViewHolder().root.getVisibility());
        WebHost.call(root, "basicCard.setBigCardTitle", "{\"text\":\"我的待办\"}");
        WebHost.call(root, "basicCard.setCardHeight", "{\"height\":200}");
        // The body's own class is CardView, which is where its field is declared, so field() looks
        // there.
        View body = (View) field(card, com.quaralia.ui.widget.card.CardView.class, "qrlCardRoot");
        // The set height plus the footer. For example, at a density of 2 with a 60 px footer, 400
        // + 60 = 460.
        assertEquals(com.quaralia.core.util.device.DensityUtil.dpToPx(screen, 200) + card.getFooterViewHolder().root.getHeight(), body.getLayoutParams().height);

        // the entrance enlarges the card in the overlay, with its title
        android.view.ViewGroup footer = card.getFooterViewHolder().root;
        // The entrance is the footer's last child.
        footer.getChildAt(footer.getChildCount() - 1).performClick();
        settle(5);
        assertTrue(overlay.getShowing());
        assertEquals("我的待办", overlay.getBinding().title.getText().toString());
    }

    /** Taps the menu item showing the text, as the user does. */
    static void tapAction(com.quaralia.ejs.h5applets.widget.AboutActionDialog menu, String title) {
        // Finds the TextView whose text matches exactly, wherever it is in the dialog.
        View item = find(menu.getDialog().getWindow().getDecorView(), title);
        assertTrue(title + " not in the menu", item != null);
        ((View) item.getParent()).performClick();
        // 200 ms of looper time for the action's network call and toast.
        settle(20);
    }

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, without any
     * visibility check. Null when none matches.
     */
    static View find(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void A_M9_menuActionsAddToMyAppsAndFloat() throws Exception {
        // as the Application registers them
        com.quaralia.app.session.AppletActionManager.getInstance().registerActions();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        // The loop has no break, so the last record with this guid wins. If there is none,
        // inCentre stays null and the next line throws.
        JsonObject inCentre = null;
        for (com.google.gson.JsonElement e : StubServer.shared().store.array("apps")) {
            if (e.getAsJsonObject().get("applicationguid").getAsString().equals("mp-leaveapply-0001")) inCentre = e.getAsJsonObject();
        }
        // Marks the applet as not added, so the menu offers to add it.
        inCentre.addProperty("added", 0);
        Epth5AppletsWebLoader loader = open("leaveapply");

        com.quaralia.ejs.h5applets.widget.AboutActionDialog menu = openMenu(loader);
        java.util.List<String> shown = texts(menu.getDialog().getWindow().getDecorView(), new java.util.ArrayList<>());
        // the app's actions: no shortcut, work bench, settings or opinion; share only with a signed-in IM
        assertTrue(shown.toString(), shown.contains("添加到常用") && shown.contains("浮窗") && shown.contains("重新进入"));
        assertFalse(shown.toString(), shown.contains("添加到桌面") || shown.contains("分享") || shown.contains("设置"));

        tapAction(menu, "添加到常用");
        // A final copy for the lambda, since inCentre is reassigned in the loop and cannot be
        // captured.
        JsonObject added = inCentre;
        // Waits until the stub has recorded the add.
        com.quaralia.host.AppCalls.await(() -> added.get("added").getAsInt() != 0);
        assertEquals(1, inCentre.get("added").getAsInt());
        assertEquals("已添加到常用", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // 介绍: the app centre applet at this applet's detail
        tapAction(openMenu(loader), "介绍");
        Intent intro = shadowOf(app).getNextStartedActivity();
        assertTrue(((com.quaralia.ejs.bean.EJSBean) intro.getSerializableExtra("bean")).pageUrl, ((com.quaralia.ejs.bean.EJSBean) intro.getSerializableExtra("bean")).pageUrl.startsWith("h5://appcenter"));
        // After the add, the reopened menu offers removal instead.
        menu = openMenu(loader);
        shown = texts(menu.getDialog().getWindow().getDecorView(), new java.util.ArrayList<>());
        assertTrue(shown.toString(), shown.contains("移出常用"));
        tapAction(menu, "浮窗");
        assertTrue(com.quaralia.ejs.h5applets.common.FloatAppletManager.isFloatWindowShowing());
        // Floating also turns on the applet's own float flag in its parameter cache.
        assertTrue(com.quaralia.ejs.epth5.cache.ParamCache.getInstance("leaveapply", false).isFloatWindowEnabled());
        // Undoes the float and its flag so other tests are not affected.
        com.quaralia.ejs.h5applets.common.FloatAppletManager.removeFloat(
                new com.quaralia.ejs.h5applets.bean.FloatBean(((com.quaralia.ejs.h5applets.view.AppletFragment) loader.fragment).getPageController().getBean()));
        com.quaralia.ejs.h5applets.common.FloatAppletManager.hideFloatWindow();
        com.quaralia.ejs.epth5.cache.ParamCache.getInstance("leaveapply", false).setFloatWindowEnabled(false);
    }

    @Test
    public void A_M9_pageCapsuleShowsTheAppIntroduction() {
        Intent intent = new Intent(app, com.quaralia.ejs.view.EJSWebLoader.class).putExtra("bean",
                new com.quaralia.ejs.bean.EJSBean("http://127.0.0.1:8787/rest/mobile/ejs/pages/index.html?showh5detailfromappkey=ejsdemo"));
        com.quaralia.ejs.view.EJSWebLoader page = Robolectric.buildActivity(com.quaralia.ejs.view.EJSWebLoader.class, intent).setup().get();
        settle(10);
        // the capsule's "more": the project's nav-right provider shows the app's introduction
        page.fragment.getEpth5NavRightView().getMoreIv().performClick();
        // The introduction dialog is added under its tag on the activity's fragment manager.
        com.quaralia.host.AppCalls.await(() -> page.getSupportFragmentManager().findFragmentByTag("epth_introduce_dialog") != null);
        androidx.fragment.app.Fragment intro = page.getSupportFragmentManager().findFragmentByTag("epth_introduce_dialog");
        java.util.List<String> shown = texts(((androidx.fragment.app.DialogFragment) intro).getDialog().getWindow().getDecorView(), new java.util.ArrayList<>());
        // The stub app's name must be shown in the dialog.
        assertTrue(shown.toString(), shown.contains("网页示例应用"));
    }
}
