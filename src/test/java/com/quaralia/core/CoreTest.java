/*
 * Drives the framework core end to end under Robolectric: plugin routing, the service locator and
 * security provider, daily-records upload, REST calls with session authorization and token refresh
 * against a shared stub server, crash capture, queued permission requests, phone delegates, app
 * state, camera photo compression, download headers and the encrypted local store. Each test
 * starts from an initialised application context and MMKV. The plugin helpers read a callback's
 * answer right after dispatch returns, while the verify helpers poll with await because replies
 * come from background threads. Plugins are registered by calling their onCreate directly.
 */
package com.quaralia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.google.gson.JsonObject;
import com.quaralia.core.db.LocalStore;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.dailyrecords.Records;
import com.quaralia.dailyrecords.RecordsConfig;
import com.quaralia.stubserver.StubServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.core.util.security.KeyProvider;
import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ISecurityProvider;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The framework core's jobs (F.C*, F.D1, F.SM1, F.CR1) through the program's own classes. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.init(app, false);
        // MMKV is initialised after the context, for every test, so code using the key-value
        // library finds it ready.
        MMKV.initialize(app);
    }

    /** Runs a plugin call the way callers do and returns what its callback got: the result JSON, or "code:message". */
    private static Object plugin(String path, String... keyValues) {
        // Pairs up the flat arguments, so ("method", "encryptSM3", "plaintext", "abc") gives two
        // entries; an odd count throws on the missing value.
        Map<String, String> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put(keyValues[i], keyValues[i + 1]);
        }
        return plugin(path, args);
    }

    private static Object plugin(String path, Map<String, String> args) {
        // A one-slot array lets the anonymous callback hand back the answer; it stays null if the
        // callback has not fired by the time dispatch returns, so this helper only suits routes
        // that answer synchronously.
        Object[] out = new Object[1];
        PluginRouter.getInstance().dispatch(RuntimeEnvironment.getApplication(), path, args, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                out[0] = response;
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                // Failures are flattened to "code:message", the form the tests compare against,
                // e.g. "-1:type invalid".
                out[0] = code + ":" + message;
            }
        });
        return out[0];
    }

    private static String result(Object answer) {
        // Assumes a successful answer: a failure string fails the cast.
        return ((JsonObject) answer).get("result").getAsString();
    }

    @Test
    public void F_SM1_smPluginEncryptsHashesSignsAndVerifies() {
        // Running the sm plugin's startup logic registers its provider routes with the router.
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        String cipher = result(plugin("sm.provider.operation", "method", "encryptSM2", "plaintext", "口令123"));
        assertNotEquals("口令123", cipher);
        // The method name is lower case here and in its usual form elsewhere, so the provider is
        // expected to match method names regardless of case.
        assertEquals("口令123", result(plugin("sm.provider.operation", "method", "decryptsm2", "ciphertext", cipher)));
        // GB/T 32905 test vector
        assertEquals("66c7f0f462eeedd9d1f2d46bdc10e4e24167c4875cf2f7a2297da02b8f4ba8e0",
                result(plugin("sm.provider.operation", "method", "encryptSM3", "plaintext", "abc")));
        // The 32 hex digits, 16 bytes, serve as both key and IV for the SM4 round trip.
        String key = "0123456789abcdeffedcba9876543210";
        String sm4 = result(plugin("sm.provider.operation", "method", "encryptSM4", "plaintext", "hello", "key", key, "iv", key));
        assertEquals("hello", result(plugin("sm.provider.operation", "method", "decryptSM4", "ciphertext", sm4, "key", key, "iv", key)));
        String sign = result(plugin("sm.provider.operation", "method", "signSM2", "plaintext", "msg", "uid", "user"));
        assertEquals("1", result(plugin("sm.provider.operation", "method", "verifySignSM2", "plaintext", "msg", "sign", sign, "uid", "user")));
        // With the same uid, verification answers "1" for the signed text and "0" once one
        // character is added.
        assertEquals("0", result(plugin("sm.provider.operation", "method", "verifySignSM2", "plaintext", "msg!", "sign", sign, "uid", "user")));
        // a cipher text the key cannot open, and an unknown method
        assertEquals("-1:解密失败", plugin("sm.provider.operation", "method", "decryptSM2", "ciphertext", "00ff"));
        // For an unknown method only the -1 code prefix is checked, not the message.
        assertTrue(String.valueOf(plugin("sm.provider.operation", "method", "nothing")).startsWith("-1:"));
    }

    @Test
    public void F_SM1_sm2CipherTextWhoseFirstByteIs04Decrypts() {
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        // the cipher text drops the point's leading 04; about one in 256 then starts with 04 itself
        String cipher = null;
        // At about 1 in 256 per try, the chance that 5000 tries never start with 04 is roughly
        // (255/256)^5000, about 3 in a billion.
        for (int i = 0; i < 5000 && cipher == null; i++) {
            String c = result(plugin("sm.provider.operation", "method", "encryptSM2", "plaintext", "口令123"));
            if (c.startsWith("04")) {
                cipher = c;
            }
        }
        assertTrue(cipher != null);
        // The decryptor has to tell this text's own leading 04 from a point-format marker and
        // still return the plaintext.
        assertEquals("口令123", result(plugin("sm.provider.operation", "method", "decryptSM2", "ciphertext", cipher)));
    }

    @Test
    public void F_PL1_routeReachesOnlyARegisteredProvidersAction() {
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        assertTrue(plugin("sm.provider.operation", "method", "encryptSM3", "plaintext", "abc") instanceof JsonObject);
        // A provider name never registered fails with -1 and a message naming the route, even
        // though the same method exists on another provider.
        assertEquals("-1:组件API[sm.provider.nothing]未找到", plugin("sm.provider.nothing", "method", "encryptSM3"));
    }

    @Test
    public void F_PL1_routeWithoutDataStillAnswers() {
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        // The cast picks the map overload so a null argument map reaches the router, which must
        // still call back with the not-found answer.
        assertEquals("-1:组件API[sm.provider.nothing]未找到", plugin("sm.provider.nothing", (Map<String, String>) null));
    }

    /** No implementation is a null find and a refused require; a found one is kept. */
    @Test
    public void F_P1_serviceLocatorFindsAndKeepsTheImplementation() {
        // Two requires return the same instance, so the locator keeps the implementation it found.
        assertSame(ServiceLocator.requireService(ISecurityProvider.class), ServiceLocator.requireService(ISecurityProvider.class));
        assertNull(ServiceLocator.findService(Unimplemented.class));
        assertThrows(IllegalStateException.class, () -> ServiceLocator.requireService(Unimplemented.class));
    }

    /**
     * An interface with no implementation, used only for the locator's missing-service paths.
     */
    public interface Unimplemented extends com.quaralia.platform.service.providers.base.ServiceProvider {
    }

    /** AES by key and IV, SM2 through the sm plugin, any other type passes the text. */
    @Test
    public void F_P5_securityServiceEncryptsByItsType() {
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        ISecurityProvider security = ServiceLocator.requireService(ISecurityProvider.class);
        // Type 1 uses the key provider's AES key and IV; the cipher text must differ from the
        // plaintext and decrypt back to it.
        SecurityParam aes = new SecurityParam(1, new String[]{KeyProvider.aesKey, KeyProvider.aesIv});
        String aesCipher = security.encrypt("口令123", aes);
        assertNotEquals("口令123", aesCipher);
        assertEquals("口令123", security.decrypt(aesCipher, aes));
        // Type 2 goes to SM2 through the sm plugin registered above; the key string's own text
        // marks it unused with format 1.
        SecurityParam sm2 = new SecurityParam(2, new String[]{"unused with format 1"});
        String sm2Cipher = security.encrypt("口令123", sm2, 1);
        assertNotEquals("口令123", sm2Cipher);
        assertEquals("口令123", security.decrypt(sm2Cipher, sm2, 1));
        // Type 0 with no keys gives the plaintext back unchanged.
        assertEquals("口令123", security.encrypt("口令123", new SecurityParam(0, new String[0])));
    }

    /** Waits (real time, the work runs on background threads) until the check holds. */
    private static void await(java.util.function.BooleanSupplier check) throws InterruptedException {
        // Up to 600 polls 50 ms apart, about 30 seconds, draining the main looper each round so
        // callbacks posted to it can run; the final assert fails the test on timeout.
        for (int i = 0; i < 600 && !check.getAsBoolean(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(check.getAsBoolean());
    }

    @Test
    public void F_D1_dailyRecordsAreWrittenSignedAndUploaded() throws Exception {
        // The stub server is shared across tests and classes, so its stores may already hold
        // entries from earlier work.
        StubServer server = StubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        // as the application's start does: the records with the platform address, then the plugins
        Records.init(new RecordsConfig.Builder().setUploadUrl(app.getString(com.quaralia.workarea.R.string.platform_url))
                .setMaxFile(15L).build());
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        new com.quaralia.dailyrecords.plugin.ApplicationLogic().onCreate();
        // An unknown type is refused before anything is written.
        assertEquals("-1:type invalid", plugin("dailyrecords.provider.localOperation", "method", "write", "type", "x", "log", "{}"));
        // The server's array is read once and watched, so its size before the writes tells a new
        // upload from earlier ones.
        JsonArray kept = server.store.array("dailyrecords");
        int before = kept.size();
        // page visits until the records file passes its 15 KB limit, then a flush uploads it
        for (int i = 0; i < 120; i++) {
            // Each entry is roughly 170 characters, so 120 of them come to about 20 KB, past the
            // 15 KB limit set with setMaxFile(15L).
            plugin("dailyrecords.provider.localOperation", "method", "write", "type", "6",
                    "log", "{\"page\":\"/activity/mainActivity\",\"action\":\"visit-" + i + "\",\"note\":\"" + "x".repeat(100) + "\"}");
        }
        // The flush triggers the upload, which runs in the background, hence the wait for the
        // array to grow.
        plugin("dailyrecords.provider.localOperation", "method", "flush");
        await(() -> kept.size() > before);
        JsonArray visits = kept.get(kept.size() - 1).getAsJsonObject().getAsJsonObject("records").getAsJsonArray("useractivity");
        // usage records other test classes wrote earlier in this process come first
        assertEquals("visit-0", visits.get(visits.size() - 120).getAsJsonObject().get("action").getAsString());
        assertEquals("visit-119", visits.get(visits.size() - 1).getAsJsonObject().get("action").getAsString());
    }

    /** A REST interface of the kind the app's clients declare, on the rate-limit verification endpoint. */
    interface VerifyApi {
        /**
         * A form-encoded POST with one "params" field holding a JSON string; the reply comes
         * wrapped in the program's BaseData envelope.
         */
        @retrofit2.http.FormUrlEncoded
        @retrofit2.http.POST("operationratelimit/validate")
        io.reactivex.Observable<com.quaralia.core.rxjava.bean.BaseData<JsonObject>> validate(@retrofit2.http.Field("params") String params);
    }

    /** Sends the verification through the program's pipeline and returns what the observer got. */
    private static String verify(com.quaralia.core.rxjava.callback.LoadingView loading) throws InterruptedException {
        return verify(RuntimeEnvironment.getApplication().getString(com.quaralia.workarea.R.string.platform_url), loading);
    }

    private static String verify(String baseUrl, com.quaralia.core.rxjava.callback.LoadingView loading) throws InterruptedException {
        String[] out = new String[1];
        // The service is built by AuthManager rather than by bare Retrofit, so the call runs
        // through the program's own client setup.
        VerifyApi api = com.quaralia.core.net.AuthManager.createService(baseUrl, VerifyApi.class);
        // The uuid names no rate-limit record, so a server that accepts the session answers with a
        // verification error, not success, and that error is the expected outcome; the loading
        // transformer shows and hides the given view around the call.
        api.validate("{\"operationratelimituuid\":\"unknown\",\"password\":\"Zs@123456\"}")
                .compose(com.quaralia.core.rxjava.handler.LoadingTransformers.createTransformerFor(loading))
                .subscribe(new com.quaralia.core.rxjava.observer2.BaseObserver<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject data) {
                        out[0] = "ok";
                    }

                    @Override
                    protected void onError(int code, String msg, JsonObject data) {
                        // Errors are flattened to "code:message" like the plugin helper, e.g. code
                        // 0 plus the server's message.
                        out[0] = code + ":" + msg;
                    }
                });
        await(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void F_C1_restClientSendsTheSessionAuthorization() throws Exception {
        StubServer server = StubServer.shared();
        JsonObject token = com.quaralia.stubserver.LoginEndpoints.issueToken(server,
                com.quaralia.stubserver.LoginEndpoints.account(server, "zhangsan"));
        com.quaralia.core.util.text.PushChannelManager.getInstance().setToken(new org.json.JSONObject(token.toString()));
        // Storing the issued token makes the authorization value "Bearer " followed by its access
        // token.
        assertEquals("Bearer " + token.get("access_token").getAsString(), com.quaralia.core.net.AuthManager.getAuthorization());
        // the server knows the user by the header: it answers the verification itself (no such verification)
        assertEquals("0:验证已失效", verify(null));
    }

    @Test
    public void F_CR1_crashesAreWrittenToFilesAndRepeatedOnesOpenTheRescueScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The process-wide default handler is saved and restored in finally, because the crash
        // handlers installed below replace it and would otherwise stay in place for later tests.
        Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = new java.util.ArrayList<>();
        // Set before the crash handlers are installed, this recorder receives each crash they pass
        // on instead of ending the test thread.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e));
        try {
            com.quaralia.crashcatch.CrashCatchManager manager = com.quaralia.crashcatch.CrashCatchManager.getInstance();
            manager.init(app);
            // the Application started crash capture at its start: the java handler over the collector here
            com.quaralia.crashcatch.JavaCrashHandler.install(new java.io.File(app.getCacheDir(), "epoint_java_crash").getAbsolutePath());
            // The shadow records where native capture was pointed; it is expected to end with the
            // native crash folder name.
            assertTrue(com.quaralia.host.ShadowNativeCrash.crashDir.endsWith("epoint_native_crash"));
            // Reads back the handler just installed, so the crashes below run through it and on to
            // the recorder.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            // four crashes within the hour: each is written and passed on, the fourth opens the rescue screen
            for (int i = 1; i <= 4; i++) {
                handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom " + i));
                // Advancing the main looper by a second between crashes lets work posted to the
                // main thread run before the next one.
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            }
            assertEquals(4, passedOn.size());
            List<java.io.File> files = manager.getJavaCrashFiles();
            assertEquals(4, files.size());
            String text = new String(java.nio.file.Files.readAllBytes(files.get(0).toPath()));
            assertTrue(text.contains("IllegalStateException: boom"));
            // The rescue screen is the boot activity, expected as the next activity started.
            android.content.Intent next = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
            assertEquals(com.quaralia.appboot.view.AppBootActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(system);
        }
    }

    @Test
    public void F_CR1_crashesOlderThanTheIntervalDoNotOpenTheRescueScreen() {
        Application app = RuntimeEnvironment.getApplication();
        com.quaralia.crash.utils.TriggerUtil trigger = com.quaralia.crash.utils.TriggerUtil.getInstance();
        // init takes the interval, 3600 seconds, and a count of 3, both as strings.
        trigger.init(app, "3600", "3");
        // three crashes two hours ago, then one now: no burst within the hour
        long old = System.currentTimeMillis() - 2 * 3600 * 1000L;
        // The history is seeded directly under "num" as semicolon-terminated millisecond
        // timestamps; the three here lie 7,200,000 ms back, a millisecond apart.
        com.quaralia.crash.utils.EpointSPUtils.setParam(app, "num", old + ";" + (old + 1) + ";" + (old + 2) + ";");
        // The one fresh crash is the only one within the hour, so no activity starts.
        trigger.capture();
        assertNull(org.robolectric.Shadows.shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void F_C4_permissionRequestsRunOneAfterAnother() {
        androidx.fragment.app.FragmentActivity activity =
                org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        androidx.fragment.app.FragmentManager fm = activity.getSupportFragmentManager();
        List<String> results = new java.util.ArrayList<>();
        com.quaralia.core.util.permission.PermissionRequester requester = com.quaralia.core.util.permission.PermissionRequester.INSTANCE;
        String camera = android.Manifest.permission.CAMERA, mic = android.Manifest.permission.RECORD_AUDIO;
        // Both requests are made before the looper runs, so the second waits behind the first
        // instead of prompting alongside it.
        requester.requestPermissions(fm, new String[]{camera}, granted -> { results.add("camera " + granted); return kotlin.Unit.INSTANCE; });
        requester.requestPermissions(fm, new String[]{mic}, granted -> { results.add("mic " + granted); return kotlin.Unit.INSTANCE; });
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
        assertEquals(camera, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // Requests go through a headless fragment found by this tag; results are fed to it
        // directly in place of the system dialog.
        androidx.fragment.app.Fragment holder = fm.findFragmentByTag("WplPermissionHolderFragment");
        // the user allows the camera: the second request follows; then refuses the microphone
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        // Grant value 0 is PERMISSION_GRANTED; finishing the camera request sends the queued
        // microphone one.
        holder.onRequestPermissionsResult(1, new String[]{camera}, new int[]{0});
        assertEquals(mic, shadow.getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PERMISSION_DENIED, so the microphone callback gets false.
        holder.onRequestPermissionsResult(1, new String[]{mic}, new int[]{-1});
        // a permission already held is answered at once
        requester.requestPermissions(fm, new String[]{camera}, granted -> { results.add("again " + granted); return kotlin.Unit.INSTANCE; });
        // Callbacks arrive in request order; the third needed no looper idle.
        assertEquals("[camera true, mic false, again true]", results.toString());
    }

    @Test
    public void F_C2_anExpiredTokenIsRefreshedThroughSsoAndTheRequestSentAgain() throws Exception {
        StubServer server = StubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        // as the start does: the platform address, the plugins; a screen is up; a signed-in session
        com.quaralia.core.util.text.PushChannelManager.getInstance().setAccount(app.getString(com.quaralia.workarea.R.string.platform_url));
        new com.quaralia.sso.plugin.ApplicationLogic().onCreate();
        // Lifecycle callbacks are registered before the activity is built so the app manager sees
        // it as the screen that is up.
        com.quaralia.core.util.AppManager.getInstance().registerLifecycle(app);
        org.robolectric.Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        JsonObject token = com.quaralia.stubserver.LoginEndpoints.issueToken(server,
                com.quaralia.stubserver.LoginEndpoints.account(server, "zhangsan"));
        com.quaralia.core.util.text.PushChannelManager.getInstance().setToken(new org.json.JSONObject(token.toString()));
        // the access token runs out on the server: the request is refused (403), refreshed, and sent again
        server.store.object("tokens").getAsJsonObject(token.get("access_token").getAsString()).addProperty("expires", 0L);
        List<String> calls = new java.util.ArrayList<>();
        com.quaralia.core.rxjava.callback.LoadingView loading = new com.quaralia.core.rxjava.callback.LoadingView() {
            @Override
            public void showLoading() {
                calls.add("show");
            }

            @Override
            public void hideLoading() {
                calls.add("hide");
            }
        };
        assertEquals("0:验证已失效", verify(loading));
        // Two shows and one hide: the first attempt and the retry each show loading, and only the
        // final answer hides it.
        assertEquals("[show, show, hide]", calls.toString());
        // After the refresh the header carries a new token, so it no longer matches the expired
        // one.
        assertNotEquals("Bearer " + token.get("access_token").getAsString(), com.quaralia.core.net.AuthManager.getAuthorization());
        // a request that reaches no server hides its loading
        calls.clear();
        // The returned error is not checked; only the loading calls matter.
        verify("http://127.0.0.1:1/", loading);
        assertEquals("[show, hide]", calls.toString());
    }

    @Test
    public void F_C8_callsAndMessagesGoThroughTheReplaceableDelegate() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Dialling and messaging go through the delegate the utility singleton holds, so replacing
        // it there changes both.
        com.quaralia.core.phone.PhoneLauncher delegate = com.quaralia.core.util.FrmFunDelegatorUtil.INSTANCE.getDelegate();
        // ACTION_DIAL opens the dialer with a tel: URI instead of placing the call, so no call
        // permission is needed.
        delegate.dial(activity, "025-12345678");
        android.content.Intent dial = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:025-12345678", dial.getDataString());
        // A null message body still gives an SMS intent whose sms_body extra is an empty string.
        delegate.sendSms(activity, "13912345678", null);
        android.content.Intent sms = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13912345678", sms.getDataString());
        assertEquals("", sms.getStringExtra("sms_body"));
    }

    @Test
    public void F_C7_appStateTracksScreensAndLogoutEndsTheSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.quaralia.core.util.AppManager manager = com.quaralia.core.util.AppManager.getInstance();
        // Lifecycle tracking is registered here only when the application is not a FrmApplication;
        // otherwise the test relies on the application having done it.
        if (!(app instanceof com.quaralia.core.application.FrmApplication)) {
            manager.registerLifecycle(app);
        }
        android.app.Activity screen = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        assertEquals(screen, manager.getCurrentActivity());
        assertEquals(screen, manager.getTopActivity());
        // A cookie with a login id gives logout something to clear; the last assert checks it is
        // gone from the common-info extras.
        com.quaralia.core.util.text.PushChannelManager.getInstance().setCookie("{\"loginid\":\"zhangsan\"}");
        // With no quit listener, logout is expected to finish the screen and clear the login id
        // itself.
        manager.setLoginQuitListener(null);
        manager.logout();
        assertTrue(screen.isFinishing());
        assertEquals("", com.quaralia.platform.service.ServiceLocator.requireService(
                com.quaralia.platform.service.providers.ICommonInfoProvider.class).getExtraJson().optString("loginid"));
    }

    @Test
    public void F_C5_cameraPictureIsSharedThroughTheFileProviderAndCompressed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Camera permission is granted first so openCamera goes straight to the capture intent.
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.quaralia.core.util.device.PhotoPicker picker = new com.quaralia.core.util.device.PhotoPicker();
        picker.openCamera(activity, 8193);
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        android.net.Uri out = asked.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The output is a content URI from the app's file provider, which the camera app can write
        // to without access to the app's files.
        assertEquals("com.quaralia.workarea.fileprovider", out.getAuthority());
        // the camera app writes a 2000 x 1500 picture to the address it was given
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(2000, 1500, android.graphics.Bitmap.Config.ARGB_8888);
        shot.eraseColor(android.graphics.Color.BLUE);
        try (java.io.OutputStream os = app.getContentResolver().openOutputStream(out)) {
            shot.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, os);
        }
        String[] compressed = new String[1];
        picker.compressCurrentPhoto(path -> compressed[0] = path);
        await(() -> compressed[0] != null);
        // Compression writes a new file rather than replacing the original photo.
        assertNotEquals(picker.getPhotoPath(), compressed[0]);
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        // Bounds-only decoding reads the width without loading pixels; a width below 2000 shows
        // the picture was scaled down.
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(compressed[0], size);
        assertTrue(size.outWidth > 0 && size.outWidth < 2000);
    }

    @Test
    public void A_P5_downloadConnectionsCarryTheAppsRequestHeaders() throws Exception {
        StubServer server = StubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        JsonObject token = com.quaralia.stubserver.LoginEndpoints.issueToken(server,
                com.quaralia.stubserver.LoginEndpoints.account(server, "zhangsan"));
        com.quaralia.core.util.text.PushChannelManager.getInstance().setToken(new org.json.JSONObject(token.toString()));
        // the downloader's connection as the application builds it: the header and network interceptors
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder()
                .addInterceptor(com.quaralia.core.net.NetHeaderUtil.getInterceptor())
                .addInterceptor(com.quaralia.core.net.NetHeaderUtil.getNetworkInterceptor()).build();
        com.quaralia.core.net.OkHttpDownloadConnection connection = new com.quaralia.core.net.OkHttpDownloadConnection(
                client, app.getString(com.quaralia.workarea.R.string.platform_url) + "operationratelimit/validate");
        connection.setRequestMethod("POST");
        com.liulishuo.okdownload.core.connection.DownloadConnection.Connected answer = connection.execute();
        // Nothing set Authorization on the connection itself, so any such header the server sees
        // comes from the interceptors.
        assertTrue(connection.getRequestProperty("Authorization") == null);
        assertEquals(200, answer.getResponseCode());
        String body = new String(answer.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        // Released only after the body has been read in full.
        connection.release();
        // the server knew the user (the provider's interceptor added the Authorization): not a 403
        assertTrue(body, body.contains("验证已失效"));
    }

    @Test
    public void F_C3_localStoreKeepsEncryptedValuesAndCrashLogs() {
        // Removing the key from the config storage afterwards shows that the decrypted read does
        // not depend on that entry.
        LocalStore.encryptAndSave("push_token", "tok-1");
        ConfigStorage.INSTANCE.remove("push_token");
        assertEquals("tok-1", LocalStore.readDecrypted("push_token"));
        // The raw stored bytes must not contain the plaintext, so the value is kept encrypted.
        assertFalse(new String(LocalStore.readRaw("push_token")).contains("tok-1"));

        LocalStore.insertCrashLog("java.lang.IllegalStateException: boom");
        List<Map<String, String>> logs = LocalStore.getCrashLogs();
        // A count of one after a single insert needs no crash logs left over from earlier tests.
        assertEquals(1, logs.size());
        assertEquals("java.lang.IllegalStateException: boom", logs.get(0).get("log"));
        // A log is deleted by its time value, the key this API exposes for it.
        LocalStore.deleteCrashLog(logs.get(0).get("time"));
        assertTrue(LocalStore.getCrashLogs().isEmpty());
    }

}
