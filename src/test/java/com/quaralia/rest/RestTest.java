/*
 * Exercises, under Robolectric, the location foreground service, the plugin loader and its proxy
 * screen, the location helper's distance, the project web loader's window, the JPaaS request and
 * upload classes against the stub gateway, the handwriting board, the login screen and user
 * refresh, the picture editor and the video shooting screen. setUp brings the program up the same
 * way before every test. Callbacks write their answers into one-element arrays, and AppCalls.await
 * waits until a slot is filled before the test checks it.
 */
package com.quaralia.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import com.eldero.android.jssdklib.ElderoJSSDK;
import com.eldero.android.utils.AMapLocationUtils;
import com.quaralia.core.service.ForegroundService;
import com.welvotia.plugin_core.IPluginCallBack;
import com.welvotia.plugin_core.PluginManager;
import com.welvotia.plugin_core.ProxyActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Classes from the first commit that nothing else in the program calls (F.C9, F.WV1, F.EL*). */
@RunWith(RobolectricTestRunner.class)
public class RestTest {

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so this start-up runs again for every
        // test rather than living in static state.
        Application app = RuntimeEnvironment.getApplication();
        com.quaralia.core.util.AppContext.INSTANCE.init(app, false);
        com.tencent.mmkv.MMKV.initialize(app);
        com.quaralia.stubserver.StubServer.shared();
        // Runs ApplicationLogic's start directly, so the plugin's start-up work is in place before
        // any test body runs.
        new com.quaralia.ejs.plugin.ApplicationLogic().onCreate();
    }

    @Test
    public void F_C9_foregroundServiceShowsTheLocationNotification() {
        // create then startCommand(flags 0, start id 1) takes the service through onCreate and
        // onStartCommand, after which the shadow holds the notification passed to startForeground.
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        // Both the title extra and the channel id are compared as exact strings.
        assertEquals("定位服务", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("location_notification_channel_id_01", shown.getChannelId());
        // Destroying the service must also take it out of the foreground, which the shadow reports
        // through isForegroundStopped.
        service.destroy();
        assertTrue(shadowOf(service.get()).isForegroundStopped());
    }

    @Test
    public void F_WV1_pluginLoaderRefusesANonApkAndOpensPagesThroughTheProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // PluginManager is a single instance, so it is initialised with this test's application
        // each time.
        PluginManager.getInstance().init(app);
        File notApk = new File(app.getCacheDir(), "plugin.apk");
        // A text file with an .apk name, which the loader cannot read as a package.
        Files.write(notApk.toPath(), "not an apk".getBytes("UTF-8"));
        // A one-element array lets the anonymous callback store a result that the test reads
        // afterwards.
        String[] told = new String[1];
        // The loader may throw with its failure message or only call back; the catch accepts a
        // throw, but in either case onFail must have been reached, as checked after the block.
        try {
            PluginManager.getInstance().loadPluginApk(notApk.getPath(), new IPluginCallBack() {
                @Override public void onSuccess() { told[0] = "success"; }
                @Override public void onFail() { told[0] = "fail"; }
            });
        } catch (RuntimeException expected) {
            assertEquals("插件加载失败", expected.getMessage());
        }
        assertEquals("fail", told[0]);

        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The started intent names ProxyActivity, not the plugin class that was asked for.
        PluginManager.getInstance().gotoActivity(host, "com.example.plugin.MainActivity");
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ProxyActivity.class.getName(), started.getComponent().getClassName());
        // a plugin class that cannot be loaded closes the proxy
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, started).create().get();
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void F_EL5_amapLocationHelperMeasuresKilometres() {
        // The SDK is initialised with the stub server's JS-SDK base before the helper is built,
        // and the test then checks that the helper created its location client.
        ElderoJSSDK.initJSSDK(RuntimeEnvironment.getApplication(), "http://127.0.0.1:8787/rest/jssdk/");
        AMapLocationUtils location = new AMapLocationUtils(new Handler(Looper.getMainLooper()));
        assertNotNull(location.mLocationClient);
        // Suzhou to Shanghai: about 85 km
        double km = location.compusedistance(31.2990, 120.5853, 31.2304, 121.4737);
        // The arguments are latitude then longitude of each point. The bounds 80 to 90 also prove
        // the unit: in metres the answer would be about 85000, and in miles about 53.
        assertTrue(String.valueOf(km), km > 80 && km < 90);
        // Releases the location client that the constructor created.
        location.destroyLocation();
    }

    @Test
    public void F_E23_projectWebLoaderKeepsScreenshotsOutAtFullBrightness() {
        // The loader receives its page as an EJSBean under the extra "bean".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.quaralia.workarea.project.view.Custom_EJSWebLoader.class)
                .putExtra("bean", new com.quaralia.ejs.bean.EJSBean("http://127.0.0.1:8787/rest/mobile/ejs/pages/index.html"));
        // The system brightness is set to 102 before setup, so the value restored on leaving can
        // be checked against it.
        android.provider.Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS, 102);
        org.robolectric.android.controller.ActivityController<com.quaralia.workarea.project.view.Custom_EJSWebLoader> loader =
                Robolectric.buildActivity(com.quaralia.workarea.project.view.Custom_EJSWebLoader.class, intent).setup();
        WindowManager.LayoutParams window = loader.get().getWindow().getAttributes();
        // FLAG_SECURE keeps the window out of screenshots; the bit test holds whatever other flags
        // are set.
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // While the page is shown, the window brightness is 1.0, the top of the 0 to 1 range.
        assertEquals(1.0f, window.screenBrightness, 0.001f);
        loader.pause().stop();
        // After pause and stop the window follows the system brightness as a fraction again: 102 /
        // 255 = 0.4.
        assertEquals(102 / 255.0f, loader.get().getWindow().getAttributes().screenBrightness, 0.001f);
    }

    /** Waits for a JPaaS call's answer: "ok DATA" or "fail CODE MESSAGE". */
    static String jpaas(java.util.function.Consumer<com.eldero.android.utils.http.callback.RequestCallBack<String>> request) throws InterruptedException {
        String[] out = new String[1];
        request.accept(new com.eldero.android.utils.http.callback.RequestCallBack<String>() {
            @Override public void onSuccess(String data) { out[0] = "ok " + data; }
            @Override public void onFail(int code, String message) { out[0] = "fail " + code + " " + message; }
        });
        // Each callback fills the slot, so a success and a failure both end the wait.
        com.quaralia.host.AppCalls.await(() -> out[0] != null);
        return out[0];
    }

    @Test
    public void F_EL4_jpaasRequestsAreSignedByTheGateway() throws Exception {
        String gateway = "http://127.0.0.1:8787/rest/jpaas/";
        // The keyword filters the notice list: one matching notice must be present and one that
        // does not match must be absent.
        String notices = jpaas(cb -> new com.eldero.android.utils.request.NewJPaaSRequest(gateway, "jpaas-demo", "getNoticeList", "", false)
                .upForms("keyword", "放假").execute(cb));
        assertTrue(notices, notices.startsWith("ok ") && notices.contains("国庆节放假通知") && !notices.contains("窗口调整"));
        // An unknown application name is refused with code -1 and a message, which reach onFail
        // unchanged.
        assertEquals("fail -1 应用不存在", jpaas(cb -> new com.eldero.android.utils.request.NewJPaaSRequest(gateway, "unknown", "getNoticeList", "", false).execute(cb)));

        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "jpaas-note.txt");
        Files.write(file.toPath(), "办件材料".getBytes("UTF-8"));
        // The file is added under the form name "file"; the answer names the uploaded file.
        String uploaded = jpaas(cb -> new com.eldero.android.utils.request.JPaaSUpload(gateway, "jpaas-demo", "uploadFile").addFile("file", file).execute(cb));
        assertTrue(uploaded, uploaded.startsWith("ok ") && uploaded.contains("jpaas-note.txt"));
        // The stub's store keeps the uploaded content under the file's name in its ejsFiles
        // object, which shows the bytes reached the server unchanged.
        assertEquals("办件材料", com.quaralia.stubserver.StubServer.shared().store.object("ejsFiles").get("jpaas-note.txt").getAsString());
    }

    @Test
    public void F_HW1_whiteboardWritesACharacterIntoItsCell() {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Built with a null attribute set, as for a view created in code.
        com.quaralia.epointhandwrite.view.WhiteBoard board = new com.quaralia.epointhandwrite.view.WhiteBoard(host, null);
        // The 300 x 400 size fixes the board, and the cell size follows from it.
        host.setContentView(board, new android.view.ViewGroup.LayoutParams(300, 400));
        // Idling the main looper runs layout, so the board has its size before any touch.
        shadowOf(Looper.getMainLooper()).idle();
        int[] starts = new int[1];
        // The listener counts how many characters were started.
        board.setListener(() -> starts[0]++);
        long t = android.os.SystemClock.uptimeMillis();
        // Down at (100,100), move to (200,300), then up: a single stroke that lays down ink.
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, 200, 300, 0));
        board.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_UP, 200, 300, 0));
        // a second without a new stroke ends the character
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        // One stroke started exactly one character.
        assertEquals(1, starts[0]);
        android.graphics.Bitmap written = board.getSignatureBitmap();
        // one cell of the 10 x 10 grid, the stroke drawn in it on white
        assertEquals(30, written.getWidth());
        assertEquals(40, written.getHeight());
        boolean inked = false;
        // Scans every pixel of the 30 x 40 cell; any pixel that is not white shows the stroke was
        // copied into it.
        for (int x = 0; x < 30; x++) for (int y = 0; y < 40; y++) inked |= written.getPixel(x, y) != android.graphics.Color.WHITE;
        assertTrue(inked);
        board.cancel();
        // After cancel the board holds no character, so it gives null.
        assertEquals(null, board.getSignatureBitmap());
    }

    static void waitFor(Object[] out) {
        // Waits until a callback has filled slot 0 of the given result array, whatever its type.
        com.quaralia.host.AppCalls.await(() -> out[0] != null);
    }

    @Test
    public void F_EL1_legalPersonLoginGetsATicketAndRefreshesTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ElderoJSSDK.initJSSDK(app, "http://127.0.0.1:8787/rest/jssdk/");
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        org.json.JSONObject[] signedIn = new org.json.JSONObject[1];
        // toLogin only starts the login screen; the test builds that screen from the intent the
        // host started.
        com.eldero.android.user.JSLoginUtils.getInstance().toLogin(host, new com.eldero.android.user.FrLoginCallback() {
            @Override public void loginSuccess(org.json.JSONObject user) { signedIn[0] = user; }
            @Override public void loginCancel() { }
        });
        android.app.Activity page = Robolectric.buildActivity(com.eldero.android.jssdklib.login.JSLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The form is the content view's first child, and its children 0, 1 and 2 are used as the
        // account field, the password field and the login button, so a change in that order breaks
        // these lookups.
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.EditText) form.getChildAt(0)).setText("zhangsan");
        ((android.widget.EditText) form.getChildAt(1)).setText("wrong");
        // A wrong password answers with a toast and does not call loginSuccess, so the test waits
        // for the toast rather than the slot.
        form.getChildAt(2).performClick();
        com.quaralia.host.AppCalls.await(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null);
        assertEquals("账号或密码错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) form.getChildAt(1)).setText("Zs@123456");
        // Same screen with the right password: loginSuccess now fires with the user JSON.
        form.getChildAt(2).performClick();
        waitFor(signedIn);
        // result and userType are read as strings, and the ticket must not be empty.
        assertEquals("true", signedIn[0].getString("result"));
        assertEquals("2", signedIn[0].getString("userType"));
        assertTrue(signedIn[0].getString("ticket").length() > 0);

        // the kept legal-person user is refreshed from the provincial gateway by its token
        app.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("userinfo", signedIn[0].toString()).commit();
        // The refresh reads the kept user from the user_info preferences written just above;
        // commit writes at once, so the data is there before the call.
        org.json.JSONObject[] refreshed = new org.json.JSONObject[1];
        com.eldero.android.user.JSLoginUtils.getInstance().refreshJSUserStatus(new com.eldero.android.utils.http.callback.RequestCallBack<org.json.JSONObject>() {
            @Override public void onSuccess(org.json.JSONObject user) { refreshed[0] = user; }
            // A failure stores an empty object, so the wait still ends and the display-name check
            // fails instead of hanging.
            @Override public void onFail(int code, String message) { refreshed[0] = new org.json.JSONObject(); }
        });
        waitFor(refreshed);
        assertEquals("张三", refreshed[0].optString("displayname"));
        // The refreshed user keeps the token it was looked up by.
        assertEquals(signedIn[0].getString("token"), refreshed[0].getString("token"));
    }

    @Test
    public void F_U4_pictureEditedWithALineAndAnArrowIsSaved() {
        // setup takes the editor through create, start and resume with no intent extras.
        com.quaralia.ui.component.editpicture.EditPictureActivity editor =
                Robolectric.buildActivity(com.quaralia.ui.component.editpicture.EditPictureActivity.class).setup().get();
        com.quaralia.ui.widget.doodle.DoodleView picture = editor.findViewById(com.quaralia.ui.R.id.iv_origin);
        // The editor opens in doodle mode, as shown by the draw tab's text.
        assertEquals("已选涂鸦模式", ((android.widget.TextView) editor.findViewById(com.quaralia.ui.R.id.tv_draw)).getText().toString());
        // Red is chosen before drawing so the stroke has the colour checked below.
        editor.findViewById(com.quaralia.ui.R.id.iv_red).performClick();
        long t = android.os.SystemClock.uptimeMillis();
        // A doodle stroke from (10,10) to (120,120), whose middle is (65,65).
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_UP, 120, 120, 0));
        // Switching to arrow mode changes the arrow tab's text.
        editor.findViewById(com.quaralia.ui.R.id.tv_arrow).performClick();
        assertEquals("已选箭头模式", ((android.widget.TextView) editor.findViewById(com.quaralia.ui.R.id.tv_arrow)).getText().toString());
        // The arrow runs from (200,40) to (60,200); at x = 65 it is near y = 194, far from the
        // pixel checked at (65,65).
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_DOWN, 200, 40, 0));
        picture.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, 60, 200, 0));
        // The view is drawn into a bitmap of its own size so its pixels can be read.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        picture.draw(new android.graphics.Canvas(drawn));
        // the red line runs through the middle of its stroke
        assertEquals(android.graphics.Color.parseColor("#FE4645"), drawn.getPixel(65, 65));
        // OK saves the edited picture as a JPEG under DCIM/Camera on external storage.
        editor.findViewById(com.quaralia.ui.R.id.btn_ok).performClick();
        File[] saved = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        // listFiles gives null when the folder does not exist, hence the null check.
        assertTrue(saved != null && java.util.Arrays.stream(saved).anyMatch(f -> f.getName().endsWith(".jpg") && f.length() > 0));
    }

    @Test
    public void F_U4_pictureThatCannotBeSavedSaysSo() throws Exception {
        File camera = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // DCIM is made first so that createNewFile can create Camera as a plain file.
        camera.getParentFile().mkdirs();
        assertTrue(camera.createNewFile()); // a file where the folder should be: the picture cannot be written
        com.quaralia.ui.component.editpicture.EditPictureActivity editor =
                Robolectric.buildActivity(com.quaralia.ui.component.editpicture.EditPictureActivity.class).setup().get();
        // With nothing drawn, OK still tries to save and reports the failure in a toast.
        editor.findViewById(com.quaralia.ui.R.id.btn_ok).performClick();
        assertEquals("保存失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void A_J7_shootScreenRecordsAVideoAndAnswersItsPath() {
        // Camera and microphone are granted up front so the shoot screen can record without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // go starts the shoot screen from the host for a result with request code 5.
        com.quaralia.workarea.project.view.Custom_ShootActivity.go(host, 5);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(5, started.requestCode);
        com.quaralia.workarea.project.view.Custom_ShootActivity shoot =
                Robolectric.buildActivity(com.quaralia.workarea.project.view.Custom_ShootActivity.class, started.intent).setup().get();
        // The first click starts recording.
        shoot.findViewById(com.quaralia.workarea.R.id.btn_shooting).performClick();
        // Two seconds of main-looper time let the timer update the elapsed-time text, which ends
        // in "s".
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
        assertTrue(((android.widget.TextView) shoot.findViewById(com.quaralia.workarea.R.id.tv_shoot_time)).getText().toString().endsWith("s"));
        // The second click stops recording and shows the send button.
        shoot.findViewById(com.quaralia.workarea.R.id.btn_shooting).performClick();
        assertEquals(android.view.View.VISIBLE, shoot.findViewById(com.quaralia.workarea.R.id.tv_shoot_send).getVisibility());
        // Send finishes the screen with the video's path in the ActivityResultUtil result extra.
        shoot.findViewById(com.quaralia.workarea.R.id.tv_shoot_send).performClick();
        assertTrue(shoot.isFinishing());
        String video = shadowOf(shoot).getResultIntent().getStringExtra(com.quaralia.core.util.text.ActivityResultUtil.EXTRA_RESULT);
        assertTrue(video, video.endsWith(".mp4"));
    }
}
