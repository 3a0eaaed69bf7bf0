package com.quaralia.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quaralia.core.util.AppContext;
import com.quaralia.app.v820.main.bind_phone.BindPhoneActivity;
import com.quaralia.app.v820.main.bind_phone.CheckPwdActivity;
import com.quaralia.app.view.ChangeEnvironmentActivity;
import com.quaralia.app.view.FrogetPwdInputActivity;
import com.quaralia.app.view.LoginAccountActivity;
import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginDeviceCodeActivity;
import com.quaralia.app.view.LoginPasswordActivity;
import com.quaralia.app.view.LoginSetNewPwdActivity;
import com.quaralia.app.view.LoginSmsInputActivity;
import com.quaralia.app.view.LoginSmsTipActivity;
import com.quaralia.app.view.LoginSmsValidateActivity;
import com.quaralia.app.widget.verifycode.VerifyCodeView;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.app.view.SecurityCreateGestureActivity;
import com.quaralia.app.view.SecurityGestureLoginActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.app.session.ScreenLockManager;
import com.quaralia.host.AppCalls;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.stubserver.LoginEndpoints;
import com.quaralia.stubserver.StubServer;
import com.quaralia.ui.UiTest;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.cmcc.CmccQuickLoginActivity;
import com.quaralia.workarea.project.view.Custom_AuthActivity;
import com.quaralia.workarea.project.view.Custom_BindPhoneActivity;
import com.quaralia.workarea.project.view.Custom_LoginActivity;
import com.quaralia.workarea.project.view.Custom_RegisterActivity;
import com.quaralia.workarea.project.widget.CodeConfirmDialog;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Login, account and single sign-on, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
// the part's classes on a plain Application, as these tests set them up (the program's start: StartPathTest)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class LoginTest {
    static final StubServer SERVER = StubServer.shared();
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        com.tencent.mmkv.MMKV.initialize(app);
        AppContext.INSTANCE.init(app, false);
        // the plugins the start loads for login: sm (SM2) and sso (tokens)
        for (com.quaralia.plugin.application.PluginApplicationLogic logic : new com.quaralia.plugin.application.PluginApplicationLogic[] {
                new com.quaralia.sm.plugin.ApplicationLogic(), new com.quaralia.sso.plugin.ApplicationLogic()}) {
            logic.setApplication(app);
            logic.onCreate();
        }
        try {
            com.liulishuo.okdownload.OkDownload.setSingletonInstance(new com.liulishuo.okdownload.OkDownload.Builder(app).build());
        } catch (IllegalArgumentException alreadySet) {
            // set by an earlier test of this JVM
        }
        // as the Application does (pictures the login screens show by address)
        if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                    new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(app).build());
        }
        // as the splash does: the platform address and app key, then the launch config (service addresses, SM2 key)
        ICommonInfoProvider info = ServiceLocator.requireService(ICommonInfoProvider.class);
        info.setAccount(app.getString(R.string.platform_url));
        info.setLanguage(app.getString(R.string.app_key));
        assertEquals("ok", AppCalls.loadConfig());
        sso("sso.provider.localOperation", "method", "destroySsoModel");
    }

    /** the sso manager keeps the signed-in model in memory: dropped, so that the next test starts from the stored session */
    @After
    public void tearDown() {
        sso("sso.provider.localOperation", "method", "destroySsoModel");
    }

    Object sso(String route, String... pairs) {
        return AppCalls.route(app, route, pairs);
    }

    @Test
    public void A_L2_chinaMobileOneTapGetsATokenForTheDevicesNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13912345678");
        CmccQuickLoginActivity screen = Robolectric.buildActivity(CmccQuickLoginActivity.class).setup().get();
        screen.findViewById(R.id.wap_login_display).performClick();
        AppCalls.await(() -> ShadowToast.getTextOfLatestToast() != null);
        String token = ShadowToast.getTextOfLatestToast();
        assertEquals("13912345678", SERVER.store.object("cmccTokens").get(token).getAsString());
    }

    @Test
    public void A_L12_consentGrantsTheAppAndHandsBackATicket() {
        sso("sso.provider.serverOperation", "method", "getToken", "loginid", "zhangsan", "password", "Zs@123456", "encrypttype", "2");
        String[] result = new String[3];
        android.app.Activity page = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        Custom_AuthActivity.go(page, "公积金查询", "市住房公积金管理中心", "gjj0001", "gjj0001-icon", (code, msg, ticket) -> {
            result[0] = code;
            result[1] = msg;
            result[2] = ticket;
        });
        Custom_AuthActivity screen = Robolectric.buildActivity(Custom_AuthActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        // the app's icon: the server's attachment
        android.widget.ImageView logo = screen.findViewById(R.id.img_otherapp_logo);
        AppCalls.await(() -> logo.getDrawable() != null);
        android.view.View allow = screen.findViewById(R.id.btn_auth);
        assertFalse(allow.isEnabled());
        screen.findViewById(R.id.fl_agreement).performClick();
        assertTrue(allow.isEnabled());
        allow.performClick();
        // the answer comes on the main thread (Retrofit's callbacks, as on a device): the ticket is handed back, then the page closes
        Custom_AuthActivity consent = screen;
        AppCalls.await(() -> result[0] != null && consent.isFinishing());
        assertEquals("1", result[0]);
        JsonObject ticket = SERVER.store.object("tickets").getAsJsonObject(result[2]);
        assertEquals("zhangsan", ticket.get("loginid").getAsString());
        assertTrue(screen.isFinishing());
        JsonArray granted = SERVER.store.object("authorized").getAsJsonArray("zhangsan");
        assertTrue(granted.toString().contains("gjj0001"));

        // declining reports "2" and closes
        Custom_AuthActivity.go(page, "公积金查询", "市住房公积金管理中心", "gjj0001", "gjj0001-icon", (code, msg, t) -> result[0] = code);
        screen = Robolectric.buildActivity(Custom_AuthActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.btn_cancel).performClick();
        assertEquals("2", result[0]);
        assertTrue(screen.isFinishing());
    }
    @Test
    @org.robolectric.annotation.Config(application = com.quaralia.workarea.AppApplication.class)
    public void A_L10_gesturePasswordIsKeptAndCheckedByTheServer() {
        sso("sso.provider.serverOperation", "method", "getToken", "loginid", "zhangsan", "password", "Zs@123456", "encrypttype", "2");
        ServiceLocator.requireService(ICommonInfoProvider.class).setDebugEnabled(true); // signed in, as the login screens mark it
        // security settings: the switch opens the create screen; the gesture (drawn twice) is kept by the server
        ActivityController<SecuritySettingActivity> settings = Robolectric.buildActivity(SecuritySettingActivity.class).setup();
        settings.get().findViewById(R.id.item_lock).performClick();
        Intent toCreate = shadowOf(settings.get()).getNextStartedActivity();
        SecurityCreateGestureActivity create = Robolectric.buildActivity(SecurityCreateGestureActivity.class, toCreate).setup().get();
        View pad = create.findViewById(com.quaralia.ui.R.id.lockPatternView);
        UiTest.draw(pad, 1, 5, 9, 6);
        UiTest.draw(pad, 1, 5, 9, 6);
        AppCalls.await(create::isFinishing);
        shadowOf(settings.get()).receiveResult(toCreate, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
        JsonObject user = LoginEndpoints.userBy(SERVER, "loginid", "zhangsan");
        assertFalse(user.get("gesture").getAsString().isEmpty());

        // back after a while (the lock state checked as on return): the page that resumes opens the lock; a wrong pattern
        // is refused with the server's count, the right one unlocks
        ScreenLockManager.getInstance().checkLockState();
        settings.pause().resume();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(SecurityGestureLoginActivity.class.getName(), asked.getComponent().getClassName());
        SecurityGestureLoginActivity lock = Robolectric.buildActivity(SecurityGestureLoginActivity.class, asked).setup().get();
        pad = lock.findViewById(com.quaralia.ui.R.id.lockPatternView);
        TextView message = lock.findViewById(com.quaralia.ui.R.id.messageTv);
        UiTest.draw(pad, 1, 2, 3, 6);
        AppCalls.await(() -> message.getText().toString().startsWith("手势密码错误"));
        assertEquals("手势密码错误，还可尝试4次", message.getText().toString());
        UiTest.draw(pad, 1, 5, 9, 6);
        AppCalls.await(lock::isFinishing);
        assertEquals(0, user.get("gesturefails").getAsInt());
    }
    @Test
    public void A_U8_newPhoneIsBoundAfterThePasswordCheck() {
        sso("sso.provider.serverOperation", "method", "getToken", "loginid", "zhangsan", "password", "Zs@123456", "encrypttype", "2");
        JsonObject user = LoginEndpoints.userBy(SERVER, "loginid", "zhangsan");
        String oldPhone = user.get("mobile").getAsString();
        try {
            CheckPwdActivity check = Robolectric.buildActivity(CheckPwdActivity.class).setup().get();
            check.getBinding().etPwd.setText("Wrong@1");
            check.getBinding().btnNext.performClick();
            AppCalls.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(check.isFinishing());
            check.getBinding().etPwd.setText("Zs@123456");
            check.getBinding().btnNext.performClick();
            AppCalls.await(check::isFinishing);

            // the bind page, as its route opens it with the checked (encrypted) password
            BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class,
                    new Intent(app, BindPhoneActivity.class).putExtra("pwd", check.getEncryptedPassword())).setup().get();
            bind.getBinding().etPhone.setText("13700001111");
            bind.getBinding().btnGetVerification.performClick();
            AppCalls.await(() -> "验证码获取成功".equals(ShadowToast.getTextOfLatestToast()));
            bind.getBinding().etVerification.setText("000000");
            bind.getBinding().btnSend.performClick();
            AppCalls.await(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));
            bind.getBinding().etVerification.setText(SERVER.store.object("smscodes").getAsJsonObject("13700001111").get("code").getAsString());
            bind.getBinding().btnSend.performClick();
            AppCalls.await(bind::isFinishing);
            assertEquals("13700001111", user.get("mobile").getAsString());
        } finally {
            user.addProperty("mobile", oldPhone);
        }
    }
    /** The platform's routes (its route root, as the program's start loads it). */
    static void platformJoins() throws Exception {
        PageRouter.init(RuntimeEnvironment.getApplication(), null, new String[] {"workplatform"});
    }

    /** The screen opened from there (waits for it; other screens the app opens meanwhile are passed over), created and shown. */
    static <T extends android.app.Activity> T opened(android.content.ContextWrapper from, Class<T> screen) {
        Intent[] found = new Intent[1];
        AppCalls.await(() -> {
            if (found[0] != null) return true;
            for (Intent next = shadowOf(from).getNextStartedActivity(); next != null; next = shadowOf(from).getNextStartedActivity()) {
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    @Test
    public void A_L7_smsCodeLoginByPhone() throws Exception {
        platformJoins();
        // the contact plugin as the start loads it (the user's info after the token)
        com.quaralia.contact.plugin.ApplicationLogic contacts = new com.quaralia.contact.plugin.ApplicationLogic();
        contacts.setApplication(app);
        contacts.onCreate();
        android.app.Activity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        PageRouter.getsInstance().build("/activity/loginsmsinput").navigation(host);
        LoginSmsInputActivity input = opened(host, LoginSmsInputActivity.class);
        ((TextView) input.findViewById(com.quaralia.app.R.id.et_phone)).setText("13912345678");
        input.findViewById(com.quaralia.app.R.id.btn_next).performClick();
        LoginSmsValidateActivity validate = opened(input, LoginSmsValidateActivity.class);
        VerifyCodeView code = validate.findViewById(com.quaralia.app.R.id.verify_code_view);
        code.editText.setText("000000");
        AppCalls.await(() -> validate.findViewById(com.quaralia.app.R.id.tv_code_error).getVisibility() == View.VISIBLE);
        code.editText.setText(SERVER.store.object("smscodes").getAsJsonObject("13912345678").get("code").getAsString());
        // the login ends on the main screen, after the user's info and tabs (not left to run into the next test)
        AppCalls.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(PageRouter.getsInstance().findRoute("/activity/mainActivity").getDestination().getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("zhangsan", signedIn());
    }

    /** Whether the view or one below it shows the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The login id of the server's token that the app's requests now carry, or null. */
    static String signedIn() {
        String auth = com.quaralia.core.net.AuthManager.getAuthorization();
        JsonObject t = auth.startsWith("Bearer ") ? SERVER.store.object("tokens").getAsJsonObject(auth.substring(7)) : null;
        return t == null ? null : t.get("loginid").getAsString();
    }
    @Test
    public void A_L8_forgottenPasswordIsResetBySmsCode() throws Exception {
        platformJoins();
        JsonObject user = LoginEndpoints.userBy(SERVER, "loginid", "lisi");
        String oldPassword = user.get("password").getAsString();
        try {
            // the pages are opened by the host, which hands each result down as Android does
            org.robolectric.android.controller.ActivityController<LoginAccountActivity> login = Robolectric.buildActivity(LoginAccountActivity.class).setup();
            login.get().findViewById(com.quaralia.app.R.id.forget_pwd_button).performClick();
            FrogetPwdInputActivity forget = onTop(login, FrogetPwdInputActivity.class);
            ((TextView) forget.findViewById(com.quaralia.app.R.id.et_account)).setText("lisi");
            forget.findViewById(com.quaralia.app.R.id.btn_next).performClick();
                LoginSmsTipActivity tip = onTop(login, LoginSmsTipActivity.class);
            tip.findViewById(com.quaralia.app.R.id.btn_get_code).performClick();
                LoginSmsValidateActivity validate = onTop(login, LoginSmsValidateActivity.class);
            ((VerifyCodeView) validate.findViewById(com.quaralia.app.R.id.verify_code_view)).editText
                    .setText(SERVER.store.object("smscodes").getAsJsonObject("13812345678").get("code").getAsString());
                LoginSetNewPwdActivity newPassword = onTop(login, LoginSetNewPwdActivity.class);
            ((TextView) newPassword.findViewById(com.quaralia.app.R.id.et_new_pwd)).setText("Ls@654321");
            ((TextView) newPassword.findViewById(com.quaralia.app.R.id.et_confirm_pwd)).setText("Ls@654320");
            newPassword.findViewById(com.quaralia.app.R.id.btn_submit).performClick();
            assertEquals(app.getString(com.quaralia.app.R.string.pwd_notsame_error), ShadowToast.getTextOfLatestToast());
            ((TextView) newPassword.findViewById(com.quaralia.app.R.id.et_confirm_pwd)).setText("Ls@654321");
            newPassword.findViewById(com.quaralia.app.R.id.btn_submit).performClick();
            AppCalls.await(newPassword::isFinishing);
            assertEquals("Ls@654321", user.get("password").getAsString());
            // each page of the flow closes on the result it gets: the login screen is back at once
            assertSame(login.get(), com.quaralia.host.AppHost.current(login));
            assertTrue(forget.isFinishing());
        } finally {
            user.addProperty("password", oldPassword);
        }
    }
    /** The page on the host's top once it is that screen. */
    static <T extends android.app.Activity> T onTop(org.robolectric.android.controller.ActivityController<?> first, Class<T> screen) {
        AppCalls.await(() -> screen.isInstance(com.quaralia.host.AppHost.current(first)));
        return screen.cast(com.quaralia.host.AppHost.current(first));
    }
    @Test
    public void A_L9_newDeviceIsTrustedWithACodeFromTheOldDevice() throws Exception {
        platformJoins();
        JsonObject user = LoginEndpoints.userBy(SERVER, "loginid", "lisi");
        // the old, signed-in device got a device code from the server (mobilelogin/getdevicecode) and shows it
        JsonObject oldDevice = new JsonObject();
        oldDevice.addProperty("loginid", "lisi");
        oldDevice.addProperty("sent", String.valueOf(System.currentTimeMillis()));
        SERVER.store.object("deviceCodes").add("246810", oldDevice);
        try {
            android.app.Activity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
            PageRouter.getsInstance().build("/activity/logindevicecheck").withString("loginid", "lisi")
                    .withString("pwd", "Ls@123456").withString("phone", "138****5678").navigation(host);
            LoginDeviceCheckActivity check = opened(host, LoginDeviceCheckActivity.class);
            ((android.view.ViewGroup) check.findViewById(com.quaralia.app.R.id.ll_login_ways)).getChildAt(0).performClick();
            LoginDeviceCodeActivity codePage = opened(app, LoginDeviceCodeActivity.class);
            VerifyCodeView code = codePage.findViewById(com.quaralia.app.R.id.verify_code_view);
            code.editText.setText("000000");
            AppCalls.await(() -> codePage.findViewById(com.quaralia.app.R.id.tv_error).getVisibility() == View.VISIBLE);
            code.editText.setText("246810");
            AppCalls.await(() -> "lisi".equals(signedIn()));
            assertEquals(1, user.getAsJsonArray("devices").size());
        } finally {
            user.add("devices", new JsonArray());
        }
    }
    @Test
    public void A_L11_serverEnvironmentIsSwitchedAfterItsConfigLoads() throws Exception {
        platformJoins();
        ICommonInfoProvider info = ServiceLocator.requireService(ICommonInfoProvider.class);
        android.app.Activity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        PageRouter.getsInstance().build("/activity/changeenv").navigation(host);
        ChangeEnvironmentActivity env = opened(host, ChangeEnvironmentActivity.class);
        TextView name = env.findViewById(com.quaralia.app.R.id.et_platform_name), url = env.findViewById(com.quaralia.app.R.id.et_platform_url),
                key = env.findViewById(com.quaralia.app.R.id.et_platform_key);
        // the current environment is shown
        assertEquals(app.getString(R.string.platform_url), url.getText().toString());
        assertEquals(app.getString(R.string.app_key), key.getText().toString());
        // an app key the server does not know: refused, the current one kept
        name.setText("测试环境");
        key.setText("nobody");
        env.findViewById(com.quaralia.app.R.id.btn_save).performClick();
        AppCalls.await(() -> app.getString(R.string.app_key).equals(info.getAppKey()));
        assertFalse(env.isFinishing());
        key.setText(app.getString(R.string.app_key));
        env.findViewById(com.quaralia.app.R.id.btn_save).performClick();
        AppCalls.await(env::isFinishing);
        assertEquals("测试环境", com.quaralia.core.util.ConfigStorage.INSTANCE.getString("current-env-app-name"));
    }
    @Test
    public void A_L6_knownAccountSignsInWithItsPassword() throws Exception {
        platformJoins();
        android.app.Activity host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        PageRouter.getsInstance().build("/activity/loginpassword").withString("loginid", "zhangsan").withString("phone", "139****5678")
                .withBoolean("isPhone", true).withBoolean("isReliableDevice", true).navigation(host);
        LoginPasswordActivity login = opened(host, LoginPasswordActivity.class);
        assertEquals("zhangsan", ((TextView) login.findViewById(com.quaralia.app.R.id.tv_login_id)).getText().toString());
        TextView password = login.findViewById(com.quaralia.app.R.id.et_password);
        password.setText("Zs@000000");
        login.findViewById(com.quaralia.app.R.id.btn_login).performClick();
        AppCalls.await(() -> shows(login.getWindow().getDecorView(), "用户名或密码错误"));
        assertEquals(null, signedIn());
        // the token service answers a new try within 2 s with the last result: the user types again
        Thread.sleep(2100);
        password.setText("Zs@123456");
        login.findViewById(com.quaralia.app.R.id.btn_login).performClick();
        AppCalls.await(() -> "zhangsan".equals(signedIn()));
    }
    @Test
    public void A_L5_accountAndPasswordLoginOpensTheMainScreen() throws Exception {
        platformJoins();
        // the contact plugin as the start loads it (the user's record after the token)
        com.quaralia.contact.plugin.ApplicationLogic contacts = new com.quaralia.contact.plugin.ApplicationLogic();
        contacts.setApplication(app);
        contacts.onCreate();
        // a page opens the account login by its class (page.openLocal); the screen takes its presenter from the pool
        LoginAccountActivity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
        // the form fades in (about 4 s) before the user types
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ((TextView) login.findViewById(com.quaralia.app.R.id.account_input)).setText("zhangsan");
        ((TextView) login.findViewById(com.quaralia.app.R.id.password_input)).setText("Zs@000000");
        // without the privacy consent nothing is sent
        login.findViewById(com.quaralia.app.R.id.login_button).performClick();
        assertEquals(app.getString(com.quaralia.app.R.string.login_privacy_toast), ShadowToast.getTextOfLatestToast());
        login.findViewById(com.quaralia.app.R.id.privacy_check).performClick();
        login.findViewById(com.quaralia.app.R.id.login_button).performClick();
        AppCalls.await(() -> shows(login.getWindow().getDecorView(), "用户名或密码错误"));
        assertEquals(null, signedIn());
        Thread.sleep(2100);
        ((TextView) login.findViewById(com.quaralia.app.R.id.password_input)).setText("Zs@123456");
        login.findViewById(com.quaralia.app.R.id.login_button).performClick();
        AppCalls.await(login::isFinishing);
        assertEquals("zhangsan", signedIn());
    }
    /** The phone typed on the screen, its image code (read off the server) confirmed: the SMS code the server then sent. */
    static String smsCode(androidx.fragment.app.FragmentActivity screen, String phone) {
        SERVER.store.object("smscodes").remove(phone);
        SERVER.store.object("captchas").remove(phone);
        ((TextView) screen.findViewById(R.id.et_login_phone)).setText(phone);
        screen.findViewById(R.id.btn_sendcode).performClick();
        AppCalls.await(() -> SERVER.store.object("captchas").has(phone)
                && screen.getSupportFragmentManager().findFragmentByTag("codeconfirm_dialog") != null);
        View box = ((CodeConfirmDialog) screen.getSupportFragmentManager().findFragmentByTag("codeconfirm_dialog")).getDialog().getWindow().getDecorView();
        ((TextView) box.findViewById(R.id.et_code)).setText(SERVER.store.object("captchas").get(phone).getAsString());
        box.findViewById(R.id.btn_confirm).performClick();
        AppCalls.await(() -> SERVER.store.object("smscodes").has(phone));
        return SERVER.store.object("smscodes").getAsJsonObject(phone).get("code").getAsString();
    }

    /** The workarea login screen as CommonUtils.goLogin opens it (one-tap login first when the device's number was read). */
    Custom_LoginActivity workareaLogin() {
        PageRouter.init(app, null, new String[] {"entrance"});
        com.quaralia.ui.baseactivity.FrmBaseActivity host = Robolectric.buildActivity(com.quaralia.ui.baseactivity.FrmBaseActivity.class).setup().get();
        com.quaralia.workarea.project.cmcc.CmccQuickLoginHelper.getInstance().init(host);
        com.quaralia.workarea.project.utils.CommonUtils.goLogin(host);
        return opened(app, Custom_LoginActivity.class);
    }

    @Test
    @org.robolectric.annotation.Config(application = com.quaralia.core.application.FrmApplication.class)
    public void A_L1_phoneAndSmsCodeLoginWithImageCaptcha() {
        Custom_LoginActivity login = workareaLogin();
        String code = smsCode(login, "13912345678");
        // the agreement unticked, the keyboard's Go signs nobody in, as 登录 stays disabled (no loading shown)
        ((TextView) login.findViewById(R.id.et_login_code)).setText(code);
        ((TextView) login.findViewById(R.id.et_login_code)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // a wrong SMS code is refused with the server's message, the right one signs in
        login.findViewById(R.id.fl_agreement).performClick();
        ((TextView) login.findViewById(R.id.et_login_code)).setText("000000");
        login.findViewById(R.id.btn_login).performClick();
        // shown (the send's own toast, 验证码已发送, may come after it: the code was read off the server before the
        // screen had its answer)
        AppCalls.await(() -> ShadowToast.showedToast("验证码错误或已失效"));
        ((TextView) login.findViewById(R.id.et_login_code)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        AppCalls.await(login::isFinishing);
        assertEquals("zhangsan", signedIn());
    }

    @Test
    @org.robolectric.annotation.Config(application = com.quaralia.core.application.FrmApplication.class)
    public void A_L1_governmentServiceAppSignsInByItsTicket() throws Exception {
        com.quaralia.host.AppHost.installGovernmentServiceApp(app);
        JsonObject zhangsan = LoginEndpoints.userBy(SERVER, "loginid", "zhangsan");
        zhangsan.addProperty("jszwfwid", "zw-0001");
        try {
            Custom_LoginActivity login = workareaLogin();
            login.findViewById(R.id.fl_agreement).performClick();
            login.findViewById(R.id.btn_zwfw).performClick();
            // the link opens the installed app's page, whose ticket comes back to the login (type 902)
            Intent link = shadowOf(app).getNextStartedActivity();
            String page = link.resolveActivity(app.getPackageManager()).getClassName();
            Robolectric.buildActivity(Class.forName(page).asSubclass(android.app.Activity.class), link).setup();
            AppCalls.await(login::isFinishing);
            assertEquals("zhangsan", signedIn());
            // the user's info carries the IM's id of the user (the IM is on for them)
            AppCalls.await(() -> "1001".equals(ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("sequenceid")));
        } finally {
            zhangsan.remove("jszwfwid");
        }
    }

    @Test
    @org.robolectric.annotation.Config(application = com.quaralia.core.application.FrmApplication.class)
    public void A_L1_governmentServiceLoginListensForItsAnswerOnAndroid14() {
        com.quaralia.host.AppHost.installGovernmentServiceApp(app);
        Custom_LoginActivity login = workareaLogin();
        login.findViewById(R.id.fl_agreement).performClick();
        // Android 14 (the app targets 34) refuses a receiver of other apps' broadcasts that does not say it takes them
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        try {
            login.findViewById(R.id.btn_zwfw).performClick();
        } finally {
            System.clearProperty("robolectric.validateReceiverExportFlags");
        }
        assertEquals("jszwfw", shadowOf(app).getNextStartedActivity().getScheme());
    }

    @Test
    @org.robolectric.annotation.Config(application = com.quaralia.core.application.FrmApplication.class)
    public void A_L1_eLicenceLoginFindsNoWeChat() {
        Custom_LoginActivity login = workareaLogin();
        login.findViewById(R.id.fl_agreement).performClick();
        login.findViewById(R.id.btn_dzdjz).performClick();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @org.robolectric.annotation.Config(application = com.quaralia.core.application.FrmApplication.class)
    public void A_L3_registerByPhoneSignsTheNewUserIn() {
        Custom_LoginActivity login = workareaLogin();
        login.findViewById(R.id.btn_register).performClick();
        Custom_RegisterActivity register = opened(app, Custom_RegisterActivity.class);
        try {
            ((TextView) register.findViewById(R.id.et_login_code)).setText(smsCode(register, "13600001234"));
            // the agreement unticked, 注册 stays disabled: a finger on it sends nothing (no loading shown), nor does the keyboard's Go
            com.quaralia.host.AppHost.tap(register.getWindow().getDecorView(), "btn_register");
            ((TextView) register.findViewById(R.id.et_login_code)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
            assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
            register.findViewById(R.id.fl_agreement).performClick();
            register.findViewById(R.id.btn_register).performClick();
            AppCalls.await(register::isFinishing);
            assertEquals("13600001234", signedIn());
            // the new user is answered as the store's users are: the portal's unread count, their departments
            AppCalls.await(() -> !ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("natureuserguid").isEmpty());
            assertEquals(1, com.quaralia.workarea.api.SzRequestApi.getPortalMessageCount("").blockingFirst().getStatus().getCode());
            assertEquals(1, com.quaralia.contact.rest.ContactClient.getSecondOuListV8().blockingFirst().getStatus().getCode());
        } finally {
            SERVER.store.array("users").remove(LoginEndpoints.userBy(SERVER, "mobile", "13600001234"));
        }
    }

    @Test
    @org.robolectric.annotation.Config(application = com.quaralia.core.application.FrmApplication.class)
    public void A_L4_oneTapLoginOfAnUnboundNumberBindsAPhoneFirst() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13600005678");
        Custom_LoginActivity login = workareaLogin();
        // the one-tap token's number has no user: the refusal's binding token opens the bind page
        Custom_BindPhoneActivity bind = opened(login, Custom_BindPhoneActivity.class);
        try {
            ((TextView) bind.findViewById(R.id.et_login_code)).setText(smsCode(bind, "13600005678"));
            bind.findViewById(R.id.btn_bind).performClick();
            AppCalls.await(bind::isFinishing);
            shadowOf(login).receiveResult(bind.getIntent(), shadowOf(bind).getResultCode(), null);
            assertTrue(login.isFinishing());
            assertEquals("13600005678", signedIn());
        } finally {
            SERVER.store.array("users").remove(LoginEndpoints.userBy(SERVER, "mobile", "13600005678"));
        }
    }
}
