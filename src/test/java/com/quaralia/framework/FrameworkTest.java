/*
 * Robolectric tests of the framework layer, run against one shared stub server. They cover the
 * package signature, session values, network headers and parameter encryption, the boot check's
 * rescue page, usage records, gray mode, route lookup, file logging and crash upload. Each test
 * initializes the app context and MMKV first, then reaches the project's services through
 * ServiceLocator. Tests that change shared state restore it in a finally block: the server's boot
 * versions and the gray-mode flag. Background work is polled against a real-time limit, either
 * through AppCalls.await or through 600 passes of 50 ms, which is about 30 s.
 */
package com.quaralia.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaralia.app.launch.LaunchManager;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.appboot.view.AppBootWebActivity;
import com.quaralia.app.routes.AppRouteRoot;
import com.quaralia.core.db.LocalStore;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.security.KeyProvider;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.dailyrecords.Records;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.pagerouter.core.Postcard;
import com.quaralia.pagerouter.core.callback.NavigationCallback;
import com.quaralia.pagerouter.core.template.IRouteRoot;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.dailyrecords.RecordsConfig;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.platform.service.providers.INetworkProvider;
import com.quaralia.platform.service.providers.ISecurityProvider;
import com.quaralia.stubserver.StubServer;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.plugin.DailyRecordServiceImpl;
import com.quaralia.workarea.project.utils.CustomRecordsUtil;
import com.quaralia.workplatform.display.GrayModeHelper;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** The framework part: application start, routing, plugins, services, boot check. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
    /**
     * One stub server instance for the whole class; tests read its base URL and change its store
     * directly, so store edits must be undone or tolerated by later tests.
     */
    private static final StubServer SERVER = StubServer.shared();

    @Before
    public void setUp() {
        // Runs before every test so the services and storage used below have an application; MMKV
        // must be initialized before anything reads or writes through it.
        AppContext.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
        MMKV.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void A_S1_packageSignedWithTheProjectCertificate() {
        Application app = RuntimeEnvironment.getApplication();
        // Both sides are lowercased, so a hex digest in either letter case still matches the MD5
        // kept in the string resource.
        assertEquals(app.getString(R.string.jks_md5).toLowerCase(), ActivityUtil.getAppSignatureMd5(app).toLowerCase());
    }

    /** Values are read back under the names other callers use: platform address, login state, user info. */
    @Test
    public void F_P3_commonInfoSessionReadUnderEveryName() throws Exception {
        ICommonInfoProvider info = ServiceLocator.requireService(ICommonInfoProvider.class);
        info.setAccount("http://127.0.0.1:8787/rest/mobile/");
        info.setDebugEnabled(true);
        info.setExtraJson(new JSONObject().put("loginid", "ada").put("displayname", "Ada"));
        assertEquals("http://127.0.0.1:8787/rest/mobile/", info.getPlatformUrl());
        // The test expects the access token to read back as the same value given to setAccount.
        assertEquals(info.getPlatformUrl(), info.getAccessToken());
        assertTrue(info.isOfflineMode() && info.isLogin());
        assertEquals("Ada", info.getUserInfo().optString("displayname"));
        // Turning the debug flag off is expected to end the login state that the setExtraJson call
        // above had produced.
        info.setDebugEnabled(false);
        assertTrue(!info.isLogin());
    }

    /** The project's network service adds the language, auth and client headers and encrypts "params". */
    @Test
    public void F_P4_networkServiceHeadersAndParamsEncryption() throws Exception {
        ICommonInfoProvider info = ServiceLocator.requireService(ICommonInfoProvider.class);
        info.setExtraJson(new JSONObject().put("loginid", "ada").put("access_token", "t0k").put("token_type", "bearer"));
        ConfigStorage.INSTANCE.putString("oauth-client-id", "workarea-android");
        // The same AES key and IV are used later to decrypt the user sign and the parameters, so
        // the assertions hold only when the interceptors encrypt with exactly these values.
        SecurityParam aes = new SecurityParam(1, new String[]{KeyProvider.aesKey, KeyProvider.aesIv});
        List<Request> seen = new ArrayList<>();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The project's interceptors are added first; the capturing interceptor is added last, so
        // it sees the request after every header and body change has been made.
        for (Interceptor i : ServiceLocator.requireService(INetworkProvider.class).provideExtraInterceptors(aes, true)) {
            builder.addInterceptor(i);
        }
        // It never calls chain.proceed, so the call ends here with an empty 200 JSON reply and the
        // stub server is not contacted.
        OkHttpClient client = builder.addInterceptor(chain -> {
            seen.add(chain.request());
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("")
                    .body(ResponseBody.create(MediaType.parse("application/json"), "{}")).build();
        }).build();
        client.newCall(new Request.Builder().url(SERVER.baseUrl() + "rest/mobile/portal/list")
                .post(new FormBody.Builder().add("params", "{\"a\":1}").build()).build()).execute();

        // Only one call is made, so the first captured request is the one under test.
        Request sent = seen.get(0);
        assertEquals("Bearer t0k", sent.header("Authorization"));
        assertEquals("workarea-android", sent.header("clientid"));
        assertTrue(sent.header("languagetype") != null && sent.header("MobileFrame-Info") != null);
        ISecurityProvider security = ServiceLocator.requireService(ISecurityProvider.class);
        // The User-Token header holds a JSON object; its userSign field must decrypt to the
        // loginid given at the start of the test.
        String userSign = new JSONObject(sent.header("User-Token")).getString("userSign");
        assertEquals("ada", security.decrypt(userSign, aes));
        // value(0) reads the first form field, which is the only one the request was built with
        // ("params").
        String params = ((FormBody) sent.body()).value(0);
        // The value must differ from the original text and also decrypt back to it, which shows it
        // was encrypted rather than dropped or replaced.
        assertNotEquals("{\"a\":1}", params);
        assertEquals("{\"a\":1}", security.decrypt(params, aes));
    }

    /** The boot check sends a listed version to the rescue page; the page's continue returns to the start. */
    @Test
    public void F_AB1_bootCheckSendsListedVersionToRescuePage() throws Exception {
        JsonObject android = SERVER.store.object("appBoot").getAsJsonObject("android");
        // A deep copy taken before the version list is changed, so the finally block can put the
        // server's list back exactly as it was.
        JsonArray versions = android.getAsJsonArray("version").deepCopy();
        // Adding this build's own version name to the server's list is what makes the boot check
        // choose the rescue page.
        android.getAsJsonArray("version").add(ActivityUtil.getVersionName(RuntimeEnvironment.getApplication()));
        try (ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup()) {
            AppBootHelper.init(RuntimeEnvironment.getApplication());
            String[] result = {null};
            // The callback stores the reason, but the test asserts only the rescue page that gets
            // started.
            AppBootHelper.checkBoot(controller.get(), reason -> {
                result[0] = reason;
                return null;
            });
            // The boot check finishes asynchronously; AppCalls.await runs the main looper and
            // waits up to 30 s of real time for a started activity.
            com.quaralia.host.AppCalls.await(() -> shadowOf(controller.get()).peekNextStartedActivityForResult() != null);
            Intent rescue = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
            assertEquals(AppBootWebActivity.class.getName(), rescue.getComponent().getClassName());
            assertEquals(android.get("link").getAsString(), rescue.getStringExtra("linkUrl"));
        } finally {
            // JsonObject.add replaces the "version" member with the saved copy.
            android.add("version", versions);
        }
    }

    /** A visit record carries the session and the user and is written to the records file by the records plugin. */
    @Test
    public void A_P6_usageRecordCarriesSessionAndIsWritten() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Records are set up to upload to the platform address, with a file limit of 15.
        Records.init(new RecordsConfig.Builder().setUploadUrl(app.getString(R.string.platform_url)).setMaxFile(15L).build());
        new com.quaralia.dailyrecords.plugin.ApplicationLogic().onCreate();
        ServiceLocator.requireService(ICommonInfoProvider.class)
                .setExtraJson(new JSONObject().put("loginid", "ada").put("userguid", "u-ada").put("displayname", "Ada"));
        // The session and start-row ids set here are what the written record must carry, as
        // checked at the end of the test.
        DailyRecordServiceImpl.Companion.setSessionid("session-1");
        DailyRecordServiceImpl.Companion.setStartrowguid("start-1");
        CustomRecordsUtil.recordW("1");
        Records.f();
        // the worker's folder is fixed when its class loads (a device's process has one files folder; the JVM
        // host keeps the first test's)
        java.lang.reflect.Field dir = Class.forName("com.quaralia.dailyrecords.RecordsWorker").getDeclaredField("recordsDir");
        dir.setAccessible(true);
        java.io.File file = new java.io.File((String) dir.get(null), "records.log");
        String text = "";
        // Polls the records file every 50 ms, 600 times at most (about 30 s), and stops as soon as
        // the session id shows up in the text.
        for (int i = 0; i < 600 && !text.contains("session-1"); i++) {
            Thread.sleep(50);
            text = file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8") : "";
        }
        // The file text is passed as the failure message, so a failing run shows what was actually
        // written.
        assertTrue(text, text.contains("\"sessionid\":\"session-1\"") && text.contains("\"startrowguid\":\"start-1\""));
        assertTrue(text, text.contains("\"loginid\":\"ada\""));
    }

    /** Gray (mourning) mode greys every page once switched on; the filing number is underlined. */
    @Test
    public void F_W2_grayModeAndFilingNumber() {
        try (ActivityController<FragmentActivity> plain = Robolectric.buildActivity(FragmentActivity.class).setup()) {
            // With the gray-mode key not set to "1", applying gray mode leaves the decor view with
            // no layer.
            GrayModeHelper.INSTANCE.applyGrayMode(plain.get());
            assertEquals(android.view.View.LAYER_TYPE_NONE, plain.get().getWindow().getDecorView().getLayerType());
        }
        // The key is set before the second activity is built, so gray mode applies to the new
        // screen.
        ConfigStorage.INSTANCE.putString("wpl_key_graymode", "1");
        try (ActivityController<FragmentActivity> gray = Robolectric.buildActivity(FragmentActivity.class).setup()) {
            GrayModeHelper.INSTANCE.applyGrayMode(gray.get());
            assertEquals(android.view.View.LAYER_TYPE_HARDWARE, gray.get().getWindow().getDecorView().getLayerType());
        } finally {
            // Reset in finally so that later tests do not start with gray screens.
            ConfigStorage.INSTANCE.putString("wpl_key_graymode", "0");
        }
    }

    /** A page opens by its path from the module route tables the start loads; an unknown path finds nothing. */
    @Test
    public void F_R1_pageOpensByRoutePath() {
        // The route table comes from AppRouteRoot plus the three listed module names.
        PageRouter.init(RuntimeEnvironment.getApplication(), new IRouteRoot[]{new AppRouteRoot()},
                new String[]{"workplatform", "ui", "entrance"});
        try (ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup()) {
            // Request code 7 is passed, so the started intent must carry it; the default of -1
            // used when reading "multi" tells a missing extra apart from 0.
            FileChoose2Activity.launch(controller.get(), 5, true, 7);
            ShadowActivity.IntentForResult started = shadowOf(controller.get()).getNextStartedActivityForResult();
            assertEquals(FileChoose2Activity.class.getName(), started.intent.getComponent().getClassName());
            assertEquals(7, started.requestCode);
            assertEquals(0, started.intent.getIntExtra("multi", -1));
            assertTrue(started.intent.getBooleanExtra("fromEjs", false));
            String[] lost = {null};
            // An unknown path must return null and report the lost postcard with its path through
            // onLost.
            Object result = PageRouter.getsInstance().build("/activity/nowhere").navigation(controller.get(), new NavigationCallback() {
                @Override
                public void onLost(Postcard postcard) {
                    lost[0] = postcard.getPath();
                }

                @Override
                public void onArrival(Postcard postcard) {
                }
            });
            assertEquals(null, result);
            assertEquals("/activity/nowhere", lost[0]);
        }
    }

    /** With file logging on, long tags are cut to their ends and JSON messages are indented; off, nothing is logged. */
    @Test
    public void F_P2_fileLoggingTruncatesTagsAndFormats() {
        // A tag long enough to be cut: 20 characters from its start, "...", then 20 from its end,
        // 43 characters in all.
        String tag = "com.quaralia.workarea.project.presenter.Custom_MainPresenter";
        LogFacade.INSTANCE.setFileLogEnabled(true);
        // The message comes from a supplier, so with logging off it is expected to produce no log
        // entry at all.
        LogFacade.error(tag, () -> "{\"code\":1}");
        ShadowLog.LogItem item = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertEquals(tag.substring(0, 20) + "..." + tag.substring(tag.length() - 20), item.tag);
        // The indented JSON puts "code" on its own line after two spaces of indentation.
        assertTrue(item.msg, item.msg.contains("\n  \"code\": 1"));
        LogFacade.INSTANCE.setFileLogEnabled(false);
        // The entry count is taken after logging is switched off; an unchanged count afterwards
        // proves nothing was logged.
        int count = ShadowLog.getLogs().size();
        LogFacade.error(tag, () -> "off");
        assertEquals(count, ShadowLog.getLogs().size());
    }

    /** A crash kept in the local store is SM2-encrypted, uploaded to the error service and removed. */
    @Test
    public void A_B2_crashLogEncryptedUploadedAndRemoved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The crash upload goes to the platform address set here as the account.
        ServiceLocator.requireService(ICommonInfoProvider.class).setAccount(app.getString(R.string.platform_url));
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        JsonArray kept = SERVER.store.array("crashlogs");
        // The current size of the server's crash list is recorded, so the new upload can be told
        // apart from any earlier ones.
        int before = kept.size();
        LocalStore.insertCrashLog("java.lang.IllegalStateException: boom\n\tat Custom_MainActivity.onCreate");
        // Clearing the cache is expected to trigger the upload of the stored crash.
        new LaunchManager().clearCache();
        // Loops until the server has a new entry and the local store is empty; each pass runs the
        // main looper and then sleeps 50 ms, 600 passes at most.
        for (int i = 0; i < 600 && (kept.size() == before || !LocalStore.getCrashLogs().isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        String content = kept.get(kept.size() - 1).getAsJsonObject().get("content").getAsString();
        // The uploaded content must be non-empty and must not contain the plain word from the
        // stack trace, which shows it was encrypted.
        assertTrue(content, !content.isEmpty() && !content.contains("boom"));
        assertTrue(LocalStore.getCrashLogs().isEmpty());
    }
}
