/*
 * Calls the project's JS module "custom" through a page opened by EjsTest and checks what each
 * method hands back: the JSON answer, a started intent, a dialog, a log line, or JavaScript
 * evaluated into the web view. Every test opens the page on the container that setUp prepares. The
 * three session tests share signIn and confirmSignsOut, and they must run in that order. signIn
 * gets a token through the sso routes, marks the user signed in and opens the page. Once the
 * session has been ended on the server, confirmSignsOut makes a request whose refusal must show
 * the sign-out dialog, and its confirm must clear the login state and close the page that signIn
 * opened.
 */
package com.quaralia.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;

import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.ejs.EjsTest;
import com.quaralia.host.AppCalls;
import com.quaralia.login.LoginTest;
import com.quaralia.host.AppHost;
import com.quaralia.stubserver.SsoEndpoints;
import com.quaralia.stubserver.StubServer;
import com.quaralia.workarea.R;
import com.quaralia.ui.UiTest;
import com.quaralia.workarea.api.SzRequestApi;

import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The project's JS module custom (A.J2-A.J7) through a page's bridge. */
@RunWith(RobolectricTestRunner.class)
public class CustomModuleTest {

    /**
     * A new EjsTest instance runs its own setUp so that the web container and the bridge are
     * prepared as in the EJS tests; EjsTest.open and EjsTest.call depend on that state.
     */
    @Before
    public void setUp() {
        // the web container as the ejs tests set it up
        new EjsTest().setUp();
    }

    @Test
    public void A_J2_isLoginFollowsTheLoginState() throws Exception {
        View root = EjsTest.open(EjsTest.PAGE);
        ICommonInfoProvider info = ServiceLocator.requireService(ICommonInfoProvider.class);
        // custom.isLogin reads the provider's offline-mode flag: false must give isLogin "0" and
        // true must give "1", so the flag is switched between two calls on the same page.
        info.setOfflineMode(false);
        String answer = EjsTest.call(root, "custom.isLogin", "{}");
        assertTrue(answer, answer.contains("\"isLogin\":\"0\""));
        info.setOfflineMode(true);
        answer = EjsTest.call(root, "custom.isLogin", "{}");
        assertTrue(answer, answer.contains("\"isLogin\":\"1\""));
    }

    @Test
    public void A_J3_cacheSizeOfImagesAndFiles() throws Exception {
        View root = EjsTest.open(EjsTest.PAGE);
        String size = EjsTest.call(root, "custom.getCacheSize", "{}");
        // Only the key and a "B" are checked, so any byte unit passes, for example "0.00B" or
        // "12.5KB", since "KB" and "MB" also contain "B".
        assertTrue(size, size.contains("cachesize") && size.contains("B"));
    }

    @Test
    public void A_J4_shareHandsThePageToAndroidsShare() throws Exception {
        View root = EjsTest.open(EjsTest.PAGE);
        EjsTest.call(root, "custom.share", "{\"platformType\":\"1\",\"shareContentType\":\"1\",\"shareTitle\":\"办事指南\",\"shareURL\":\"http://127.0.0.1:8787/g\"}");
        // The share must start an activity. getNextStartedActivity returns null when none was
        // started, so the null check keeps the assertion from throwing and lets it report the
        // intent instead.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The shared title has to reach the started intent's extras.
        assertTrue(String.valueOf(sent), sent != null && String.valueOf(sent.getExtras()).contains("办事指南"));
    }

    @Test
    public void A_J4_rightMenuOpenWhileTheScreenIsRecreated() throws Exception {
        // The two query parameters ask for the page's right-hand menu with a share entry;
        // setH5RightDialog and a click on the "more" icon then open the dialog fragment tagged
        // epth_introduce_dialog.
        View root = EjsTest.open(EjsTest.PAGE + "?showh5detailfromappkey=ejsdemo&showShareMenu=1");
        EjsTest.call(root, "custom.setH5RightDialog", "{}");
        EjsTest.loader.fragment.getEpth5NavRightView().getMoreIv().performClick();
        // The dialog fragment is added asynchronously, so the test polls until the child fragment
        // manager holds the tag.
        AppCalls.await(() -> EjsTest.loader.fragment.getChildFragmentManager().findFragmentByTag("epth_introduce_dialog") != null);
        // the system recreates the screen with its open menu
        android.os.Bundle state = new android.os.Bundle();
        // The open screen's state is saved into a Bundle and a new EJSWebLoader is built from the
        // same intent with that Bundle, the way the system rebuilds a destroyed screen.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(EjsTest.loader, state);
        com.quaralia.ejs.view.EJSWebLoader restored = org.robolectric.Robolectric.buildActivity(com.quaralia.ejs.view.EJSWebLoader.class, EjsTest.loader.getIntent()).setup(state).get();
        EjsTest.settle();
        // The rebuilt screen must not close itself, and the menu dialog must not come back with
        // it.
        assertFalse(restored.isFinishing());
        assertEquals(null, restored.fragment.getChildFragmentManager().findFragmentByTag("epth_introduce_dialog"));
    }

    @Test
    public void A_J5_realNameNeedsNameAndNumber() throws Exception {
        View root = EjsTest.open(EjsTest.PAGE);
        // A name without an ID number, and a face check with no parameters at all, must both be
        // refused with the parameter-error text.
        assertTrue(EjsTest.call(root, "custom.realNameAction", "{\"name\":\"张三\"}").contains("参数异常"));
        assertTrue(EjsTest.call(root, "custom.realPeopleFaceAuth", "{}").contains("参数异常"));
    }

    @Test
    public void A_J6_startActionGivesARecordIdThatEndActionCloses() throws Exception {
        View root = EjsTest.open(EjsTest.PAGE);
        String start = EjsTest.call(root, "custom.startAction", "{}");
        // The answer may carry the JSON inside a string, so each quote may or may not be escaped;
        // the group takes 36 hex digits or dashes, the length of a UUID written as 8-4-4-4-12.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("record_gid\\\\?\":\\\\?\"([0-9a-f-]{36})").matcher(start);
        assertTrue(start, m.find());
        // The record id from startAction is handed back to endAction with an event name, and the
        // answer must reach the page's callback.
        String end = EjsTest.call(root, "custom.endAction", "{\"record_gid\":\"" + m.group(1) + "\",\"event_name\":\"办事\"}");
        assertTrue(end, end.contains("callback"));
    }

    @Test
    public void A_J7_launchWXMiniProgramFindsNoWeChat() throws Exception {
        View root = EjsTest.open(EjsTest.PAGE);
        String answer = EjsTest.call(root, "custom.launchWXMiniProgram", "{\"userName\":\"gh_d43f693ca31f\"}");
        // With no WeChat app on the device, the answer carries code 1, and the WXApi SDK logs a
        // failed sendReq under its tag.
        assertTrue(answer, answer.contains("\"code\":1"));
        // WeChat is not installed: the SDK sends nothing
        assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
    }

    @Test
    public void A_J7_codeConfirmDialogHandsThePageTheTypedImageCode() throws Exception {
        // The image code is fetched from the special sso REST address, so that address is pointed
        // at the StubServer before the dialog is opened.
        ConfigStorage.INSTANCE.putString("special-sso-rest-url", StubServer.shared().baseUrl() + "rest/sso/");
        View root = EjsTest.open(EjsTest.PAGE);
        EjsTest.call(root, "custom.showCodeConfirmDialog", "{\"phone\":\"13912345678\"}");
        // the user types the code the picture shows (read off the server) and confirms: the page gets it to send on
        String code = StubServer.shared().store.object("captchas").get("13912345678").getAsString();
        // The dialog is the latest one Robolectric recorded; its decor view holds the code field
        // and the confirm button.
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.TextView) box.findViewById(R.id.et_code)).setText(code);
        box.findViewById(R.id.btn_confirm).performClick();
        // The code is handed to the page asynchronously, so the test polls the last JavaScript
        // evaluated in the page's web view until it carries the typed code as imgcode.
        AppCalls.await(() -> String.valueOf(shadowOf(EjsTest.loader.fragment.getEjsWebView()).getLastEvaluatedJavascript()).contains("\"imgcode\":\"" + code + "\""));
    }

    @Test
    public void A_S2_anEndedSessionAsksToSignInAgainAndSignsOut() throws Exception {
        // the token service's sessions last 2 s (the token service also answers a new try within 2 s with its last result):
        // then the page's next request is refused, and so is the token's refresh
        System.setProperty("stub.token-lifetime", "2");
        signIn();
        // The property is cleared straight after sign-in, so only that token gets the 2 s
        // lifetime. Sleeping 2100 ms then passes the lifetime by 100 ms, so the next request and
        // the token's refresh are both refused with the expired-login message.
        System.clearProperty("stub.token-lifetime");
        Thread.sleep(2100);
        confirmSignsOut(R.string.login_expired);
    }

    @Test
    public void A_S2_aLoginOnAnotherPhoneEndsTheSessionHereAndSignsOut() throws Exception {
        signIn();
        // The argument is "loginid=password"; a login with these credentials on another device
        // must end this device's session, so the next request gets the 417 message.
        AppHost.loginElsewhere("zhangsan=Zs@123456");
        confirmSignsOut(R.string.ui_417_message);
    }

    @Test
    public void A_S2_withTheImOnTheImEndsItsSessionAndSignsOut() throws Exception {
        // the user's info carries a sequenceid, so a 417 is left to the IM, whose server ends its session (event 8199)
        signIn();
        // The user's record is fetched from the server store and set as the extra JSON, so the
        // info carries the sequenceid that hands a 417 to the IM.
        ServiceLocator.requireService(ICommonInfoProvider.class).setExtraJson(new org.json.JSONObject(SsoEndpoints.userBy(StubServer.shared(), "loginid", "zhangsan").toString()));
        // The IM logs in before the other device does, so it already holds a session for the
        // server to end.
        AppCalls.route(RuntimeEnvironment.getApplication(), "ccim.provider.serverOperation", "method", "login");
        AppHost.loginElsewhere("zhangsan=Zs@123456");
        // the IM logs in again as the app does when it comes back
        AppCalls.route(RuntimeEnvironment.getApplication(), "ccim.provider.serverOperation", "method", "login");
        // Here the dialog shows the IM's own text, not a string resource.
        confirmSignsOut("您的账号已在其他设备登录");
    }

    /**
     * The provider gets the platform URL and the app key, and loadConfig fetches the start
     * parameters. destroySsoModel drops the token manager so no token from an earlier test
     * remains, and getToken then signs in with the password. Offline mode set to true is the
     * signed-in flag that custom.isLogin reports. The page opened last becomes EjsTest.loader,
     * which confirmSignsOut waits on to close.
     */
    private static void signIn() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        ICommonInfoProvider info = ServiceLocator.requireService(ICommonInfoProvider.class);
        info.setAccount(app.getString(R.string.platform_url));
        info.setLanguage(app.getString(R.string.app_key));
        AppCalls.loadConfig();
        AppCalls.route(app, "sso.provider.localOperation", "method", "destroySsoModel");
        AppCalls.route(app, "sso.provider.serverOperation", "method", "getToken", "loginid", "zhangsan", "password", "Zs@123456", "encrypttype", "2");
        info.setOfflineMode(true);
        EjsTest.open(EjsTest.PAGE);
    }

    /** The page's next request shows the dialog with the message; its button signs out. */
    private static void confirmSignsOut(int message) {
        // Resolves the resource id to its text and checks it with the String overload.
        confirmSignsOut(RuntimeEnvironment.getApplication().getString(message));
    }

    private static void confirmSignsOut(String message) {
        // The request goes through LoadingTransformers' transformer, the path the pages' requests
        // take. Both subscriber callbacks are empty because the outcome is read from the dialog,
        // not from the stream.
        SzRequestApi.getCurrentLoginUser().compose(LoadingTransformers.createTransformer()).subscribe(o -> { }, e -> { });
        // The dialog appears asynchronously; the test waits until the latest one exists and is
        // showing.
        AppCalls.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(LoginTest.shows(dialog, message));
        // The confirm button is found by its label text in the UI module's strings, not by view
        // id.
        UiTest.findText(dialog, RuntimeEnvironment.getApplication().getString(com.quaralia.ui.R.string.confirm)).performClick();
        // signed out: the login flags cleared, the web pages closed
        AppCalls.await(EjsTest.loader::isFinishing);
        assertEquals("0", ConfigStorage.INSTANCE.getString("key_isLogin"));
        assertFalse(ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode());
    }
}
