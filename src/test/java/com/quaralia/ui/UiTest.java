/*
 * Robolectric tests that drive the app's ui framework through real activities on the paused main
 * looper, then check views, started intents and result intents. Each test builds its activities
 * from the intents a launcher recorded, so the path runs through the same routes and extras the
 * app uses. Shared singletons such as the theme manager, config storage and page router keep their
 * state across steps, so most tests set or clear what they read first. Since the looper is paused,
 * posted work runs only through idle or idleFor, and the helpers idle after each gesture.
 */
package com.quaralia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.quaralia.app.session.ScreenLockManager;
import com.quaralia.core.db.SearchRecordStore;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.text.AppCacheUtil;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.ejs.EjsTest;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.component.filechoose.FileChoose2Activity;
import com.quaralia.ui.widget.previewimage.ImagePagerFragment;
import com.quaralia.ui.widget.previewimage.PhotoPagerActivity;
import com.quaralia.ui.widget.previewimage.PhotoPagerLauncher;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockfinger.helper.FingerLockHelper;
import com.quaralia.ui.baseactivity.BaseFragment;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.baseactivity.control.SearchPageControl;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.util.constant.LockPatternConstants;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.component.search.SearchRecordView;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.ui.component.a.SimDialer;
import com.quaralia.ui.widget.WatermarkDrawable;
import com.quaralia.ui.widget.card.CardView;
import com.quaralia.ui.widget.popmenu.single_choice.SingleChoiceMenu;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The ui framework: page host, dialogs and widgets. */
@RunWith(RobolectricTestRunner.class)
public class UiTest {

    @Before
    public void setUp() {
        // what the Application does first at start
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // MMKV must be initialized before any store is opened, so this init follows it and comes
        // before any test touches config storage or search records.
        AppContext.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() {
        // image loads still running would outlive the test
        Glide.tearDown();
    }

    /**
     * runs every task already due on the paused main looper without moving the clock forward, so
     * work delayed by a timer still waits; tests that need delays use idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void F_U1_pageHostShowsNavBarAndStatusPage() {
        Application app = RuntimeEnvironment.getApplication();
        // go only starts the page through the application, so the intent it recorded is taken back
        // and used to build the real activity.
        FrmFragmentActivity.go(app, BaseFragment.class);
        Intent started = shadowOf(app).getNextStartedActivity();
        FragmentActivity activity = Robolectric.buildActivity(FrmFragmentActivity.class, started).setup().get();
        idle();
        // the host activity holds just the one page, so the first fragment is the page under test.
        BaseFragment page = (BaseFragment) activity.getSupportFragmentManager().getFragments().get(0);
        PageHost host = page.pageControl;
        host.setTitle("通讯录");
        assertEquals("通讯录", ((TextView) host.getTitleView()).getText().toString());

        // a one-element array, because a lambda may only capture effectively final locals; the
        // same pattern holds every counter below.
        boolean[] retried = {false};
        host.getStatusPage().setOnRetryListener(v -> retried[0] = true);
        // status 0 shows the no-network page, and while it shows, the nav bar is hidden.
        host.getStatusPage().showStatus(0);
        View status = host.getStatusPage().getStatusView();
        assertEquals(View.VISIBLE, status.getVisibility());
        assertTrue(((TextView) status.findViewById(R.id.tvStatus)).getText().toString().startsWith("网络未连接"));
        assertEquals(View.GONE, host.getNavBarView().getVisibility());

        // the retry button both calls the listener and undoes the status page, so the nav bar
        // comes back.
        status.findViewById(R.id.btnRefresh).performClick();
        assertTrue(retried[0]);
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(View.VISIBLE, host.getNavBarView().getVisibility());

        page.getNbViewHolder().leftIcon1.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void F_U1_navBarTitleTakesATapOnlyWithItsArrow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] titleTaps = {0};
        // the controller is built on a plain activity with its own listener, so only title taps
        // are counted and every other callback is left empty.
        com.quaralia.ui.baseactivity.control.NavBarController bar = new com.quaralia.ui.baseactivity.control.NavBarController(activity,
                new com.quaralia.ui.baseactivity.control.NavBarControl.NbListener() {
                    public void onNbBack() {}
                    public void onNbLeft(View view) {}
                    public void onNbRight(View view, int index) {}
                    public void onNbTitle(View view) { titleTaps[0]++; }
                    public void onNbSearch(String keyword) {}
                    public void onNbSearchClear() {}
                });
        activity.setContentView(bar.getRootView());
        bar.setTitle("通讯录");
        idle();
        com.quaralia.host.AppHost.tap(activity.getWindow().getDecorView(), "通讯录");
        // with no title icon set, a tap on the title text must not reach onNbTitle.
        assertEquals(0, titleTaps[0]);
        // once the arrow icon is on, the same tap counts once.
        bar.setTitleIcon(true, R.mipmap.frm_nb_title_arrow);
        com.quaralia.host.AppHost.tap(activity.getWindow().getDecorView(), "通讯录");
        assertEquals(1, titleTaps[0]);
    }

    @Test
    public void F_U1_switchedThemeIsTheOneTheNextThemeListSets() {
        com.quaralia.ui.baseactivity.control.ThemeManager themes = com.quaralia.ui.baseactivity.control.ThemeManager.getInstance();
        com.quaralia.ui.baseactivity.control.ThemeBean before = themes.getCurrentTheme(), blue = new com.quaralia.ui.baseactivity.control.ThemeBean(), black = new com.quaralia.ui.baseactivity.control.ThemeBean();
        blue.themeId = "blue";
        black.themeId = "black";
        // the theme manager is a singleton, so the saved id decides which entry of the next list
        // becomes current.
        themes.saveThemeId("blue");
        themes.setThemes(java.util.List.of(blue, black));
        // switched to black after blue was read: the theme list's next update sets black
        themes.saveThemeId("black");
        themes.setThemes(java.util.List.of(blue, black));
        assertEquals("black", themes.getCurrentTheme().themeId);
        // puts back the theme that was current before, so later tests see the same theme.
        themes.setThemes(java.util.List.of(before));
    }

    @Test
    public void F_U1_searchPageSearchesARecordAndReturnsTheKeyword() {
        // the store keeps records per key, here the ui key; clearing it first makes the added
        // record the only one, so it sits at child 0.
        SearchRecordStore.clearSearchRecords("ui");
        SearchRecordStore.addSearchRecord("通讯录", "ui");
        Intent intent = CommonSearchActivity.createIntent("ui", true);
        CommonSearchActivity page = Robolectric.buildActivity(CommonSearchActivity.class, intent).setup().get();
        idle();
        SearchRecordView records = page.findViewById(R.id.frm_search_record);
        assertEquals(View.VISIBLE, records.getVisibility());
        TextView record = (TextView) records.recordContainer.getChildAt(0);
        assertEquals("通讯录", record.getText().toString());

        // a record goes into the search box, which searches half a second later
        record.performClick();
        // 600 ms is past the half-second delay, so the search has run and put the keyword in the
        // result intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.GONE, records.getVisibility());
        assertEquals("通讯录", shadowOf(page).getResultIntent().getStringExtra("keyword"));

        // clearing the box brings the records back; clearing the records hides them
        ((SearchPageControl) page.pageControl.getNbController()).searchEdit.setText("");
        assertEquals(View.VISIBLE, records.getVisibility());
        records.clearView.performClick();
        assertEquals(View.GONE, records.getVisibility());
        // the clear button empties the stored records as well as hiding the view.
        assertTrue(SearchRecordStore.getSearchKeywords("ui").isEmpty());
    }

    @Test
    public void F_U2_confirmDialogRunsTheChosenButton() {
        Activity activity = Robolectric.buildActivity(FrmFragmentActivity.class,
                new Intent().putExtra(FrmFragmentActivity.FRAGMENT_CLASS, BaseFragment.class.getName())).setup().get();
        int[] chosen = {0};
        // the two listeners store the button code they get, so the assertion tells which one ran;
        // the code for the positive button is -1 and the array starts at 0, so the check cannot
        // pass without a click.
        DialogUtils.showConfirm(activity, "提示", "确定删除吗？", (d, w) -> chosen[0] = w, (d, w) -> chosen[0] = w);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除吗？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // a click on the positive button runs its listener and closes the dialog.
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals(Dialog.BUTTON_POSITIVE, chosen[0]);
        assertFalse(dialog.isShowing());

        // one button only: the bar keeps the confirm button alone
        DialogUtils.showConfirm(activity, "提示", "已保存");
        Dialog single = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, single.findViewById(R.id.ll_negative).getVisibility());
        assertEquals("确定", ((TextView) single.findViewById(R.id.btn_positive)).getText().toString());
    }

    @Test
    public void F_U3_fileChooserReturnsTheChosenAppFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the router must know the ui module before the chooser can route its preview page.
        PageRouter.init(app, null, new String[]{"ui"});
        File root = new File(AppCacheUtil.getFileRootPath());
        // two files of 2048 and 100 bytes in the app file root, which the chooser lists under its
        // title.
        Files.write(new File(root, "报告.pdf").toPath(), new byte[2048]);
        Files.write(new File(root, "photo.jpg").toPath(), new byte[100]);
        ShadowEnvironment.addExternalDir("sdcard");
        // an external dir and the storage permission let the chooser open without asking for
        // access first.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Activity caller = Robolectric.buildActivity(FrmFragmentActivity.class,
                new Intent().putExtra(FrmFragmentActivity.FRAGMENT_CLASS, BaseFragment.class.getName())).setup().get();
        FileChoose2Activity.launch(caller, 1, false, 7);
        // launch starts the chooser for a result, so the intent is read from the recorded
        // started-for-result entry.
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        FileChoose2Activity chooser = Robolectric.buildActivity(FileChoose2Activity.class, started).setup().get();
        // 100 ms lets the chooser finish listing the files before rows are looked up by name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View window = chooser.getWindow().getDecorView();
        assertEquals("应用文件  ", ((TextView) chooser.pageControl.getTitleView()).getText().toString());

        findText(window, "报告.pdf").performClick();
        findText(window, "photo.jpg").performClick();
        idle();
        // the summary adds up the chosen sizes: 2048 + 100 = 2148 bytes, and 2148 / 1024 = 2.098,
        // shown rounded to two places as 2.10KB.
        assertEquals("已选2个，共2.10KB", ((TextView) chooser.findViewById(R.id.tv_choosefile)).getText().toString());
        // a picture among them can be previewed
        chooser.findViewById(R.id.ntv_view).performClick();
        Intent preview = shadowOf(chooser).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), preview.getComponent().getClassName());

        chooser.findViewById(R.id.choose_file_confirm_dt).performClick();
        assertTrue(chooser.isFinishing());
        String result = shadowOf(chooser).getResultIntent().getStringExtra("resultData");
        // the result is a JSON text of the chosen files, with each size written as a string of
        // bytes.
        assertTrue(result, result.contains("报告.pdf") && result.contains("\"size\":\"2048\""));

        // a web page's io.selectFile gets the paths the chooser answers in its resultData
        new EjsTest().setUp();
        EjsTest.call(EjsTest.open(EjsTest.PAGE), "io.selectFile", "{\"multi\":1}");
        Intent toChooser = shadowOf(EjsTest.loader).getNextStartedActivityForResult().intent;
        // the answer is handed back as the chooser would give it: RESULT_OK and a resultData array
        // of paths.
        shadowOf(EjsTest.loader).receiveResult(toChooser, Activity.RESULT_OK, new Intent().putExtra("resultData", "[\"/sdcard/报告.pdf\",\"/sdcard/photo.jpg\"]"));
        String page = shadowOf(EjsTest.loader.fragment.getEjsWebView()).getLastEvaluatedJavascript();
        // the page gets the paths in a JSON object; in the evaluated script each slash shows as
        // \/, which is what the expected text, written with Java escapes, matches.
        assertTrue(page, page.contains("\"resultData\":[\"\\/sdcard\\/报告.pdf\",\"\\/sdcard\\/photo.jpg\"]"));
    }

    @Test
    public void F_U7_previewPagesThroughThePhotos() {
        Activity caller = Robolectric.buildActivity(FrmFragmentActivity.class,
                new Intent().putExtra(FrmFragmentActivity.FRAGMENT_CLASS, BaseFragment.class.getName())).setup().get();
        // pictures at an address that answers nothing: no picture is decoded on a loader thread
        // (a native decode there aborts the test JVM); the pages show the load-failure picture
        PhotoPagerLauncher.newBuilder().setPhotos(new ArrayList<>(Arrays.asList("http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png")))
                .setCurrentItem(1).start(caller);
        PhotoPagerActivity preview = Robolectric.buildActivity(PhotoPagerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        idle();
        TextView index = preview.findViewById(R.id.tv_content);
        // the counter is one-based over the photo count: item 1 of 2 photos shows as 2/2.
        assertEquals("2/2", index.getText().toString());
        ViewPager pager = ((ImagePagerFragment) preview.getSupportFragmentManager()
                .findFragmentById(R.id.photoPagerFragment)).getViewPager();
        // false jumps to the page with no scroll animation, so one idle is enough for the counter
        // to show 1/2.
        pager.setCurrentItem(0, false);
        idle();
        assertEquals("1/2", index.getText().toString());
        // a tap on the picture closes the preview
        pager.getChildAt(0).findViewById(R.id.iv_pager).performClick();
        assertTrue(preview.isFinishing());
    }

    /**
     * depth-first search, in child order, for the first TextView whose text equals the given text;
     * on a match it climbs to the nearest view, itself included, that has a click listener, so a
     * tap reaches whatever handles the row. The climb has no stop of its own, so it needs a
     * clicking view somewhere above the match; a tree with no matching text gives null.
     */
    public static View findText(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled or spanned text also
        // matches on its characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            while (!view.hasOnClickListeners()) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void F_U5_gestureLockChecksTheCreatedPattern() {
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, null, new String[]{"ui"});
        // sets this config key to 1 before the create flow runs, so the gesture is checked as the
        // flow reads that key.
        ConfigStorage.INSTANCE.putString("mbframe-check-gesture-local", "1");
        Activity settings = Robolectric.buildActivity(FrmFragmentActivity.class,
                new Intent().putExtra(FrmFragmentActivity.FRAGMENT_CLASS, BaseFragment.class.getName())).setup().get();
        CreateGestureActivity.go(settings, LockPatternConstants.CREATE_GESTURE);
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        CreateGestureActivity create = Robolectric.buildActivity(CreateGestureActivity.class, started).setup().get();
        LockPatternView pad = create.findViewById(R.id.lockPatternView);
        TextView message = create.findViewById(R.id.messageTv);
        // three points are too few, since the pad needs at least four.
        draw(pad, 1, 2, 3);
        assertEquals("至少连接4个点，请重新绘制", message.getText().toString());
        // the first valid pattern is kept and the user is asked to draw it again.
        draw(pad, 1, 5, 9, 6);
        assertEquals("请再次绘制解锁图案", message.getText().toString());
        // the second drawing matches, so the page finishes with RESULT_OK.
        draw(pad, 1, 5, 9, 6);
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // turns the lock on, as the settings page would after the result.
        LockPatternUtil.openGestureLock();

        // signed in and back after a while (the lock state checked as on return): the page that resumes opens the lock screen by its route
        assertTrue(LockPatternUtil.isGestureLockOpen());
        ServiceLocator.requireService(ICommonInfoProvider.class).setOfflineMode(true);
        // with offline mode on, checkLockState marks the lock as due, so the next page that
        // resumes starts the lock screen.
        ScreenLockManager.getInstance().checkLockState();
        // rebuilding a host page from the settings intent is the resume that opens the gesture
        // lock through the application.
        Robolectric.buildActivity(FrmFragmentActivity.class, settings.getIntent()).setup();
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(GestureLoginActivity.class.getName(), asked.getComponent().getClassName());
        GestureLoginActivity lock = Robolectric.buildActivity(GestureLoginActivity.class, asked).setup().get();
        pad = lock.findViewById(R.id.lockPatternView);
        message = lock.findViewById(R.id.messageTv);
        // a wrong pattern uses up one try, and the message shows the tries that are left.
        draw(pad, 1, 5, 9, 8);
        assertEquals("手势密码错误，还可以再输入4次", message.getText().toString());
        draw(pad, 1, 5, 9, 6);
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    /** drags a finger over the pad's points, numbered 1-9 by rows */
    public static void draw(View pad, int... points) {
        float cell = pad.getWidth() / 3f;
        // all events share one down time, and event i comes 10 ms after the one before it, so the
        // pad reads them as one gesture in order.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            float x = cell * ((points[i] - 1) % 3 + 0.5f);
            float y = cell * ((points[i] - 1) / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y, 0));
            // the up comes 5 ms after the last move, at the last point, which ends the pattern;
            // the idle then lets the pad's callbacks post their results.
            if (i == points.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10 + 5, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        idle();
    }

    @Test
    public void F_U6_fingerLockOpensByRouteAndUnlocksOnAFingerprint() {
        Application app = RuntimeEnvironment.getApplication();
        PageRouter.init(app, null, new String[]{"ui"});
        // the fingerprint path needs the system feature, detected hardware and at least one
        // enrolled fingerprint; the shadow gives exactly one.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ServiceLocator.requireService(ICommonInfoProvider.class).setOfflineMode(true);
        // the value 1 turns the finger lock on, which isFingerLockEnabled then confirms.
        FingerLockHelper.setLockValue("1");
        assertTrue(FingerLockHelper.isFingerLockEnabled());

        // the lock check at start opens the lock screen by its route (the lock due, as the app's coming to the foreground marks it)
        ScreenLockManager.getInstance().checkLockState();
        // the lock route is started by hand with a nextPageBuild extra, and the activity is built
        // from the intent it records.
        PageRouter.getsInstance().build("/activity/fingerLoginActivity").withString("nextPageBuild", "/activity/none").navigation(app);
        FingerLoginActivity lock = Robolectric.buildActivity(FingerLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView message = lock.findViewById(R.id.messageTv);
        // a failed read only updates the message, so the page stays open for another try.
        sensor.authenticationFails();
        idle();
        assertEquals("指纹验证失败，请重试", message.getText().toString());
        assertFalse(lock.isFinishing());
        // a good read shows the success text and finishes the page with RESULT_OK.
        sensor.authenticationSucceeds();
        idle();
        assertEquals("指纹验证成功", message.getText().toString());
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void F_U8_pullDownRefreshesUntilFinished() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FrmFragmentActivity.class,
                new Intent().putExtra(FrmFragmentActivity.FRAGMENT_CLASS, BaseFragment.class.getName())).setup().get();
        idle();
        BaseFragment page = (BaseFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // built in code, the layout never gets the onFinishInflate call an inflater would make, so
        // the test makes that call after adding the row that is its content.
        CustomRefreshLayout layout = new CustomRefreshLayout(activity);
        TextView row = new TextView(activity);
        row.setText("行");
        layout.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.onFinishInflate();
        int[] refreshed = {0}, loaded = {0};
        layout.setOnRefreshListener(l -> refreshed[0]++);
        layout.setOnLoadMoreListener(l -> loaded[0]++);
        // the page shows the layout, so the host finger can find the row text in the window.
        page.setLayout(layout);
        idle();

        // the host's finger (the start's pull step) draws the list down past its header
        com.quaralia.host.AppHost.pull(activity.getWindow().getDecorView(), "行=down");
        idle();
        assertEquals(1, refreshed[0]);
        // a pull past the header starts one refresh and keeps the layout in the refreshing state
        // until it is finished.
        assertEquals(RefreshState.Refreshing, layout.getState());
        TextView title = layout.getRefreshHeader().getView().findViewById(R.id.tv_loading);
        assertEquals("正在加载…", title.getText().toString());

        layout.finishRefresh();
        // finishing animates the header back, so one second of looper time lets the state return
        // to None and the header text reset.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RefreshState.None, layout.getState());
        assertEquals("下拉刷新", title.getText().toString());

        // a short pull springs back without refreshing
        drag(layout, 100, 150, 170);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, refreshed[0]);
        assertEquals(RefreshState.None, layout.getState());
        // and up past its footer: it loads more
        com.quaralia.host.AppHost.pull(activity.getWindow().getDecorView(), "行=up");
        assertEquals(1, loaded[0]);
    }

    /**
     * sends one vertical drag at x = 50: a down at ys[0], a move every 10 ms to each later y, and
     * an up at the last y; drag(layout, 100, 150, 170) ends with an up at t + 30 at y 170. It
     * needs at least one y, and the down also sets the gesture's down time.
     */
    private static void drag(ViewGroup view, float... ys) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + ys.length * 10, MotionEvent.ACTION_UP, 50, ys[ys.length - 1], 0));
        idle();
    }

    @Test
    public void F_U9_watermarkTilesTheUsersTextBehindAPage() {
        // the watermark text is stored per user, under the login id plus a fixed suffix.
        String key = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid") + "_Key_WaterMark";
        // the page's empty text falls back to the user's watermark text
        ConfigStorage.INSTANCE.putString(key, "张三 0001");
        // an empty page text makes the drawable fall back to the stored text; more than 100 inked
        // pixels shows that text was drawn.
        assertTrue(inkedPixels(new WatermarkDrawable(RuntimeEnvironment.getApplication(), "")) > 100);
    }

    /**
     * draws into a 300 by 300 ARGB bitmap and counts the pixels with any alpha, so out of 90000
     * pixels only the drawn text counts and the blank parts stay at 0.
     */
    private static int inkedPixels(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 300, 300);
        drawable.draw(new Canvas(bitmap));
        int inked = 0;
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                inked += Color.alpha(bitmap.getPixel(x, y)) > 0 ? 1 : 0;
            }
        }
        return inked;
    }

    @Test
    public void F_U10_cardFrameShowsTheHeaderItsAttributesAsk() {
        Activity activity = Robolectric.buildActivity(FrmFragmentActivity.class,
                new Intent().putExtra(FrmFragmentActivity.FRAGMENT_CLASS, BaseFragment.class.getName())).setup().get();
        CardView card = new CardView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.showHeader, "true")
                .addAttribute(R.attr.header_left2_txt, "常用应用")
                .addAttribute(R.attr.card_type, "2").build());
        // showHeader makes the header visible while the footer stays hidden.
        assertEquals(View.VISIBLE, card.getHeaderViewHolder().root.getVisibility());
        assertEquals(View.GONE, card.getFooterViewHolder().root.getVisibility());
        assertEquals("常用应用", card.getHeaderViewHolder().leftButton.getText().toString());
        // a flat card has no margins
        assertEquals(0, ((ViewGroup.MarginLayoutParams) card.getQrlCardRoot().getLayoutParams()).leftMargin);
        boolean[] clicked = {false};
        card.setOnClickRightBtnListener(v -> clicked[0] = true);
        card.getHeaderViewHolder().rightButton.performClick();
        assertTrue(clicked[0]);
    }

    @Test
    public void F_U10_singleChoicePopupReportsTheTappedRow() {
        Activity activity = Robolectric.buildActivity(FrmFragmentActivity.class,
                new Intent().putExtra(FrmFragmentActivity.FRAGMENT_CLASS, BaseFragment.class.getName())).setup().get();
        SingleChoiceMenu menu = new SingleChoiceMenu(activity, false, true);
        menu.addStringItems(new String[]{"男", "女"});
        // -1 is no row, so the check can only pass if the listener ran.
        int[] picked = {-1};
        menu.setOnSingleChoiceListener(new SingleChoiceMenu.OnSingleChoiceListener() {
            @Override
            public void onItemSelected(int position) {
                picked[0] = position;
            }

            @Override
            public void onItemsConfirmed(List<HashMap<String, Object>> chooseState) {
            }
        });
        menu.show();
        // 100 ms lets the popup finish showing before its rows are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(menu.isShowing());
        findText(menu.getContentView(), "女").performClick();
        idle();
        // positions are zero-based, so the second row reports 1, and picking a row closes the
        // popup.
        assertEquals(1, picked[0]);
        assertFalse(menu.isShowing());
    }

    @Test
    public void F_U10_simDialerDialsOnlyWithPhonePermission() {
        Activity activity = Robolectric.buildActivity(FrmFragmentActivity.class,
                new Intent().putExtra(FrmFragmentActivity.FRAGMENT_CLASS, BaseFragment.class.getName())).setup().get();
        // with no phone permission, the dialer asks for it first, and the platform's permission
        // request shows up as a started activity.
        SimDialer.dialWithSimChoice(activity, "12345");
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // once the permissions are granted, the same call opens the dialer with the number as a
        // tel: URI.
        shadowOf(activity.getApplication()).grantPermissions(PermissionHelper.phonePermissions);
        SimDialer.dialWithSimChoice(activity, "12345");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getDataString());
    }
}
