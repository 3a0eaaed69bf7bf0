/*
 * Robolectric tests that drive the web container from end to end. Each test opens a web loader
 * activity on a page served by the local stub server and lets the main looper run. It then calls
 * JS APIs through WebHost and checks the JSON answers and their effects on views, started intents,
 * files and the stub server's store. setUp runs before every test and prepares the context, the
 * storage, the stub server, the authorized domain and the container's plugin start. open stores
 * the started activity in the static loader field, which assertions read afterwards, so a test
 * must call it before touching loader.
 */
package com.quaralia.ejs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.plugin.ApplicationLogic;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.host.WebHost;
import com.quaralia.stubserver.StubServer;
import com.tencent.mmkv.MMKV;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The web container and its JS APIs (F.E*, A.J*, A.P4) through the page a web loader shows. */
@RunWith(RobolectricTestRunner.class)
public class EjsTest {
    public static final String PAGE = "http://127.0.0.1:8787/rest/mobile/ejs/pages/index.html";

    @Before
    public void setUp() {
        // The application context and key-value storage are set up before the config write below
        // and before any activity starts.
        Application app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.init(app, false);
        MMKV.initialize(app);
        // Asked for here, before any page is opened. Tests later read the server's store through
        // the same shared instance.
        StubServer.shared();
        // the device's storage has free space (downloaders check it before writing)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        ConfigStorage.INSTANCE.putString("ejs-authorize-domains", "127.0.0.1");
        // the web container's plugin start (plugin_provider)
        new ApplicationLogic().onCreate();
    }

    /**
     * Each of the 30 rounds advances the main looper's clock by 10 ms and sleeps 3 ms of real time
     * so background threads can post their results: 300 ms simulated per call. Tests that wait
     * longer repeat settle until a condition holds. An interrupt is rethrown so the test fails
     * instead of going on half-settled.
     */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(3);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Set by open, and directly by the status bar test. Each new activity replaces it, and
     * assertions reach the fragment, web view and window through it.
     */
    public static EJSWebLoader loader;

    /** A web loader showing the page, loaded from the server as the WebView would. */
    public static View open(String url) {
        // The bean travels under the extra key "bean". Tests that check started intents read it
        // back under the same key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EJSWebLoader.class)
                .putExtra("bean", new EJSBean(url));
        // setup() drives the activity through its start-up callbacks. The first settle lets work
        // it posted finish before WebHost loads the pages of the web views under the decor view.
        // The second settle lets the loaded page's work run.
        loader = Robolectric.buildActivity(EJSWebLoader.class, intent).setup().get();
        settle();
        View root = loader.getWindow().getDecorView();
        WebHost.loadPages(root);
        settle();
        return root;
    }

    /**
     * WebHost.call may give several answers for one call. Joining them with newlines lets tests
     * search them all at once, and no answers give an empty string.
     */
    public static String call(View root, String api, String json) throws Exception {
        List<String> answers = WebHost.call(root, api, json);
        return String.join("\n", answers);
    }

    @Test
    public void F_E1_pageLoadsItsUrlFromTheServer() {
        open(PAGE);
        // Only a prefix is required, so any text after the page's address does not fail the check.
        String loaded = shadowOf(loader.fragment.getEjsWebView()).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(PAGE));
        // The navigation bar's left text must show the title of the page as the server sends it.
        assertEquals("网页容器测试页", loader.fragment.getPageControl().getNbController().getViews().leftText1.getText().toString());
    }

    @Test
    public void F_E1_pageAddressGetsTheUsersName() throws Exception {
        // login runs before open so that the session already holds the user's name when the
        // {username} placeholder in the address is filled.
        login();
        open(PAGE + "?name={username}");
        // 张三, as the page's address carries it
        assertEquals(PAGE + "?name=%E5%BC%A0%E4%B8%89", shadowOf(loader.fragment.getEjsWebView()).getLastLoadedUrl());
    }

    @Test
    public void F_E1_reservedStatusBarIsTheStatusBarsHeight() {
        // a page of style -1 whose address asks to keep the status bar free: reserved on its first load
        EJSBean bean = new EJSBean(PAGE + "?ejs_reserve_statusbar=1");
        // The bean is built by hand instead of through open because pageStyle must be set before
        // the activity starts.
        bean.pageStyle = -1;
        loader = Robolectric.buildActivity(EJSWebLoader.class, new Intent(RuntimeEnvironment.getApplication(), EJSWebLoader.class)
                .putExtra("bean", bean)).setup().get();
        settle();
        View root = loader.fragment.getPageControl().getRootView();
        // The test compares two paddings rather than reading one, so any other top padding cancels
        // out. For example, a padding of 60 with reservation and 0 without gives 60, which must
        // equal the status bar height.
        int reserved = root.getPaddingTop();
        loader.fragment.reserveStatusbar(false);
        assertEquals(com.quaralia.core.util.device.DeviceUtil.getStatusBarHeight(loader), reserved - root.getPaddingTop());
    }

    @Test
    public void F_E13_storageSetThenGetReturnsTheValue() throws Exception {
        View root = open(PAGE);
        // setItem takes an object of key-value pairs, while getItem takes the keys as an array.
        call(root, "storage.setItem", "{\"city\":\"苏州\"}");
        String answer = call(root, "storage.getItem", "{\"key\":[\"city\"]}");
        assertTrue(answer, answer.contains("\"city\":\"苏州\""));
    }

    @Test
    public void F_E2_unknownMethodGetsTheBridgeError() throws Exception {
        View root = open(PAGE);
        String answer = call(root, "storage.nothing", "{}");
        // The answer must carry the bridge's text for an undefined API.
        assertTrue(answer, answer.contains("API 未定义"));
    }

    @Test
    public void F_E3_openNewPagePluginOpensTheWebLoader() {
        java.util.Map<String, String> args = new java.util.HashMap<>();
        args.put("pageurl", PAGE);
        // Dispatched straight through the plugin router with the application as context, without a
        // page. The argument key here is "pageurl", not the "pageUrl" that page.open takes.
        com.quaralia.plugin.request.PluginRouter.getInstance().dispatch(RuntimeEnvironment.getApplication(), "ejs.provider.openNewPage", args, null);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EJSWebLoader.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, ((EJSBean) started.getSerializableExtra("bean")).pageUrl);
    }

    @Test
    public void F_E6_deviceAnswersTheScreenSize() throws Exception {
        View root = open(PAGE);
        android.graphics.Point size = com.quaralia.core.util.device.DeviceUtil.getScreenSize(root.getContext());
        // The pixel field joins width and height with "*". A 320 by 470 screen, for example,
        // answers "320*470".
        assertTrue(call(root, "device.getScreenInfo", "{}").contains("\"pixel\":\"" + size.x + "*" + size.y + "\""));
    }

    @Test
    public void F_E7_eventEmittedReachesTheListeners() throws Exception {
        View root = open(PAGE);
        // The listener is registered first so that the emit has a receiver. The payload's id must
        // come back in the answer.
        call(root, "event.on", "{\"key\":\"refreshList\"}");
        String answer = call(root, "event.emit", "{\"key\":\"refreshList\",\"id\":7}");
        assertTrue(answer, answer.contains("\"id\":7"));
    }

    @Test
    public void F_E7_configTakesAListOfApiNames() throws Exception {
        View root = open(PAGE);
        String config = call(root, "event.config", "{\"appKey\":\"ejsdemo\",\"jsApiList\":[\"device.getScreenInfo\"]}");
        // Across these tests "code":1 marks an accepted call and "code":0 a refused one.
        assertTrue(config, config.contains("\"code\":1"));
    }

    @Test
    public void F_E10_navigatorSetsTheTitle() throws Exception {
        View root = open(PAGE);
        call(root, "navigator.setTitle", "{\"title\":\"我的待办\"}");
        assertEquals("我的待办", loader.fragment.getPageControl().getNbController().getViews().titleView.getText().toString());
    }

    @Test
    public void F_E10_navigatorHidesThenShowsTheStatusBar() throws Exception {
        View root = open(PAGE);
        int fullScreen = android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
        call(root, "navigator.hideStatusBar", "{}");
        // Masking with FLAG_FULLSCREEN isolates that one bit. It equals the flag after hiding and
        // 0 after showing.
        assertEquals(fullScreen, loader.getWindow().getAttributes().flags & fullScreen);
        call(root, "navigator.showStatusBar", "{}");
        assertEquals(0, loader.getWindow().getAttributes().flags & fullScreen);
    }

    @Test
    public void F_E11_pageOpenStartsANewWebLoader() throws Exception {
        View root = open(PAGE);
        call(root, "page.open", "{\"pageUrl\":\"http://127.0.0.1:8787/rest/mobile/ejs/pages/second.html\"}");
        // The activity start is recorded on the application's shadow, so the intent is read from
        // there.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EJSWebLoader.class.getName(), started.getComponent().getClassName());
        assertTrue(((EJSBean) started.getSerializableExtra("bean")).pageUrl.endsWith("second.html"));
    }

    @Test
    public void F_E12_runtimeAnswersTheAppVersion() throws Exception {
        View root = open(PAGE);
        assertTrue(call(root, "runtime.getAppVersion", "{}").contains("\"version\":\"2.0.1\""));
    }

    @Test
    public void F_E14_streamFetchesFromTheServer() throws Exception {
        View root = open(PAGE);
        // The page itself is fetched, so its title text and status 200 must appear in the answer.
        String answer = call(root, "stream.fetch", "{\"url\":\"" + PAGE + "\",\"method\":\"GET\"}");
        assertTrue(answer, answer.contains("网页容器测试页") && answer.contains("\"statusCode\":200"));
    }

    @Test
    public void F_E14_uploadSendsFilesOfThePagesFoldersOnly() throws Exception {
        View root = open(PAGE);
        // The template has two placeholders, filled in order by the file name and then the path.
        String upload = "{\"url\":\"http://127.0.0.1:8787/rest/mobile/ejs/upload\",\"file\":{\"name\":\"file\",\"mediaType\":\"text/plain\",\"fileName\":\"%s\",\"path\":\"%s\"}}";
        // a file the page got from the app (the cache, as a picked file is kept) is sent
        java.io.File picked = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "leave.png");
        java.nio.file.Files.write(picked.toPath(), "请假条".getBytes("UTF-8"));
        String sent = call(root, "stream.uploadMultipartFile", String.format(upload, "leave.png", picked.getPath()));
        // The stub server records uploaded files in its "ejsFiles" object under their file names.
        assertTrue(sent, sent.contains("\"statusCode\":200") && StubServer.shared().store.object("ejsFiles").has("leave.png"));
        // a file of the app's private folder is not
        java.io.File own = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.png");
        java.nio.file.Files.write(own.toPath(), "备忘".getBytes("UTF-8"));
        String refused = call(root, "stream.uploadMultipartFile", String.format(upload, "notes.png", own.getPath()));
        // A refusal must both answer "code":0 and leave the store without that file's name.
        assertTrue(refused, refused.contains("\"code\":0") && !StubServer.shared().store.object("ejsFiles").has("notes.png"));
    }

    @Test
    public void F_E15_uiToastShowsTheToast() throws Exception {
        View root = open(PAGE);
        call(root, "ui.toast", "{\"message\":\"保存成功\"}");
        // ShadowToast keeps the text of the last toast shown.
        assertEquals("保存成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void F_E16_utilCreatesAQrCode() throws Exception {
        View root = open(PAGE);
        String answer = call(root, "util.createQRCode", "{\"qrCodeStr\":\"ejs\",\"size\":200}");
        // Only the success code and the presence of an img field are checked, not the image data.
        assertTrue(answer, answer.contains("\"code\":1") && answer.contains("\"img\":\""));
    }

    /** A user signed in as the login does: the server's token in the session. */
    static String login() throws Exception {
        // Builds a session the way a real sign-in would: the user's JSON plus the server's token
        // and an absolute expiry in milliseconds. For example, expires_in 7200 gives now +
        // 7,200,000. The token is returned so tests can compare it with what the page receives.
        StubServer server = StubServer.shared();
        com.google.gson.JsonObject user = com.quaralia.stubserver.LoginEndpoints.userBy(server, "loginid", "zhangsan");
        com.google.gson.JsonObject token = com.quaralia.stubserver.LoginEndpoints.issueToken(server, user);
        org.json.JSONObject session = new org.json.JSONObject(user.toString());
        session.put("access_token", token.get("access_token").getAsString());
        session.put("expires_since1970", System.currentTimeMillis() + token.get("expires_in").getAsLong() * 1000);
        com.quaralia.core.util.text.PushChannelManager.getInstance().setToken(session);
        com.quaralia.core.util.text.PushChannelManager.getInstance().setOfflineMode(true);
        return token.get("access_token").getAsString();
    }

    @Test
    public void F_E5_authGetTokenReturnsTheLoggedInToken() throws Exception {
        String token = login();
        // Another module's plugin start runs after login and before open, so it has run by the
        // time the page calls auth.getToken.
        new com.quaralia.sso.plugin.ApplicationLogic().onCreate();
        View root = open(PAGE);
        String answer = call(root, "auth.getToken", "{}");
        assertTrue(answer, answer.contains("\"access_token\":\"" + token + "\""));
    }

    @Test
    public void F_E4_audioRecordStopsWithTheFile() throws Exception {
        View root = open(PAGE);
        // no microphone yet: refused, and the page's screen asks Android for it; the user allows it
        assertTrue(call(root, "audio.startRecord", "{}").contains("\"code\":0"));
        assertEquals(android.Manifest.permission.RECORD_AUDIO, shadowOf(loader).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // After the grant, the same API is called again with a file name. Three simulated seconds
        // pass before stopping, and the answer must name the file with its .m4a ending.
        call(root, "audio.startRecord", "{\"fileName\":\"memo\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        String answer = call(root, "audio.stopRecord", "{}");
        assertTrue(answer, answer.contains("\"code\":1") && answer.contains("memo.m4a"));
    }

    /**
     * OkDownload takes its singleton only once per JVM. When an earlier test in the same JVM has
     * set it, the IllegalArgumentException is swallowed and that instance is reused.
     */
    private static void downloader() {
        try {
            com.liulishuo.okdownload.OkDownload.setSingletonInstance(
                    new com.liulishuo.okdownload.OkDownload.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalArgumentException setByAnEarlierTest) {
            // one downloader for the JVM
        }
    }

    @Test
    public void F_E8_ioDownloadFileWritesTheFile() throws Exception {
        downloader();
        View root = open(PAGE);
        call(root, "io.downloadFile", "{\"url\":\"http://127.0.0.1:8787/rest/mobile/ejs/files/report.txt\",\"fileName\":\"report.txt\",\"isBackground\":\"1\"}");
        java.io.File file = new java.io.File(com.quaralia.core.util.text.AppCacheUtil.getDownloadPath(), "report.txt");
        // Up to 100 settle rounds, about 30 s of simulated time, are allowed for the background
        // download to create the file.
        for (int i = 0; i < 100 && !file.exists(); i++) settle();
        assertTrue(file.exists());
        assertTrue(new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").startsWith("网页下载测试文件"));
    }

    @Test
    public void F_E8_ioDownloadFileSendsTheTokenToTheSystemDomainsOnly() throws Exception {
        downloader();
        login();
        // a file on a server outside the system domains (127.0.0.1): localhost
        java.util.List<String> tokens = new java.util.concurrent.CopyOnWriteArrayList<>();
        com.sun.net.httpserver.HttpServer other = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/notice.txt", exchange -> {
            // getFirst gives null when the header is absent, and String.valueOf turns that into
            // the text "null" that the assertion looks for.
            tokens.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            byte[] body = "公开通知".getBytes("UTF-8");
            // Passing the body's length makes this a fixed-length response.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        try {
            View root = open(PAGE);
            call(root, "io.downloadFile", "{\"url\":\"http://localhost:" + other.getAddress().getPort() + "/notice.txt\",\"fileName\":\"notice.txt\",\"isBackground\":\"1\"}");
            java.io.File file = new java.io.File(com.quaralia.core.util.text.AppCacheUtil.getDownloadPath(), "notice.txt");
            for (int i = 0; i < 100 && !file.exists(); i++) settle();
            assertTrue(file.exists());
            // At least one request must have arrived, and none of them may carry an Authorization
            // header.
            assertTrue(tokens.toString(), !tokens.isEmpty() && tokens.stream().allMatch("null"::equals));
        } finally {
            // Stopped with no delay in finally, so a failed assertion does not leave the port
            // bound.
            other.stop(0);
        }
    }

    @Test
    public void F_E8_ioCopiesAndRenamesFilesOfThePagesFoldersOnly() throws Exception {
        View root = open(PAGE);
        java.io.File cache = RuntimeEnvironment.getApplication().getCacheDir();
        java.io.File picked = new java.io.File(cache, "leave.txt"), own = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "notes.txt");
        java.nio.file.Files.write(picked.toPath(), "请假条".getBytes("UTF-8"));
        java.nio.file.Files.write(own.toPath(), "备忘".getBytes("UTF-8"));
        // A copy within the cache folder succeeds.
        assertTrue(call(root, "io.copyFile", "{\"path\":\"" + picked + "\",\"newPath\":\"" + cache + "/leave2.txt\"}").contains("\"code\":1"));
        // a file of the app's private folder is neither copied out nor renamed
        assertTrue(call(root, "io.copyFile", "{\"path\":\"" + own + "\",\"newPath\":\"" + cache + "/notes2.txt\"}").contains("\"code\":0"));
        // A refused copy must not leave a partial target file behind.
        assertTrue(!new java.io.File(cache, "notes2.txt").exists());
        assertTrue(call(root, "io.renameFile", "{\"path\":\"" + own + "\",\"newName\":\"memo\"}").contains("\"code\":0"));
        // After the refused rename, the private file must still exist under its old name.
        assertTrue(own.exists());
    }

    @Test
    public void F_E9_miniH5SetsTheNavigationTitle() throws Exception {
        View root = open(PAGE);
        call(root, "miniH5.setNavigationBarTitle", "{\"title\":\"小程序标题\"}");
        assertEquals("小程序标题", loader.fragment.getPageControl().getNbController().getViews().titleView.getText().toString());
    }

    @Test
    public void F_E22_fileDownloaderWritesWithProgress() {
        String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/dl/";
        // download emits progress steps, and toList().blockingGet() waits for the whole stream.
        // The last step must report as many downloaded bytes as total bytes.
        java.util.List<com.quaralia.ejs.download.DownloadProgress> steps = com.quaralia.ejs.download.FileDownloader.INSTANCE
                .download("http://127.0.0.1:8787/rest/mobile/ejs/files/report.txt", dir, "r.txt").toList().blockingGet();
        assertEquals(steps.get(steps.size() - 1).getTotalBytes(), steps.get(steps.size() - 1).getDownloadedBytes());
        assertTrue(new java.io.File(dir, "r.txt").length() > 0);
    }

    @Test
    public void F_E22_fileDownloaderCompletesWithoutAContentLength() throws Exception {
        // a server that streams the file (chunked, no Content-Length)
        com.sun.net.httpserver.HttpServer chunked = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/report.txt", exchange -> {
            // With com.sun.net.httpserver, a length of 0 means chunked encoding with no
            // Content-Length. Closing the body stream in the try block ends the response.
            exchange.sendResponseHeaders(200, 0);
            try (java.io.OutputStream body = exchange.getResponseBody()) {
                body.write("网页下载测试文件".getBytes("UTF-8"));
            }
        });
        chunked.start();
        try {
            String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/dl/";
            java.util.List<com.quaralia.ejs.download.DownloadProgress> steps = com.quaralia.ejs.download.FileDownloader.INSTANCE
                    .download("http://127.0.0.1:" + chunked.getAddress().getPort() + "/report.txt", dir, "c.txt").toList().blockingGet();
            // With no length known, the last step's total must be -1, while the file still holds
            // the whole text.
            assertEquals(-1, steps.get(steps.size() - 1).getTotalBytes());
            assertEquals("网页下载测试文件", new String(java.nio.file.Files.readAllBytes(new java.io.File(dir, "c.txt").toPath()), "UTF-8"));
        } finally {
            chunked.stop(0);
        }
    }

    @Test
    public void F_E2_pageOutsideTheSystemDomainsMustPassConfig() throws Exception {
        login();
        // The plugin start and the token setting come after login and before the page opens on
        // localhost.
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        com.quaralia.core.util.text.PushChannelManager.getInstance().setAccessToken("http://127.0.0.1:8787/rest/mobile/");
        View root = open("http://localhost:8787/rest/mobile/ejs/pages/index.html");
        String refused = call(root, "storage.getItem", "{\"key\":[\"city\"]}");
        // Before config the call must be refused with the container's "page not authorized" text.
        assertTrue(refused, refused.contains("页面未鉴权"));
        String config = call(root, "event.config", "{\"appKey\":\"ejsdemo\"}");
        assertTrue(config, config.contains("\"code\":1"));
        String allowed = call(root, "storage.getItem", "{\"key\":[\"city\"]}");
        // After a successful event.config, the same call must be accepted.
        assertTrue(allowed, allowed.contains("\"code\":1"));
    }

    @Test
    public void F_E17_languageAnswersTheLanguageType() throws Exception {
        // The built-in APIs must be registered before the page opens. The expected value comes
        // from LocaleHelper rather than being fixed.
        com.quaralia.app.jsapi.ApiModule.registerBuiltins();
        View root = open(PAGE);
        String answer = call(root, "language.getLanguageType", "{}");
        assertTrue(answer, answer.contains("\"languagetype\":\"" + com.quaralia.workplatform.locale.LocaleHelper.INSTANCE.getLanguageType() + "\""));
    }

    @Test
    public void A_J1_userAuthCodeIsIssuedForTheApp() throws Exception {
        login();
        // the business address the start params give (the frame address is taken from it)
        com.quaralia.core.util.text.PushChannelManager.getInstance().setUserName("http://127.0.0.1:8787/rest/mobile/");
        // The auth API is registered after login and the address setting, and before open.
        com.quaralia.app.jsapi.JsApiRegistrar.registerAuthApi();
        View root = open(PAGE);
        String answer = call(root, "auth.getUserAuthCode", "{\"appkey\":\"ejsdemo\"}");
        // Captures the issued code as a run of word characters. The stub server must have stored
        // that code under "ejsAuthCodes" with a client_id equal to the appkey sent.
        java.util.regex.Matcher code = java.util.regex.Pattern.compile("\"code\":\"(\\w+)\"").matcher(answer);
        assertTrue(answer, code.find());
        assertEquals("ejsdemo", StubServer.shared().store.object("ejsAuthCodes").getAsJsonObject(code.group(1)).get("client_id").getAsString());
    }

    @Test
    public void A_J8_projectUiAndDeviceOverrides() throws Exception {
        // as the project's Application registers them (registerJsApis)
        com.quaralia.ejs.jsbridge.JSBridge.registerApi("ui", new com.quaralia.workarea.api.SZUIApi());
        com.quaralia.ejs.jsbridge.JSBridge.registerApi("device", new com.quaralia.workarea.api.SZDeviceApi());
        View root = open(PAGE);
        call(root, "ui.toast", "{\"message\":\"已提交\",\"duration\":\"long\"}");
        assertEquals("已提交", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        call(root, "device.callPhone", "{\"phoneNum\":\"12345\"}");
        // The dial intent is started from the activity, so it is read from the loader's shadow
        // with a tel: URI built from phoneNum.
        Intent dial = shadowOf(loader).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());
    }
    @Test
    public void F_E18_locationReachesThePageWhileTracking() throws Exception {
        View root = open(PAGE);
        // Location permissions are granted and the GPS provider is enabled before any update is
        // asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // the page must name its app first
        assertTrue(call(root, "runtime.startLocationUpdate", "{}").contains("ejs.config"));
        call(root, "event.config", "{\"appKey\":\"ejsdemo\"}");
        // After event.config names the app, starting updates succeeds.
        assertTrue(call(root, "runtime.startLocationUpdate", "{}").contains("\"code\":1"));
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(31.299);
        here.setLongitude(120.5853);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        settle();
        // The port given at registration comes back as the responseId of the JavaScript evaluated
        // on the page.
        call(root, "event.registerEvent", "{\"key\":\"onLocationChange\",\"port\":\"77\"}");
        String fired = "";
        // Up to 40 settle rounds poll the last evaluated script until a fix with a latitude
        // appears.
        for (int i = 0; i < 40 && !fired.contains("latitude"); i++) {
            settle();
            fired = String.valueOf(shadowOf(loader.fragment.getEjsWebView()).getLastEvaluatedJavascript());
        }
        assertTrue(fired, fired.contains("\"responseId\":\"77\"") && fired.contains("\"latitude\":31.299") && fired.contains("\"longitude\":120.5853"));
        // the device moves on: the next fix (2 s later) reaches the page as well
        here.setLatitude(31.31);
        // Moving the elapsed-realtime stamp ahead by 2,000,000,000 ns makes this a fix 2 s newer
        // than the first.
        here.setElapsedRealtimeNanos(here.getElapsedRealtimeNanos() + 2_000_000_000L);
        shadowOf(locations).simulateLocation(here);
        // Polls until the page has received the moved latitude. Location updates are then stopped
        // so they do not carry into later tests.
        com.quaralia.host.AppCalls.await(() -> String.valueOf(shadowOf(loader.fragment.getEjsWebView()).getLastEvaluatedJavascript()).contains("\"latitude\":31.31"));
        call(root, "runtime.stopLocationUpdate", "{}");
    }

    @Test
    public void F_E19_offlineFetchIsReplayedWhenTheServerAnswers() throws Exception {
        int port;
        // Opening and at once closing a socket on port 0 yields a free port on which nothing
        // listens, so the fetch cannot reach a server.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            port = free.getLocalPort();
        }
        View root = open(PAGE);
        // The body is form-encoded, and offlineMode asks the container to queue the request when
        // it fails.
        String answer = call(root, "stream.fetch", "{\"url\":\"http://127.0.0.1:" + port + "/rest/mobile/ejs/submit\",\"method\":\"POST\","
                + "\"body\":\"title=%E8%AF%B7%E5%81%87\",\"offlineMode\":\"true\",\"offlineInterval\":\"1\"}");
        // unreachable: queued, not failed
        assertTrue(answer, !answer.contains("callback"));
        // The queued request is kept in config storage under "ejs_offline_fetchs".
        assertTrue(ConfigStorage.INSTANCE.getString("ejs_offline_fetchs").contains("ejs/submit"));
        // the network comes back
        StubServer back = new StubServer(StubServer.shared().store);
        back.start(port);
        try {
            // Waits up to 300 × 100 ms, that is 30 s, for the offline fetcher to have no pending
            // requests. The server is stopped in finally either way.
            for (int i = 0; i < 300 && com.quaralia.ejs.control.OfflineFetcher.INSTANCE.hasPendingRequests(); i++) {
                Thread.sleep(100);
            }
        } finally {
            back.stop();
        }
        assertTrue(StubServer.shared().store.array("ejsSubmits").toString().contains("\"title\":\"请假\""));
        // After the replay, the queued entry must be gone from config storage.
        assertTrue(!ConfigStorage.INSTANCE.getString("ejs_offline_fetchs").contains("ejs/submit"));
    }

    @Test
    public void F_E20_pageScriptsAreServedFromTheCache() throws Exception {
        View root = open(PAGE);
        android.webkit.WebView web = loader.fragment.getEjsWebView();
        String script = "http://127.0.0.1:8787/rest/mobile/ejs/files/app.js";
        // Calls the web view client's interception directly with the script's address, as the web
        // view would for a subresource.
        android.webkit.WebResourceResponse first = web.getWebViewClient().shouldInterceptRequest(web, script);
        assertEquals("var version = 1;", new String(first.getData().readAllBytes(), "UTF-8"));
        // The server's copy changes to version 2, but the second request must still get the cached
        // version 1.
        StubServer.shared().store.object("ejsFiles").addProperty("app.js", "var version = 2;");
        try {
            // kept for a day: the cached copy, not the server's new one
            android.webkit.WebResourceResponse again = web.getWebViewClient().shouldInterceptRequest(web, script);
            assertEquals("var version = 1;", new String(again.getData().readAllBytes(), "UTF-8"));
        } finally {
            // Restored in finally so later tests and reruns see version 1 on the server.
            StubServer.shared().store.object("ejsFiles").addProperty("app.js", "var version = 1;");
        }
        // pages are not cached: the web view loads them itself
        assertEquals(null, web.getWebViewClient().shouldInterceptRequest(web, PAGE));
    }

    /** What the web view asks the chrome client for when the user taps an {@code <input type=file>}. */
    static android.webkit.WebChromeClient.FileChooserParams fileInput(String accept, int mode) {
        // Only mode and accept types carry values. The title, filename hint and intent are null
        // and capture is off.
        return new android.webkit.WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return mode; }
            @Override public String[] getAcceptTypes() { return new String[]{accept}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
    }

    @Test
    public void F_E21_fileInputGetsTheChosenFile() throws Exception {
        open(PAGE);
        android.webkit.WebView web = loader.fragment.getEjsWebView();
        // An array cell holds the chosen Uris because the callback lambda cannot assign a local
        // variable.
        android.net.Uri[][] chosen = new android.net.Uri[1][];
        web.getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, fileInput("file/*", android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN));
        settle();
        // The chooser started for a result. The test answers it with a file path under the
        // EXTRA_RESULT key, as a picker would.
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(loader).getNextStartedActivityForResult();
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "leave.pdf");
        java.nio.file.Files.write(file.toPath(), "%PDF-1.4".getBytes("UTF-8"));
        shadowOf(loader).receiveResult(chooser.intent, android.app.Activity.RESULT_OK,
                new Intent().putExtra(com.quaralia.core.util.text.ActivityResultUtil.EXTRA_RESULT, file.getPath()));
        settle();
        assertEquals(1, chosen[0].length);
        // Exactly one Uri must come back, equal to the provider Uri built for that file.
        assertEquals(com.quaralia.core.util.file.FileProviderConfig.toUri(file), chosen[0][0]);
    }

    @Test
    public void F_E21_secondFileInputOpensTheAlbumInItsOwnMode() throws Exception {
        open(PAGE);
        android.webkit.WebView web = loader.fragment.getEjsWebView();
        // Each mode opens the input's menu separately, so the second input gets its own picker.
        for (int mode : new int[]{android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN, android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE}) {
            web.getWebChromeClient().onShowFileChooser(web, uris -> { }, fileInput("*/*", mode));
            settle();
            // the input's menu: the user picks 相册
            View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
            java.util.ArrayList<View> album = new java.util.ArrayList<>();
            sheet.findViewsWithText(album, "相册", View.FIND_VIEWS_WITH_TEXT);
            album.get(0).performClick();
            settle();
            // EXTRA_ALLOW_MULTIPLE must be set on the album picker only for MODE_OPEN_MULTIPLE.
            Intent picker = shadowOf(loader).getNextStartedActivityForResult().intent;
            assertEquals(mode == android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE,
                    picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        }
    }

    @Test
    public void F_E23_screenShotSavesTheVisiblePage() throws Exception {
        // Media image permissions are granted before the page opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(com.quaralia.core.util.device.PermissionHelper.mediaImagePermissions);
        View root = open(PAGE);
        String answer = call(root, "io.screenShot", "{\"captureType\":0}");
        java.util.regex.Matcher path = java.util.regex.Pattern.compile("\"picPath\":\"([^\"]+)\"").matcher(answer);
        assertTrue(answer, path.find());
        // JSON escapes "/" as "\/", so the escapes are undone before the path is used as a file.
        java.io.File picture = new java.io.File(path.group(1).replace("\\/", "/"));
        assertTrue(picture.getPath(), picture.length() > 0);
        // The saved picture must be non-empty and lie under a DCIM folder.
        assertTrue(picture.getPath().contains("DCIM"));
    }

    @Test
    public void F_E30_webCardLoadsItsPageAndExpands() {
        String cardPage = "http://127.0.0.1:8787/rest/mobile/ejs/pages/card.html";
        // A plain FragmentActivity hosts the card, so no web loader is involved and loader is not
        // used.
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        // a foldable web card of the home page, as the main module builds it
        com.quaralia.ejs.view.cardview.ExpandableWebCardView card = new com.quaralia.ejs.view.cardview.ExpandableWebCardView(host, 300, 600);
        ((android.view.ViewGroup) host.findViewById(android.R.id.content)).addView(card);
        // The web page gets the collapsed height of 300 minus the card header's height.
        card.loadEjsPage(host.getSupportFragmentManager(), new EJSBean(cardPage), 300 - com.quaralia.ui.widget.card.CardView.getHeaderHeight());
        settle();
        // The card's own view tree is searched for web views to load, since it is not the loader's
        // window.
        WebHost.loadPages(card);
        assertTrue(shadowOf(card.getEjsFragment().getEjsWebView()).getLastLoadedUrl().startsWith(cardPage));
        // The right header button toggles the card's root height between the two constructor
        // values: 600 after the first click, back to 300 after the second.
        card.getHeaderViewHolder().rightButton.performClick();
        assertEquals(600, card.getQrlCardRoot().getLayoutParams().height);
        card.getHeaderViewHolder().rightButton.performClick();
        assertEquals(300, card.getQrlCardRoot().getLayoutParams().height);
    }
}
