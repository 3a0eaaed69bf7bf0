/*
 * Drives the app's start path under Robolectric against the shared StubServer: launch
 * configuration and pictures, the privacy dialogs, the intro, the tab-list retry, the bottom tabs,
 * the main screen, launcher shortcuts and the web container's services. setUp prepares what the
 * application and the splash would have set up. main() does the splash's part, loading the start
 * config and the tab list, before it builds Custom_MainActivity. Each main screen a test builds
 * goes into MAINS, and closeMainScreens finishes it after the test. The tests share the server's
 * mutable store and ConfigStorage, so each one either restores the keys it changes in a finally
 * block or sets the values it relies on before use.
 */
package com.quaralia.start;

import static com.quaralia.host.AppCalls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.impl.IMainStatus;
import com.quaralia.app.launch.LaunchManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.stubserver.StubServer;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.adapter.Custom_MainTabAdapter;
import com.quaralia.workarea.project.presenter.Custom_MainStatusPresenter;
import com.quaralia.workarea.project.view.Custom_IntroActivity;
import com.quaralia.workarea.project.view.Custom_MainMineFragment;
import com.quaralia.workarea.project.widget.ShowPrivacyAgreementDialog;
import com.tencent.mmkv.MMKV;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start path: launch config, privacy dialog, intro, status retry, main tabs, my tab. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * One server instance serves the whole JVM, so data added to its store by one test is visible
     * to later ones.
     */
    private static final StubServer SERVER = StubServer.shared();

    /** The main screens a test opened: closed after it (their message tabs would go on loading into later tests). */
    private static final List<android.app.Activity> MAINS = new java.util.ArrayList<>();

    /**
     * Runs after every test: it finishes the recorded main screens, idles the main looper so their
     * teardown callbacks run, and then empties the list so no screen is finished twice.
     */
    @org.junit.After
    public void closeMainScreens() {
        for (android.app.Activity main : MAINS) main.finish();
        shadowOf(Looper.getMainLooper()).idle();
        MAINS.clear();
    }

    @Before
    public void setUp() {
        // The context and MMKV are initialised before anything reads ConfigStorage or the service
        // locator in the tests below.
        AppContext.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // the sm plugin, which the app starts from its plugin list: start params travel SM2-encrypted
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        // the downloader the application sets up (launch pictures are fetched with it)
        try {
            com.liulishuo.okdownload.OkDownload.setSingletonInstance(
                    new com.liulishuo.okdownload.OkDownload.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalArgumentException alreadySet) {
            // set by an earlier test of this JVM
        }
        // as the splash does before its presenter: the platform address and the app key
        ICommonInfoProvider info = ServiceLocator.requireService(ICommonInfoProvider.class);
        info.setAccount(RuntimeEnvironment.getApplication().getString(R.string.platform_url));
        info.setLanguage(RuntimeEnvironment.getApplication().getString(R.string.app_key));
    }

    /**
     * The one-element array lets the anonymous callback hand its result out. It becomes "ok" on
     * success or "code:message" on failure, so the wait ends in both cases and the caller's
     * assertEquals("ok", …) shows the failure text.
     */
    private static Object[] loadConfig() throws InterruptedException {
        Object[] out = new Object[1];
        new LaunchManager().loadConfig(new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                out[0] = "ok";
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                out[0] = code + ":" + message;
            }
        });
        await(() -> out[0] != null);
        return out;
    }

    @Test
    public void A_S3_launchConfigComesFromTheServer() throws Exception {
        assertEquals("ok", loadConfig()[0]);
        JsonObject app = SERVER.store.object("startApps").getAsJsonObject("workarea-android");
        // The start parameters of the app entry "workarea-android" in the server store must end up
        // in ConfigStorage under the same key.
        assertEquals(app.getAsJsonObject("params").get("special-sso-rest-url").getAsString(),
                ConfigStorage.INSTANCE.getString("special-sso-rest-url"));
        // A second LaunchManager is asked for the launch beans after the load; the default picture
        // must show for "2", the value checked here.
        LaunchManager launch = new LaunchManager();
        assertEquals("2", launch.getDefaultLaunchBean().during);
        // the festival picture that has ended is not handed out, the coming one is
        assertEquals(1, launch.getFestivalLaunchBeans().size());
        assertEquals(4102416000000L, launch.getFestivalLaunchBeans().get(0).startdate);
        // the launch picture is downloaded for the next start
        java.io.File picture = new java.io.File(launch.getDefaultPicName(), "launch_phone.png");
        // The picture is downloaded asynchronously by OkDownload, so the test polls until the file
        // exists under the default picture directory.
        await(picture::exists);
    }

    @Test
    public void A_S3_festivalLaunchPictureCountsDownAndLetsTheStartGoOn() throws Exception {
        // The stored launch values are saved first and written back in finally, so later tests see
        // the server's configuration again.
        String defaultLaunch = ConfigStorage.INSTANCE.getString("defaultLanuch");
        String festivalLaunch = ConfigStorage.INSTANCE.getString("festivalLanuch");
        long now = System.currentTimeMillis();
        ConfigStorage.INSTANCE.putString("defaultLanuch", "{\"during\":\"1\",\"phone\":\"\"}");
        // The festival window runs from one minute before now to one minute after, so the current
        // time falls inside it; during is "1" and phone is empty.
        ConfigStorage.INSTANCE.putString("festivalLanuch", "[{\"during\":\"1\",\"phone\":\"\",\"startdate\":"
                + (now - 60_000) + ",\"enddate\":" + (now + 60_000) + "}]");
        try {
            // The view callbacks are no-ops and the second argument is null: the test only watches
            // the countdown subject.
            com.quaralia.workarea.project.presenter.Custom_InitPresenterV8 presenter =
                    new com.quaralia.workarea.project.presenter.Custom_InitPresenterV8(new com.quaralia.app.impl.IInit.InitView() {
                        public void showWarning(String title) { }
                        public void showTip(String title, String content) { }
                        public void setJumpVisibility(int visibility) { }
                        public void showWarningStatus() { }
                        public void goLogin() { }
                        public void goEJSPage(String url) { }
                        public void goMain() { }
                        public void goStatus() { }
                    }, null);
            boolean[] countedDown = new boolean[1];
            // Subscribing before getLanuchPicFile is needed so the countdown's end cannot be
            // emitted before anyone listens.
            presenter.countdownSubject.subscribe(done -> countedDown[0] = true);
            // a festival picture running now: its countdown ends, so the start goes on without a tap on skip
            presenter.getLanuchPicFile();
            await(() -> countedDown[0]);
        } finally {
            ConfigStorage.INSTANCE.putString("defaultLanuch", defaultLaunch);
            ConfigStorage.INSTANCE.putString("festivalLanuch", festivalLaunch);
        }
    }

    @Test
    public void A_S4_privacyDialogShowsTheAgreementAndAsksTwiceBeforeRefusing() throws Exception {
        // A plain AppCompatActivity hosts the dialog fragment; setup takes it through create,
        // start and resume.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShowPrivacyAgreementDialog dialog = new ShowPrivacyAgreementDialog("file:///android_asset/service_privacy.html",
                host.getString(R.string.open_privacy_agreement_hint));
        Boolean[] agreed = new Boolean[1];
        dialog.setDismissListener(agree -> agreed[0] = agree);
        dialog.show(host.getSupportFragmentManager());
        // The dialog's views are built on the main looper, which must be idled before the decor
        // view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = dialog.getDialog().getWindow().getDecorView();
        WebView page = root.findViewById(R.id.wv_privacy_agreement_content);
        assertEquals("file:///android_asset/service_privacy.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("用户协议与隐私政策", ((TextView) root.findViewById(R.id.tv_privacy_agreement)).getText().toString());
        // a first refusal shows what refusing means and keeps the dialog
        root.findViewById(R.id.tv_close_privacy_agreement).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("file:///android_asset/service_privacy_refuse.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("不同意并退出", ((TextView) root.findViewById(R.id.tv_close_privacy_agreement)).getText().toString());
        // Agreeing after the first refusal still reports true to the dismiss listener.
        root.findViewById(R.id.bt_agree_privacy_agreement).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.TRUE, agreed[0]);
    }

    @Test
    public void A_S4_aRotationWhileThePrivacyDialogIsOpenIsNoRefusal() throws Exception {
        android.content.Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        org.robolectric.android.controller.ActivityController<com.quaralia.workarea.project.view.Custom_InitActivity> splash =
                Robolectric.buildActivity(com.quaralia.workarea.project.view.Custom_InitActivity.class, launch).setup();
        // The splash shows its privacy dialog asynchronously; the test waits until the latest
        // dialog holds the agree button.
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog
                .getLatestDialog().getWindow().getDecorView().findViewById(R.id.bt_agree_privacy_agreement) != null);
        android.app.Activity before = splash.get();
        // recreate destroys the splash with the dialog open and builds a new instance; the old one
        // must not have been finished as if the user had refused.
        splash.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // the splash is not closed as if the user had refused
        assertTrue(!before.isFinishing());
        // the same for the platform's privacy dialog: no refusal is stored, none is reported
        org.robolectric.android.controller.ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The platform's PrivacyDialog gets the same check with an empty hint.
        com.quaralia.app.v820.openbox.PrivacyDialog dialog = new com.quaralia.app.v820.openbox.PrivacyDialog("file:///android_asset/service_privacy.html", "");
        Boolean[] agreed = new Boolean[1];
        dialog.setDismissListener(agree -> agreed[0] = agree);
        dialog.show(host.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // A refusal would reach the listener as false, so null shows that the listener never ran.
        // The stored flag must also not read "0", the value a stored refusal would have.
        assertEquals(null, agreed[0]);
        assertTrue(!"0".equals(ConfigStorage.INSTANCE.getString("PrivacyisAgree")));
    }

    @Test
    public void A_M1_aRotationWhileTheHomeAdvertIsOpenClosesIt() {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // MainDialog is shown with an empty PictureBean, and the host is then recreated.
        new com.quaralia.workarea.project.widget.MainDialog(new com.quaralia.workarea.project.bean.PictureBean()).show(host.get().getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        host.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, host.get() returns the new activity, whose fragment manager must not
        // hold the dialog under "main_dialog".
        assertEquals(null, host.get().getSupportFragmentManager().findFragmentByTag("main_dialog"));
    }

    @Test
    public void A_S5_introShowsItsPagesUnderASkipButton() {
        Custom_IntroActivity intro = Robolectric.buildActivity(Custom_IntroActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.viewpager.widget.ViewPager pager = intro.findViewById(R.id.view_pager);
        // The intro pager must hold four pages, and its skip button must read "跳过".
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("跳过", ((TextView) intro.findViewById(R.id.bt_jump)).getText().toString());
    }

    @Test
    public void A_S7_failingTabListFailsTheStatusPageAndItsRetryLoadsTheTabs() throws Exception {
        // The stored tab list is emptied so its content afterwards can only come from this test's
        // requests.
        ConfigStorage.INSTANCE.putString("tabList", "");
        String[] shown = new String[1];
        Custom_MainStatusPresenter presenter = new Custom_MainStatusPresenter(new IMainStatus.IMainStatusView() {
            @Override
            public void onRefreshSuccess() {
                shown[0] = "main";
            }

            @Override
            public void onRefreshFailed() {
                shown[0] = "failed";
            }
        });
        // startTablistOutage=1 makes the server fail the tab-list request, so the first refresh
        // must reach onRefreshFailed and leave the stored list empty.
        SERVER.store.data.addProperty("startTablistOutage", 1);
        presenter.refreshData();
        await(() -> shown[0] != null);
        assertEquals("failed", shown[0]);
        assertEquals("", ConfigStorage.INSTANCE.getString("tabList"));
        // The outcome is reset so the second wait can only end on the retry's own callback.
        shown[0] = null;
        // The retry runs with the outage flag still set and must reach onRefreshSuccess, with a
        // stored list of five tabs.
        presenter.refreshData();
        await(() -> shown[0] != null);
        assertEquals("main", shown[0]);
        JsonArray tabs = com.google.gson.JsonParser.parseString(ConfigStorage.INSTANCE.getString("tabList")).getAsJsonArray();
        assertEquals(5, tabs.size());
    }

    @Test
    public void A_M1_bottomTabsFollowTheServerTabList() throws Exception {
        // The outage is switched off and the list emptied, so the wait below ends only when a
        // fresh list has been stored.
        SERVER.store.data.addProperty("startTablistOutage", 0);
        ConfigStorage.INSTANCE.putString("tabList", "");
        Custom_MainStatusPresenter presenter = new Custom_MainStatusPresenter(new IMainStatus.IMainStatusView() {
            @Override
            public void onRefreshSuccess() {
            }

            @Override
            public void onRefreshFailed() {
            }
        });
        presenter.refreshData();
        await(() -> !ConfigStorage.INSTANCE.getString("tabList").isEmpty());
        List<TabsBean> tabs = new com.google.gson.Gson().fromJson(ConfigStorage.INSTANCE.getString("tabList"),
                new TypeToken<List<TabsBean>>() { }.getType());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The bottom bar comes from inflating the main layout, with no main screen; it is made
        // visible because it is not shown by default.
        LinearLayout bar = (LinearLayout) View.inflate(host, R.layout.activity_main, null).findViewById(R.id.ll_bottom_tab);
        bar.setVisibility(View.VISIBLE);
        Custom_MainTabAdapter adapter = new Custom_MainTabAdapter(host);
        // initColor is called before the tabs are added.
        adapter.initColor(tabs);
        int[] clicked = {-1};
        adapter.addBottomTab(bar, tabs, index -> clicked[0] = index);
        // built again (as the main screen does after a login) the bar holds the list's tabs once
        adapter.addBottomTab(bar, tabs, index -> clicked[0] = index);
        assertEquals(5, adapter.getCount());
        // The middle (third) tab has an empty name, so the names are checked by position.
        String[] names = {"首页", "消息", "", "通讯录", "我的"};
        for (int i = 0; i < 5; i++) {
            assertEquals(names[i], ((TextView) adapter.getLlTab().getChildAt(i).findViewById(R.id.tv_tab)).getText().toString());
        }
        adapter.getLlTab().getChildAt(4).performClick();
        assertEquals(4, clicked[0]);
        // Badge counts over 99 are capped: 150 on tab 1 must show "99+".
        adapter.setTips(1, 150);
        assertEquals("99+", ((TextView) adapter.getLlTab().getChildAt(1).findViewById(R.id.tv_tips)).getText().toString());
        // on the main screen the message and contacts tabs show their pages (routes of the list)
        com.quaralia.workarea.project.view.Custom_MainActivity main = main(new android.content.Intent(
                RuntimeEnvironment.getApplication(), com.quaralia.workarea.project.view.Custom_MainActivity.class));
        LinearLayout tabBar = main.findViewById(R.id.ll_tab);
        await(() -> tabBar.getChildCount() == 5);
        // Only indices 1 and 3 are read; the other slots are null.
        Class<?>[] pages = {null, com.quaralia.app.v820.main.message_refactor.MessageRefactorFragment.class, null,
                com.quaralia.app.v820.main.contact.address_book.AddressBookFragment.class};
        // Clicking tab i must select pager item i, and the pager adapter's fragment at i must be
        // the class the list's route names.
        for (int i : new int[]{1, 3}) {
            tabBar.getChildAt(i).performClick();
            assertEquals(i, main.getPagerContainer().getCurrentItem());
            assertEquals(pages[i], ((androidx.fragment.app.FragmentPagerAdapter) main.getPagerContainer().getAdapter()).getItem(i).getClass());
        }
        // the selected tab's label stays under the icon it shows (the unselected one is hidden)
        shadowOf(Looper.getMainLooper()).idle();
        // Positions are window coordinates; [1] is y. The label's top must be at or below the
        // bottom of the selected icon.
        int[] icon = new int[2], label = new int[2];
        tabBar.getChildAt(3).findViewById(R.id.iv_selected).getLocationInWindow(icon);
        tabBar.getChildAt(3).findViewById(R.id.tv_tab).getLocationInWindow(label);
        assertTrue(label[1] >= icon[1] + tabBar.getChildAt(3).findViewById(R.id.iv_selected).getHeight());
        // a login on it (the login screen's event) starts the screen's work and recreates it: no answer of that work
        // reaches the screen it was (the update dialog, the contact and home pages, the tab colours)
        int crashes = com.quaralia.core.db.LocalStore.getCrashLogs().size();
        com.quaralia.host.AppCalls.signInWithContacts(RuntimeEnvironment.getApplication(), SERVER, "zhangsan");
        // A posted LOGIN_SUCCESS is the event the login screen sends; it sets off the screen's
        // work and its recreation.
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.quaralia.core.receiver.EventMessage(com.quaralia.workarea.project.utils.Constants.LOGIN_SUCCESS));
        // Forty rounds of 100 ms looper time plus 50 ms of sleep give 4 s of main-looper time and
        // about 2 s of real time for background answers to arrive.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // what the app's threads throw is kept in its crash log
        assertEquals(crashes, com.quaralia.core.db.LocalStore.getCrashLogs().size());
        // the push status before the first registration: a key never stored reads as empty
        assertEquals("", com.quaralia.core.util.security.AesCrypto.decrypt("pushStatus", ""));
    }

    @Test
    public void A_U2_myTabOfTheOlderTabsOverlayOpensTheMyCentrePage() throws Exception {
        // the overlay stubs/server/store-older over the store (as -Dstub.store loads it): the older tabs, contact version 7
        java.io.File older = new java.io.File("stubs/server/store-older");
        // The store is deep-copied for the restore. merged is the base store loaded with the older
        // overlay on top, and its values are copied into the live store only for the overlay's own
        // keys.
        JsonObject saved = SERVER.store.data.deepCopy(), merged = StubServer.Store.load(new java.io.File("stubs/server/store"), older).data;
        java.util.Set<String> keys = StubServer.Store.load(older).data.keySet();
        keys.forEach(k -> SERVER.store.data.add(k, merged.get(k)));
        try {
            com.quaralia.workarea.project.view.Custom_MainActivity main = main(new android.content.Intent(
                    RuntimeEnvironment.getApplication(), com.quaralia.workarea.project.view.Custom_MainActivity.class));
            LinearLayout tabBar = main.findViewById(R.id.ll_tab);
            await(() -> tabBar.getChildCount() == 5);
            androidx.fragment.app.FragmentPagerAdapter pages = (androidx.fragment.app.FragmentPagerAdapter) main.getPagerContainer().getAdapter();
            Class<?>[] shown = {com.quaralia.app.view.MainContactFragment.class, com.quaralia.app.view.GroupFragment.class, null,
                    com.quaralia.app.view.ChatDeviceFragment.class, Custom_MainMineFragment.class};
            // Index 2 is the middle code tab, so only tabs 0, 1, 3 and 4 are compared with their
            // fragment classes.
            for (int i : new int[]{0, 1, 3, 4}) assertEquals(shown[i], pages.getItem(i).getClass());
            assertEquals(7, com.quaralia.app.common.AppConfig2.getContactVersion());
            // Tapping the "my" tab while signed out must load the URL stored under
            // my_center_unlogin into the web view found inside that tab's fragment view.
            tabBar.getChildAt(4).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(ConfigStorage.INSTANCE.getString("my_center_unlogin"), shadowOf(findWebView(pages.getItem(4).getView())).getLastLoadedUrl());
        } finally {
            // The overlay's keys get their saved values back, and the stored contact version is
            // cleared so later tests fetch it again.
            keys.forEach(k -> SERVER.store.data.add(k, saved.get(k)));
            ConfigStorage.INSTANCE.putString("mbframe-version-contact", "");
        }
    }

    @Test
    public void A_S1_applicationStartsPluginsRoutesAndTheProjectsJsApis() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof com.quaralia.workarea.AppApplication);
        // the signature check passed: the package's certificate is the one the build names
        assertEquals(app.getString(R.string.jks_md5),
                com.quaralia.core.util.text.ActivityUtil.getAppSignatureMd5(app).toLowerCase());
        // The router's provider map is private, so it is read by reflection to check that the
        // ticket and sso providers were registered at start.
        java.lang.reflect.Field providers = com.quaralia.plugin.request.PluginRouter.class.getDeclaredField("providers");
        providers.setAccessible(true);
        java.util.Map<?, ?> started = (java.util.Map<?, ?>) providers.get(com.quaralia.plugin.request.PluginRouter.getInstance());
        assertTrue(started.keySet().toString(), started.containsKey("ticket.provider") && started.containsKey("sso.provider"));
        // The page routes for the intro and the main screen must point to the project's own
        // activities.
        assertEquals(Custom_IntroActivity.class, com.quaralia.pagerouter.core.PageRouter.getsInstance()
                .findRoute("/activity/intronew").getDestination());
        assertEquals(com.quaralia.workarea.project.view.Custom_MainActivity.class, com.quaralia.pagerouter.core.PageRouter
                .getsInstance().findRoute("/activity/mainActivity").getDestination());
        // The project's JS APIs must have been registered in place of the defaults for the "ui"
        // and "device" names.
        java.util.Map<String, com.quaralia.ejs.jsbridge.IBridgeImpl> apis = com.quaralia.ejs.jsbridge.JSBridge.registeredApiMap;
        assertTrue(apis.get("ui") instanceof com.quaralia.workarea.api.SZUIApi);
        assertTrue(apis.get("device") instanceof com.quaralia.workarea.api.SZDeviceApi);
    }

    @Test
    public void A_S3_launcherGoesThroughPrivacyAndIntroToTheMainTabs() throws Exception {
        android.content.Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The splash is started with the launcher's own intent, as a tap on the app icon would
        // start it.
        Robolectric.buildActivity(com.quaralia.workarea.project.view.Custom_InitActivity.class, launch).setup();
        // first run: the privacy agreement is asked
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog
                .getLatestDialog().getWindow().getDecorView().findViewById(R.id.bt_agree_privacy_agreement) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(R.id.bt_agree_privacy_agreement).performClick();
        // Agreeing stores "1" under PrivacyisAgree.
        assertEquals("1", ConfigStorage.INSTANCE.getString("PrivacyisAgree"));
        android.content.Intent[] next = new android.content.Intent[1];
        // Each poll reads the next started activity until one appears; the first operand stops the
        // polling once next[0] holds it, so the intent is not consumed twice.
        await(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Custom_IntroActivity.class.getName(), next[0].getComponent().getClassName());
        Custom_IntroActivity intro = Robolectric.buildActivity(Custom_IntroActivity.class, next[0]).setup().get();
        intro.findViewById(R.id.bt_jump).performClick();
        // Cleared so that the next wait picks up the intro's own start and not the earlier one.
        next[0] = null;
        await(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        com.quaralia.workarea.project.view.Custom_MainActivity main = Robolectric.buildActivity(
                com.quaralia.workarea.project.view.Custom_MainActivity.class, next[0]).setup().get();
        // Recorded so that closeMainScreens finishes it after the test.
        MAINS.add(main);
        await(() -> ((LinearLayout) main.findViewById(R.id.ll_tab)).getChildCount() > 0);
        LinearLayout bar = main.findViewById(R.id.ll_tab);
        // the tabs of the server's list (system/tablist), in its order
        JsonArray tabs = com.google.gson.JsonParser.parseString(ConfigStorage.INSTANCE.getString("tabList")).getAsJsonArray();
        // The bar must hold one view per entry of the stored list, in its order, the first label
        // equal to the list's first name.
        assertEquals(tabs.size(), bar.getChildCount());
        assertEquals(tabs.get(0).getAsJsonObject().get("name").getAsString(),
                ((TextView) bar.getChildAt(0).findViewById(R.id.tv_tab)).getText().toString());
        assertEquals("一码通", ((TextView) main.findViewById(R.id.tv_scan_tab)).getText().toString());
        // the start params' message address stays for the message tab's requests
        assertEquals(SERVER.baseUrl() + "rest/message/", com.quaralia.message.config.MessageConfigManager.getInstance().getConfig().messageresturl);
    }

    @Test
    public void A_P4_webContainerTakesTheProjectsServices() {
        // the page address rule: a fixed transparent nav bar is asked as the plain one
        com.quaralia.ejs.bean.EJSBean bean = new com.quaralia.ejs.bean.EJSBean(
                "http://127.0.0.1:8787/rest/mobile/start/pages/service.html?ejs_nav_istransparent_fixed=1");
        // newInstance rewrites the bean's page URL in place, for example
        // ejs_nav_istransparent_fixed=1 becomes ejs_nav_istransparent=1.
        com.quaralia.ejs.view.EJSPageFragment.newInstance(bean, false);
        assertEquals("http://127.0.0.1:8787/rest/mobile/start/pages/service.html?ejs_nav_istransparent=1", bean.pageUrl);
        // the gateway's refusals (412, 521) are the project's to show; other load errors are the container's
        com.quaralia.ejs.service.IPageLoadServiceProvider pages =
                ServiceLocator.requireService(com.quaralia.ejs.service.IPageLoadServiceProvider.class);
        WebView view = new WebView(RuntimeEnvironment.getApplication());
        // The project's provider handles a 412 (it returns true), while a 404 returns false and is
        // left to the container.
        assertTrue(pages.onPageLoadError(view, bean.pageUrl, 412, ""));
        assertFalse(pages.onPageLoadError(view, bean.pageUrl, 404, ""));
        // map and phone addresses are the apps' (the dialer for tel:), not the page's
        com.quaralia.ejs.IWebClientService client = ServiceLocator.requireService(com.quaralia.ejs.IWebClientService.class);
        // A tel: link is taken over and must start an activity whose data is the same tel: URI; an
        // http page URL is not taken over.
        assertTrue(client.shouldOverrideUrlLoading(view, "tel:12345"));
        assertEquals("tel:12345", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(view, bean.pageUrl));
    }

    /** The main screen opened by the intent, after the start params and the tab list the splash keeps from the server. */
    private static com.quaralia.workarea.project.view.Custom_MainActivity main(android.content.Intent intent) throws Exception {
        // PrivacyisAgree "1" is the value the agreed privacy dialog stores (see the launcher
        // test), set so the main screen starts as after an agreement.
        ConfigStorage.INSTANCE.putString("PrivacyisAgree", "1");
        assertEquals("ok", loadConfig()[0]);
        // The outage is switched off and the tab list emptied, so the wait below can only end with
        // the list fetched now.
        SERVER.store.data.addProperty("startTablistOutage", 0);
        ConfigStorage.INSTANCE.putString("tabList", "");
        new Custom_MainStatusPresenter(new IMainStatus.IMainStatusView() {
            @Override
            public void onRefreshSuccess() {
            }

            @Override
            public void onRefreshFailed() {
            }
        }).refreshData();
        await(() -> !ConfigStorage.INSTANCE.getString("tabList").isEmpty());
        com.quaralia.workarea.project.view.Custom_MainActivity main = Robolectric.buildActivity(
                com.quaralia.workarea.project.view.Custom_MainActivity.class, intent).setup().get();
        // Every screen built here is recorded for closeMainScreens.
        MAINS.add(main);
        return main;
    }

    /** The first start of the main screen reports the install channel (the manifest's mutlichannel meta-data), a later one not. */
    @Test
    public void A_B2_firstStartReportsTheInstallChannelOnce() throws Exception {
        JsonObject tags = SERVER.store.object("startChannelTags");
        // The counter may not exist yet, in which case 0 is the starting value.
        int before = tags.has("official@2.0.1") ? tags.get("official@2.0.1").getAsInt() : 0;
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(),
                com.quaralia.workarea.project.view.Custom_MainActivity.class);
        main(intent);
        // The first main screen must raise the counter by exactly one; the test polls because the
        // report goes out asynchronously.
        await(() -> tags.has("official@2.0.1") && tags.get("official@2.0.1").getAsInt() == before + 1);
        main(intent);
        // After the second main screen, twenty rounds of idling plus 50 ms of sleep, about one
        // second, give any second report time to arrive before the count is checked again.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(before + 1, tags.get("official@2.0.1").getAsInt());
    }

    @Test
    public void A_M2_launcherShortcutsFromTheServerAndTheCodeTabAskForLogin() throws Exception {
        // a phone whose number China Mobile's one-tap login reads
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // The granted permission and the line number give the phone a number that the one-tap
        // login can read.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.telephony.TelephonyManager.class)).setLine1Number("13912345678");
        // a first start sets the launcher's shortcuts from the server's list; the app is then closed
        android.content.pm.ShortcutManager shortcuts = RuntimeEnvironment.getApplication()
                .getSystemService(android.content.pm.ShortcutManager.class);
        // The screen is finished at once; only the shortcuts it set while starting are looked at.
        main(new android.content.Intent(RuntimeEnvironment.getApplication(), com.quaralia.workarea.project.view.Custom_MainActivity.class)).finish();
        await(() -> !shortcuts.getDynamicShortcuts().isEmpty());
        android.content.Intent personal = null;
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (android.content.pm.ShortcutInfo info : shortcuts.getDynamicShortcuts()) {
            labels.add(info.getShortLabel().toString());
            if (info.getShortLabel().toString().equals("个人码")) personal = info.getIntent();
        }
        // The comparison goes through TreeSets, so the order of the shortcuts does not matter.
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList("个人码", "法人码", "扫一扫")), new java.util.TreeSet<>(labels));
        // the launcher's "个人码" shortcut starts the app while nobody is logged in
        com.quaralia.workarea.project.view.Custom_MainActivity main = main(personal);
        // the shortcut's page needs a login: it is kept for after the login, and the login opens
        android.content.Intent[] next = new android.content.Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(com.quaralia.workarea.project.view.Custom_LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // Starting from the personal-code shortcut while signed out must start the login screen
        // and keep the shortcut's name for after the login.
        assertEquals("个人码", ConfigStorage.INSTANCE.getString("short_cut_name"));
        // the start's update offer, closed first (the code tab's question shows under the same dialog tag)
        await(() -> main.getSupportFragmentManager().findFragmentByTag("custom") != null);
        ((androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("custom")).getDialog()
                .findViewById(R.id.tv_close_privacy_agreement).performClick();
        // the code tab (the middle one) asks the user to log in first
        await(() -> ((LinearLayout) main.findViewById(R.id.ll_tab)).getChildCount() > 2);
        ((LinearLayout) main.findViewById(R.id.ll_tab)).getChildAt(2).performClick();
        // The code tab's question shows on the main looper; the latest dialog must contain the
        // go-login text.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(main.getString(R.string.go_login)));
        // the one-tap login rebuilds the tabs in place of the old ones, then the kept shortcut's page opens
        MAINS.add(Robolectric.buildActivity(com.quaralia.workarea.project.view.Custom_LoginActivity.class, next[0]).setup().get());
        // After the login, the bar must hold five tabs again, replacing the old ones rather than
        // adding to them.
        await(() -> ((LinearLayout) main.findViewById(R.id.ll_tab)).getChildCount() == 5);
        // Each poll takes the newest started activity, if any, until the kept shortcut's web
        // loader is started.
        await(() -> {
            android.content.Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null) next[0] = started;
            return next[0].getComponent().getClassName().equals(com.quaralia.workarea.project.view.Custom_EJSWebLoader.class.getName());
        });
        // The bean handed to that loader must open the code page on this server.
        assertEquals(SERVER.baseUrl() + "rest/mobile/start/pages/code.html",
                ((com.quaralia.ejs.bean.EJSBean) next[0].getSerializableExtra("bean")).pageUrl);
    }

    /**
     * Walks the view tree depth first, parent before children, and collects the text of every
     * TextView, buttons included.
     */
    private static java.util.List<String> texts(View v) {
        java.util.List<String> found = new java.util.ArrayList<>();
        if (v instanceof TextView) found.add(((TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) found.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return found;
    }

    /**
     * Depth-first search that returns the first WebView met, or null when the tree holds none.
     */
    private static WebView findWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                WebView w = findWebView(g.getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    /**
     * Filled by onEvent only while the test instance is registered on the EventBus, which only
     * A_B1 does.
     */
    final List<com.quaralia.core.receiver.EventMessage> events = new java.util.ArrayList<>();

    @org.greenrobot.eventbus.Subscribe
    public void onEvent(com.quaralia.core.receiver.EventMessage e) {
        events.add(e);
    }

    @Test
    public void A_B1_mainScreenCountsPeripheralsAndTellsNetworkChanges() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A UsbDevice is made through Robolectric's shadow and given a device path by reflection;
        // addOrUpdateUsbDevice with true attaches it.
        android.hardware.usb.UsbDevice device = org.robolectric.shadow.api.Shadow.newInstanceOf(android.hardware.usb.UsbDevice.class);
        org.robolectric.util.ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        shadowOf(app.getSystemService(android.hardware.usb.UsbManager.class)).addOrUpdateUsbDevice(device, true);
        main(new android.content.Intent(app, com.quaralia.workarea.project.view.Custom_MainActivity.class));
        // the attached peripherals are counted (a later main screen watches their attach and detach while there are some)
        assertEquals(1, com.quaralia.app.receiver.peripheral.PeripheralReceiverState.count);
        com.quaralia.app.receiver.peripheral.PeripheralReceiverState.count = 0; // the device goes with this test
        // a connectivity change is told to the app's pages with the network type
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        // The broadcast must turn into a NETWORK_CHANGED event whose data carries the networktype
        // key.
        app.sendBroadcast(new android.content.Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        await(() -> events.stream().anyMatch(e -> e.type == com.quaralia.core.net.NetWorkStateReceiver.NETWORK_CHANGED
                && e.data.containsKey("networktype")));
    }
}
