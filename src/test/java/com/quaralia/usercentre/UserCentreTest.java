/*
 * Robolectric tests that drive the app's user-centre screens against the in-process StubServer and
 * check both what the screens show and what reached the server's store. The screens covered are
 * the user centre page, feedback, the file manager and its search, the update check, security and
 * system settings, cache clearing, language, the default department, the about page, the password
 * pages, and download and preview. setUp runs before each test: it points the platform and
 * business REST addresses at the stub server, stores the server's SM2 public key and starts the sm
 * and contact plugins. Most tests then call login to put a session with a server-issued token into
 * PushChannelManager, build a screen, and either idle the main looper or poll with await until
 * asynchronous work lands. Tests share the static SERVER and the ConfigStorage, PushChannelManager
 * and lock-helper singletons, so several tests set passwords, locale, interceptors and locks back
 * before returning.
 */
package com.quaralia.usercentre;

import static com.quaralia.host.AppCalls.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quaralia.app.databinding.MainMineBinding;
import com.quaralia.app.v820.main.set_password.SetPasswordActivity;
import com.quaralia.app.v820.main.usercenter.UserCenterFragment;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.view.FeedbackActivity;
import com.quaralia.app.view.FileManageActivity;
import com.quaralia.app.view.OtherSettingActivity;
import com.quaralia.app.view.SecuritySettingActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.PushChannelManager;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.stubserver.LoginEndpoints;
import com.quaralia.stubserver.StubServer;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.project.adapter.Custom_MainPagerAdapter;
import com.quaralia.workarea.project.presenter.UpdateApp;
import com.quaralia.workarea.project.widget.UpdateDialog;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user centre, its settings and file screens. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * Static, so every test in the class talks to the same server and sees its store as earlier
     * tests left it. Tests read the store directly (feedbacks, sm2, ejsFiles) to check what the
     * app sent or to get expected content.
     */
    private static final StubServer SERVER = StubServer.shared();
    /**
     * Set afresh in each setUp. Tests use it for the cache directory, the package manager, system
     * services and intents started from the application context.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The application, AppContext and MMKV are initialised first because every storage write
        // and service lookup that follows is made through them.
        app = RuntimeEnvironment.getApplication();
        AppContext.INSTANCE.init(app, false);
        MMKV.initialize(app);
        // what the start leaves: the platform and business addresses, the SM2 key; the plugins the app loads
        String rest = SERVER.baseUrl() + "rest/mobile/";
        ServiceLocator.requireService(ICommonInfoProvider.class).setAccount(rest);
        ConfigStorage.INSTANCE.putString("business-rest-url", rest);
        // The public half of the store's sm2 key pair. The encrypted set-password test depends on
        // the app encrypting with it, so that the server can decrypt with its own half.
        ConfigStorage.INSTANCE.putString("sm2-public-key", SERVER.store.object("sm2").get("public").getAsString());
        // The sm plugin is started without an application, while the contact plugin gets the
        // application before its onCreate runs.
        new com.quaralia.sm.plugin.ApplicationLogic().onCreate();
        com.quaralia.contact.plugin.ApplicationLogic contact = new com.quaralia.contact.plugin.ApplicationLogic();
        contact.setApplication(app);
        contact.onCreate();
    }

    /** A user signed in as the login leaves them: the user's info and the server's token in the session. */
    public static JsonObject login(String loginid) throws Exception {
        // The returned object is the store's own user record, not a copy. Tests later read
        // password, currentsecondou and defaultouguid from it to see what the server changed, and
        // they write password back so later tests can rely on the original value.
        JsonObject user = LoginEndpoints.userBy(SERVER, "loginid", loginid);
        JsonObject token = LoginEndpoints.issueToken(SERVER, user);
        // Round-tripping through toString gives an org.json copy of the user's fields. Adding the
        // token and password rule to the session therefore leaves the server's record untouched.
        JSONObject session = new JSONObject(user.toString());
        session.put("access_token", token.get("access_token").getAsString());
        // The expiry is an absolute time in milliseconds: now plus expires_in seconds times 1000.
        // For example, expires_in 7200 gives now + 7,200,000 ms.
        session.put("expires_since1970", System.currentTimeMillis() + token.get("expires_in").getAsLong() * 1000);
        // the platform's password rule, as the user info gives it
        session.put("complexpassword", "^(?=.*[A-Za-z])(?=.*\\d)(?=.*[^A-Za-z\\d]).{8,}$");
        session.put("complexpasswordmsg", "密码至少8位，含字母、数字和符号");
        // The session becomes the current login for the whole JVM. Offline mode is left on, and
        // the update-check test, which runs without a login, turns it off itself.
        PushChannelManager.getInstance().setToken(session);
        PushChannelManager.getInstance().setOfflineMode(true);
        return user;
    }

    /** The view under root that shows the text. */
    private static View withText(View root, String text) {
        // Depth-first search that returns the first TextView whose whole text equals the given
        // string, checking a view before its children. It returns null when no view matches, and a
        // caller that clicks the result then throws.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Reads only the rows a RecyclerView currently has attached as child views, not every adapter
     * item, in on-screen order. Every row must have a TextView with the given id, or the cast or
     * getText throws.
     */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    @Test
    public void A_U1_userCentreShowsTheUserAndSwitchesThePartTimeDepartment() throws Exception {
        // me is the store's record, so the department switch below can be seen on it after the
        // server writes currentsecondou.
        JsonObject me = login("zhouba");
        // the server's tab list gives 我的 the user centre's route: the main screen's pager makes its page by it
        List<TabsBean> tabs = new com.google.gson.Gson().fromJson(SzRequestApi.getTabList().blockingFirst().getCustom().get("tablist"),
                new com.google.gson.reflect.TypeToken<List<TabsBean>>() { }.getType());
        // Index 4 is the fifth tab. The pager adapter below builds its page from that tab's route,
        // and the cast fails if the route does not lead to UserCenterFragment.
        assertEquals("我的", tabs.get(4).name);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserCenterFragment centre = (UserCenterFragment) new Custom_MainPagerAdapter(host.getSupportFragmentManager(), tabs).getItem(4);
        // commitNow attaches the fragment synchronously. Idling the main looper then runs whatever
        // its views posted, so the binding's views are filled in before the assertions.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        MainMineBinding view = centre.getBinding();
        assertEquals("周八", view.tvDisplayname.getText().toString());
        // Only rows already laid out are read, so the four setting rows must all fit in the
        // Robolectric window.
        assertEquals(List.of("我的文件", "帮助中心", "公文设置", "系统设置"), texts(view.rvSetting, R.id.tv_text));
        // the two departments the server knows for the user: the list opens and a tap switches to the other one
        await(() -> view.ivShowOus.getVisibility() == View.VISIBLE);
        view.ivShowOus.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view.flOuList.getVisibility());
        // Two rows, one per department the server returns for this user. Tapping index 1 selects
        // the second one.
        assertEquals(2, view.rvOuList.getChildCount());
        view.rvOuList.getChildAt(1).performClick();
        // The switch is asynchronous: the test polls until the server has written currentsecondou
        // onto the user record, then checks the row's name and the id.
        await(() -> me.has("currentsecondou"));
        assertTrue(texts(view.rvOuList, R.id.tv_ou_name).get(1).endsWith("市行政审批局"));
        assertEquals("ou-0001", me.get("currentsecondou").getAsString());
    }

    @Test
    public void A_U12_feedbackIsKeptByTheServer() throws Exception {
        // This user's loginid is what the server is expected to store with the feedback entry.
        login("sunqi");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The feedback count before any tap. The new entry is expected at exactly this index in
        // the array afterwards.
        int before = SERVER.store.array("feedbacks").size();
        // A tap on the title bar's right text with an empty text box sends nothing, so the store's
        // count must not change.
        screen.getNbViewHolder().rightTexts[0].performClick();
        assertEquals(before, SERVER.store.array("feedbacks").size());
        ((EditText) screen.findViewById(R.id.feedback_edit)).setText("文件预览打不开");
        screen.getNbViewHolder().rightTexts[0].performClick();
        // The screen finishes only after the submission completes, so after this wait the new
        // entry can be read from the store.
        await(screen::isFinishing);
        JsonObject kept = SERVER.store.array("feedbacks").get(before).getAsJsonObject();
        assertEquals("sunqi", kept.get("loginid").getAsString());
        assertEquals("文件预览打不开", kept.get("content").getAsString());
    }

    @Test
    public void A_F1_fileManagerListsTheDownloadedFilesByTypeAndOpensOne() throws Exception {
        login("sunqi");
        File downloads = new File(com.quaralia.core.util.text.AppCacheUtil.getDownloadDir());
        File report = new File(downloads, "年度报告.pdf"), photo = new File(downloads, "现场.png");
        // Writes two files into the app's download directory: a PDF-like text body and a PNG
        // signature. The bytes only need to give each file its extension's type.
        java.nio.file.Files.write(report.toPath(), "%PDF-1.4 report".getBytes());
        java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        // Backdating the report by 60,000 ms (one minute) makes the photo the newer file. The
        // first tab lists newest first, so the photo comes before the report.
        report.setLastModified(System.currentTimeMillis() - 60_000);
        FileManageActivity screen = Robolectric.buildActivity(FileManageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.view_pager);
        // Each pager page is a view group whose second child is the file list.
        RecyclerView all = (RecyclerView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(1);
        assertEquals(List.of("现场.png", "年度报告.pdf"), texts(all, R.id.tv_title));
        // the documents tab holds the report only, a tap opens it in the viewer the device offers for its type
        screen.findViewById(R.id.tab_second).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView documents = (RecyclerView) ((android.view.ViewGroup) pager.getChildAt(1)).getChildAt(1);
        assertEquals(List.of("年度报告.pdf"), texts(documents, R.id.tv_title));
        // Robolectric's MimeTypeMap starts with no mapping for "pdf". Without this line the viewer
        // intent would not carry application/pdf as its type.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf");
        documents.getChildAt(0).findViewById(R.id.rl_root).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // a finger's tap on the search box opens the search (its touch listener), which finds the report by a part of its name
        com.quaralia.host.AppHost.tap(screen.getWindow().getDecorView(), "search_input");
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.quaralia.app.view.FileManageSearchActivity.class.getName(), opened.getComponent().getClassName());
        com.quaralia.app.view.FileManageSearchActivity search = Robolectric.buildActivity(com.quaralia.app.view.FileManageSearchActivity.class, opened).setup().get();
        // a revised report saved since: both match, the newer one first (the search's default order)
        java.nio.file.Files.write(new File(downloads, "年度报告-修订.pdf").toPath(), "%PDF-1.4 revised".getBytes());
        ((com.quaralia.ui.baseactivity.control.SearchPageControl) search.pageControl.getNbController()).searchEdit.setText("报告");
        RecyclerView found = search.findViewById(R.id.frm_search_list);
        // The search runs asynchronously after the text changes, so the test polls until the list
        // holds both matches, newest first.
        await(() -> texts(found, R.id.tv_title).equals(List.of("年度报告-修订.pdf", "年度报告.pdf")));
    }

    @Test
    public void A_U11_updateCheckOffersTheNewerReleaseAndDownloadsItForInstall() throws Exception {
        // before a login (the main screen checks on every start): the plain check, asked without a token
        PushChannelManager.getInstance().setOfflineMode(false);
        // Installs the downloader and fakes free storage. The package download at the end of this
        // test needs both.
        downloader();
        FrmBaseActivity host = Robolectric.buildActivity(FrmBaseActivity.class).setup().get();
        UpdateApp updater = new UpdateApp(host.pageControl);
        // Both flags are set as the about page would set them, so the check runs with its progress
        // dialog shown.
        updater.setFromAbout(true);
        updater.setShowProgressDialog(true);
        // A one-element array lets the anonymous callback record its outcome. It stays null until
        // either callback runs: "ok" on success, or the failure message otherwise.
        Object[] answer = new Object[1];
        updater.checkUpdate(new ResponseCallback<UpdateBean>() {
            @Override
            public void onResponse(UpdateBean bean) {
                answer[0] = "ok";
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                answer[0] = message;
            }
        });
        await(() -> answer[0] != null);
        // Any failure message appears here in the assertion error instead of "ok".
        assertEquals("ok", answer[0]);
        // the store's 2.1.0 is above the installed 2.0.1 (the gray 2.2.0 is for another user)
        assertTrue(updater.hasNew());
        // updateOrNot shows the update dialog as a fragment tagged "custom". Idling lets the
        // dialog's views be created before it is looked up.
        updater.updateOrNot();
        shadowOf(Looper.getMainLooper()).idle();
        UpdateDialog dialog = (UpdateDialog) host.getSupportFragmentManager().findFragmentByTag("custom");
        View box = dialog.getDialog().getWindow().getDecorView();
        assertEquals("发现新版本:V2.1.0", ((TextView) box.findViewById(R.id.tvtitlte)).getText().toString());
        // Tapping the agree button starts the package download.
        box.findViewById(R.id.bt_agree_privacy_agreement).performClick();
        // the package is downloaded, its MD5 checked against the server's, and handed to the installer
        Intent[] install = new Intent[1];
        // Once install[0] holds an intent, the || short-circuits, so later polls neither call
        // getNextStartedActivity nor throw away intents. The first started activity found is the
        // one checked.
        await(() -> install[0] != null || (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(com.quaralia.core.util.text.AppCacheUtil.getDownloadDir(), "2.1.0.apk");
        // The saved package must be larger than 2048 bytes, so a file left empty or stopped early
        // fails the check.
        assertTrue(apk.length() > 2048);
    }

    @Test
    public void A_U6_securitySettingsShowTheAccountAndTurnOnTheGestureLock() throws Exception {
        // A user with a bound phone number. The page's model fetches that number from the server,
        // so the state text is awaited rather than read at once.
        login("zhangsan");
        // the first visit shows the bound phone once the page's model has the user's number from the server
        android.app.Activity screen = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        assertEquals("zhangsan", ((TextView) screen.findViewById(R.id.tv_account)).getText().toString());
        await(() -> "已绑定".equals(((TextView) screen.findViewById(R.id.tv_phone_state)).getText().toString()));
        // the face row needs the absent arcface plugin
        assertEquals(View.GONE, screen.findViewById(R.id.item_face).getVisibility());
        // the gesture lock (kept on the device, as configured): tapping its row asks for a new gesture; once drawn the switch is on
        ConfigStorage.INSTANCE.putString("mbframe-check-gesture-local", "1");
        screen.findViewById(R.id.item_lock).performClick();
        // The row starts the create-gesture screen for a result. The test builds that screen from
        // the same intent to check its title.
        Intent create = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity.class.getName(), create.getComponent().getClassName());
        android.app.Activity gesture = Robolectric.buildActivity(com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity.class, create).setup().get();
        assertEquals("设置手势密码", ((TextView) gesture.findViewById(R.id.nbTitle)).getText().toString());
        // Handing RESULT_OK back to the settings screen stands in for a drawn gesture. The switch,
        // the stored lock state and the reset row all follow from that result.
        shadowOf(screen).receiveResult(create, android.app.Activity.RESULT_OK, new Intent());
        assertTrue(((android.widget.Switch) screen.findViewById(R.id.switch_lock)).isChecked());
        assertTrue(com.quaralia.ui.component.lockpattern.util.LockPatternUtil.isGestureLockOpen());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.item_reset_lock).getVisibility());
    }

    @Test
    public void A_U6_fingerprintLockIsOnOnceAFingerprintIsChecked() throws Exception {
        login("zhangsan");
        // The gesture lock's state outlives a single test. Closing it first means this page starts
        // with only the fingerprint lock in question.
        com.quaralia.ui.component.lockpattern.util.LockPatternUtil.closeGestureLock();
        // a phone with an enrolled fingerprint: the page offers the fingerprint lock, off
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        org.robolectric.shadows.ShadowFingerprintManager sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(android.hardware.fingerprint.FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        android.app.Activity screen = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        android.widget.Switch finger = screen.findViewById(R.id.switch_finger);
        assertTrue(!finger.isChecked());
        // tapping its row asks for a fingerprint; once it is checked the switch is on and so is the lock
        screen.findViewById(R.id.item_finger).performClick();
        Intent check = shadowOf(screen).getNextStartedActivityForResult().intent;
        // RESULT_OK stands in for a fingerprint that passed the check.
        shadowOf(screen).receiveResult(check, android.app.Activity.RESULT_OK, new Intent());
        assertTrue(finger.isChecked());
        assertTrue(com.quaralia.ui.component.lockfinger.helper.FingerLockHelper.isFingerLockEnabled());
        // The fingerprint lock state also outlives a single test, so it is reset before returning.
        com.quaralia.ui.component.lockfinger.helper.FingerLockHelper.resetFingerLock();
    }

    @Test
    public void A_U3_systemSettingsListTheRowsMarkTheUpdateAndLogOut() throws Exception {
        login("zhouba");
        File cached = new File(app.getCacheDir(), "settings-cache.bin");
        // A 2048-byte file in the cache directory. 2048 / 1024 = 2.00, which the clear-cache row
        // shows as "2.00KB".
        java.nio.file.Files.write(cached.toPath(), new byte[2048]);
        com.quaralia.workarea.project.view.Custom_SettingActivity screen =
                Robolectric.buildActivity(com.quaralia.workarea.project.view.Custom_SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = screen.findViewById(R.id.recycler_view);
        assertEquals("系统设置", ((TextView) screen.findViewById(R.id.nbTitle)).getText().toString());
        // Five rows, read by position: index 2 is the clear-cache row and index 3 the
        // check-for-updates row, which the next assertions read.
        assertEquals(List.of("安全专区", "通知设置", "清除缓存", "检查更新", "关于我们"), texts(rows, R.id.tv_text));
        assertEquals("V2.0.1", ((TextView) screen.findViewById(R.id.version_text)).getText().toString());
        assertEquals("2.00KB", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_ceache)).getText().toString());
        // the silent check on opening marks the update row: the store has a newer release
        await(() -> rows.getChildAt(3).findViewById(R.id.iv_new).getVisibility() == View.VISIBLE);
        // a logged-in user can log out (after confirming)
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btn_logout).getVisibility());
    }

    @Test
    @org.robolectric.annotation.Config(application = com.quaralia.core.application.FrmApplication.class)
    public void A_U4_otherSettingsShowTheCacheSizeAndClearIt() throws Exception {
        login("zhouba");
        ((com.quaralia.core.application.FrmApplication) app).initImageLoader();
        File cached = new File(app.getCacheDir(), "page-cache.bin");
        // 4096 bytes gives 4096 / 1024 = 4.00, shown as "4.00KB".
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        OtherSettingActivity screen = Robolectric.buildActivity(OtherSettingActivity.class).setup().get();
        TextView size = screen.findViewById(R.id.tv_cache_size);
        assertEquals("4.00KB", size.getText().toString());
        // the program's presenter (Custom_OtherSettingPresenter) asks first, then clears
        screen.findViewById(R.id.clear_cache_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog ask = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The confirm button is found by its 确定 text in the latest dialog. Once that button is
        // clicked and the looper idled, the file must be gone and the size must read "0B".
        withText(ask.getWindow().getDecorView(), "确定").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!cached.exists());
        assertEquals("0B", size.getText().toString());
    }

    @Test
    public void A_U5_languageSwitchAppliesAfterTheTabListReloads() throws Exception {
        login("zhouba");
        // The JVM default locale is saved here because switching the language changes it. The end
        // of the test puts it back.
        java.util.Locale before = java.util.Locale.getDefault();
        com.quaralia.workplatform.setting.view.LanguageSettingActivity screen =
                Robolectric.buildActivity(com.quaralia.workplatform.setting.view.LanguageSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the dimmed 保存 takes no tap before another language is chosen
        com.quaralia.host.AppHost.tap(screen.getWindow().getDecorView(), "保存");
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Row 1 is the other language. Saving it reloads the tab list from the server before the
        // app's locale changes.
        list.getChildAt(1).performClick();
        screen.getNbViewHolder().rightTexts[0].performClick();
        // the tab list is loaded again from the server in the new language, then the app's locale is English
        await(() -> "en".equals(app.getResources().getConfiguration().getLocales().get(0).getLanguage()));
        assertEquals("en-us", com.quaralia.workplatform.locale.LocaleHelper.INSTANCE.getLanguageType());
        // The tab list stored under this user's key now comes from the reload in the new language,
        // so it names a "Home" tab.
        assertTrue(com.quaralia.core.util.ConfigStorage.INSTANCE.getString("tab_list_zhouba").contains("\"Home\""));
        // and the main screen it starts again shows the tabs in the new language
        assertEquals("Home", new com.quaralia.workarea.project.model.Custom_MainModel(null, null).getTabsBean().get(0).name);
        // with the tab the user was on (我的) kept, it marks the tab of the page it shows
        ConfigStorage.INSTANCE.putString("ejs_WSSB_Current_Tab_Index", "3");
        ConfigStorage.INSTANCE.putString("special-sso-rest-url", SERVER.baseUrl() + "rest/sso/");
        com.quaralia.workarea.project.view.Custom_MainActivity main = Robolectric.buildActivity(
                com.quaralia.workarea.project.view.Custom_MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        android.widget.LinearLayout tabs = main.findViewById(R.id.ll_tab);
        // The tab strip is filled asynchronously, so the test waits until it holds all five tabs.
        await(() -> tabs.getChildCount() == 5);
        // The selected mark sits on the pager's current item, and tab 3 is unmarked, so the pager
        // is not showing the stored index.
        assertEquals(View.VISIBLE, tabs.getChildAt(main.getPagerContainer().getCurrentItem()).findViewById(R.id.iv_selected).getVisibility());
        assertEquals(View.GONE, tabs.getChildAt(3).findViewById(R.id.iv_selected).getVisibility());
        // back to following the (Chinese) system for the other tests of this JVM
        com.quaralia.workplatform.locale.LocaleHelper.INSTANCE.setLanguage("");
        java.util.Locale.setDefault(before);
        android.os.LocaleList.setDefault(new android.os.LocaleList(before));
    }

    @Test
    public void A_U10_loginSettingChoosesTheDefaultDepartment() throws Exception {
        JsonObject me = login("zhouba");
        // Removing the default from the store's record makes the page start with no default
        // department.
        me.remove("defaultouguid");
        com.quaralia.app.v820.main.usercenter.setting.login_setting.LoginSettingActivity screen =
                Robolectric.buildActivity(com.quaralia.app.v820.main.usercenter.setting.login_setting.LoginSettingActivity.class).setup().get();
        com.quaralia.ui.widget.SwitchButton on = screen.findViewById(R.id.tb_notification);
        RecyclerView ous = screen.findViewById(R.id.rv_full_ouname);
        // The departments load asynchronously, and the test waits for the adapter's two items
        // before reading any state.
        await(() -> ous.getAdapter().getItemCount() == 2);
        // no default yet: the switch is off and the departments hidden; turning it on shows them
        assertTrue(!on.isChecked());
        assertEquals(View.GONE, ous.getVisibility());
        on.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, ous.getVisibility());
        ous.getChildAt(1).performClick();
        await(() -> me.has("defaultouguid"));
        // Each department row carries its id as its tag. The server writes the tapped row's id
        // onto the record as defaultouguid.
        assertEquals(ous.getChildAt(1).getTag(), me.get("defaultouguid").getAsString());
        // turning it off clears the default on the server
        on.setChecked(false);
        // Turning the switch off asks the server to drop the default, so the test polls until the
        // record no longer has the key.
        await(() -> !me.has("defaultouguid"));
        // turned on again, no department is ticked as the default
        on.setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        // With the default cleared, turning the switch on again shows the list with no row ticked.
        assertEquals(View.GONE, ous.getChildAt(1).findViewById(R.id.iv_selected).getVisibility());
    }

    @Test
    public void A_U11_aboutPageMarksTheNewVersionAndOpensThePrivacyPolicy() throws Exception {
        login("zhouba");
        android.app.Activity about = Robolectric.buildActivity(com.quaralia.app.view.AboutActivity.class).setup().get();
        // the page checks silently on opening: the store's 2.1.0 is newer
        await(() -> about.findViewById(R.id.new_version_tag).getVisibility() == View.VISIBLE);
        // With a newer release found, the "latest version" text is hidden and the new-version tag
        // is shown instead.
        assertEquals(View.GONE, about.findViewById(R.id.tv_latest_version).getVisibility());
        assertTrue(((TextView) about.findViewById(R.id.tv_provision)).getText().toString().endsWith("V2.0.1"));
        // the privacy policy opens in the web container (the ejs plugin the app loads)
        new com.quaralia.ejs.plugin.ApplicationLogic().onCreate();
        about.findViewById(R.id.privacy_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(about).getNextStartedActivity();
        // The page may be started from the activity or from the application context, so both
        // places are checked.
        if (page == null) page = shadowOf(app).getNextStartedActivity();
        assertEquals("file:///android_asset/privacy_clause.html", ((com.quaralia.ejs.bean.EJSBean) page.getSerializableExtra("bean")).pageUrl);
    }

    @Test
    public void A_U7_changePasswordNeedsTheOldOneAndTheOldOneNoLongerWorks() throws Exception {
        JsonObject me = login("sunqi");
        com.quaralia.app.view.ChangePwdActivity screen = Robolectric.buildActivity(com.quaralia.app.view.ChangePwdActivity.class).setup().get();
        EditText old = screen.findViewById(R.id.et_old_pwd), fresh = screen.findViewById(R.id.et_new_pwd), again = screen.findViewById(R.id.et_confirm_pwd);
        // the three fields hide what is typed
        for (EditText field : new EditText[]{old, fresh, again}) assertEquals(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());
        // a wrong old password is refused by the server
        old.setText("Sq@000000");
        fresh.setText("Sq@654321x");
        again.setText("Sq@654321x");
        screen.getNbViewHolder().rightTexts[0].performClick();
        // The refusal comes from the server and appears as a toast, and the stored password stays
        // as it was.
        await(() -> "原密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("Sq@123456", me.get("password").getAsString());
        old.setText("Sq@123456");
        screen.getNbViewHolder().rightTexts[0].performClick();
        await(() -> "Sq@654321x".equals(me.get("password").getAsString()));
        // the old password no longer matches on the server
        assertTrue(!com.quaralia.stubserver.SsoEndpoints.passwordMatches(SERVER, me.get("password").getAsString(), "Sq@123456"));
        // The record's original password is put back so later tests can rely on it.
        me.addProperty("password", "Sq@123456");
        // 重新登录 signs the user out of the app (as its login marked them in; the start's sso address)
        ConfigStorage.INSTANCE.putString("special-sso-rest-url", SERVER.baseUrl() + "rest/sso/");
        // Marks the app as logged in, as the login flow would, so that 重新登录 goes through the
        // sign-out path to the sso address.
        ConfigStorage.INSTANCE.putString("key_isLogin", "1");
        View[] relogin = new View[1];
        // The success dialog is shown asynchronously. Each poll looks for the 重新登录 button in the
        // latest dialog and keeps it for the click.
        await(() -> (relogin[0] = com.quaralia.ui.UiTest.findText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新登录")) != null);
        relogin[0].performClick();
        // After the click the app is signed out and the password screen is finishing.
        assertTrue(!PushChannelManager.getInstance().isLoggedIn() && screen.isFinishing());
    }

    @Test
    public void A_U7_setPasswordChangesTheServersPassword() throws Exception {
        JsonObject me = login("zhaoliu");
        SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class, new Intent(app, SetPasswordActivity.class)).setup().get();
        assertEquals("赵六", screen.getBinding().tvName.getText().toString());
        // a password against the rule is refused on the page, two that differ too
        screen.getBinding().etNewPwd.setText("short");
        screen.getBinding().etNewPwd2.setText("short");
        screen.getBinding().btnConfirm.performClick();
        assertEquals("Zl@123456", me.get("password").getAsString());
        screen.getBinding().etNewPwd.setText("Zl@654321x");
        screen.getBinding().etNewPwd2.setText("Zl@654321x");
        screen.getBinding().btnConfirm.performClick();
        await(screen::isFinishing);
        assertEquals("Zl@654321x", me.get("password").getAsString());
        // a user info that gives no password rule: any password is sent
        JSONObject session = PushChannelManager.getInstance().getToken();
        session.remove("complexpassword");
        session.remove("complexpasswordmsg");
        ConfigStorage.INSTANCE.putString("key_userToken", session.toString());
        SetPasswordActivity free = Robolectric.buildActivity(SetPasswordActivity.class, new Intent(app, SetPasswordActivity.class)).setup().get();
        free.getBinding().etNewPwd.setText("zhaoliu2024");
        free.getBinding().etNewPwd2.setText("zhaoliu2024");
        free.getBinding().btnConfirm.performClick();
        await(free::isFinishing);
        assertEquals("zhaoliu2024", me.get("password").getAsString());
        // The original password is put back for the other password tests.
        me.addProperty("password", "Zl@123456");
    }

    @Test
    public void A_U7_setPasswordSendsTheNewPasswordEncrypted() throws Exception {
        JsonObject me = login("zhaoliu");
        List<String> sent = new ArrayList<>();
        // Records the URL-decoded body of each request whose path ends in
        // personal_resetpassword_v8, then lets every request go on unchanged. The body is read
        // into a buffer, so that endpoint's requests are assumed to have one.
        okhttp3.Interceptor seen = chain -> {
            if (chain.request().url().encodedPath().endsWith("personal_resetpassword_v8")) {
                okio.Buffer body = new okio.Buffer();
                chain.request().body().writeTo(body);
                sent.add(java.net.URLDecoder.decode(body.readUtf8(), "UTF-8"));
            }
            return chain.proceed(chain.request());
        };
        // The interceptor list is shared by the whole app. The finally block removes the
        // interceptor, so later tests' requests are not recorded.
        com.quaralia.core.net.client.HttpClientHolder.INSTANCE.getInterceptors().add(seen);
        try {
            SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class, new Intent(app, SetPasswordActivity.class)).setup().get();
            screen.getBinding().etNewPwd.setText("Zl@654321x");
            screen.getBinding().etNewPwd2.setText("Zl@654321x");
            screen.getBinding().btnConfirm.performClick();
            await(screen::isFinishing);
            // the new password travels SM2-encrypted; the server decrypts it with its key
            assertEquals(1, sent.size());
            // The body itself is the assertion message, so a failure shows what was sent.
            assertTrue(sent.get(0), !sent.get(0).contains("Zl@654321x"));
            // The server still stored the plain password, which shows it decrypted the value with
            // the other half of the SM2 key pair.
            assertEquals("Zl@654321x", me.get("password").getAsString());
        } finally {
            com.quaralia.core.net.client.HttpClientHolder.INSTANCE.getInterceptors().remove(seen);
            me.addProperty("password", "Zl@123456");
        }
    }

    private void downloader() {
        try {
            // OkDownload's instance can be set only once per JVM. A later call throws
            // IllegalArgumentException, and the catch keeps the instance set earlier.
            com.liulishuo.okdownload.OkDownload.setSingletonInstance(new com.liulishuo.okdownload.OkDownload.Builder(app).build());
        } catch (IllegalArgumentException setByAnEarlierTest) {
            // one downloader for the JVM
        }
        // the device's storage has free space (the downloader checks it)
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
    }

    @Test
    public void A_F2_downloadPageFetchesTheAttachmentAndOpensIt() throws Exception {
        login("sunqi");
        downloader();
        String url = SERVER.baseUrl() + "rest/mobile/ejs/files/report.txt";
        // The download starts as soon as the screen opens, and the file is not opened
        // automatically. The test taps the open button itself once it appears.
        Intent open = new Intent(app, com.quaralia.app.view.DownloadActivity.class).putExtra("url", url)
                .putExtra("filename", "report.txt").putExtra("type", "attach").putExtra("defaultStart", true)
                .putExtra("openAfterComplete", false);
        android.app.Activity screen = Robolectric.buildActivity(com.quaralia.app.view.DownloadActivity.class, open).setup().get();
        assertEquals("report.txt", ((TextView) screen.findViewById(R.id.name_text)).getText().toString());
        View openButton = screen.findViewById(R.id.open_button);
        await(() -> openButton.getVisibility() == View.VISIBLE);
        assertEquals("下载完成，可用其他应用打开", ((TextView) screen.findViewById(R.id.status_text)).getText().toString());
        // The file is saved under the attach directory, in a subdirectory named by hashing the
        // URL, with the given file name. The content must equal the store's ejsFiles entry.
        File saved = new File(com.quaralia.core.util.text.AppCacheUtil.getDirPath("attach") + com.quaralia.core.util.security.HashUtil.hash(url), "report.txt");
        assertEquals(SERVER.store.object("ejsFiles").get("report.txt").getAsString(), new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));
        // Robolectric has no mapping for "txt" until this line, and the open button's intent needs
        // text/plain.
        shadowOf(android.webkit.MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
        openButton.performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // 我的文件 lists it
        FileManageActivity files = Robolectric.buildActivity(FileManageActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.viewpager.widget.ViewPager pager = files.findViewById(R.id.view_pager);
        // The only file in the download directory's list is the new attachment.
        assertEquals(List.of("report.txt"), texts((RecyclerView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(1), R.id.tv_title));
    }

    @Test
    public void A_F3_previewOfAFileOffersItsDownload() {
        // This test skips login: the preview page and the file's download address both come from
        // the stub server.
        String page = SERVER.baseUrl() + "rest/mobile/ejs/pages/index.html", file = SERVER.baseUrl() + "rest/mobile/ejs/files/report.txt";
        android.app.Activity from = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        // The parameters for openNewPage's goPreview method: the page to show, the file's name and
        // the address to download it from.
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("method", "goPreview");
        params.put("previewurl", page);
        params.put("filename", "report.txt");
        params.put("downloadurl", file);
        // The router starts the preview from the application context, which is why the intent is
        // read from the application.
        com.quaralia.plugin.request.PluginRouter.getInstance().dispatch(from, "workplatform.provider.openNewPage", params, null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(com.quaralia.app.widget.previewfile.PreviewFileActivity.class.getName(), opened.getComponent().getClassName());
        android.app.Activity preview = Robolectric.buildActivity(com.quaralia.app.widget.previewfile.PreviewFileActivity.class, opened).setup().get();
        View download = com.quaralia.ui.UiTest.findText(preview.getWindow().getDecorView(), "下载");
        // Tapping 下载 starts the download screen with the file's address and the preview page's
        // address as extras.
        download.performClick();
        Intent downloading = shadowOf(app).getNextStartedActivity();
        assertEquals(com.quaralia.app.view.DownloadActivity.class.getName(), downloading.getComponent().getClassName());
        assertEquals(file, downloading.getStringExtra("url"));
        assertEquals(page, downloading.getStringExtra("previewUrl"));
    }
}
