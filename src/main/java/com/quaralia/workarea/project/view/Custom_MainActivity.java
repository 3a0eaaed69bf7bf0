/*
 * Extends the base main activity with a bottom tab bar whose middle tab is gated, desktop shortcut
 * handling, push and location setup, and a picture dialog. onCreate runs plugin setup once per
 * process and loads web-host settings from ConfigStorage. initView then registers push, fetches
 * shortcuts, hooks peripheral callbacks, asks for location and fetches the picture. Shortcut and
 * tab choices that need a login are parked in ConfigStorage keys (short_cut_index/short_cut_name
 * and ejs_WSSB_Current_Tab_Index). They are replayed after the shortcut list loads, or after
 * LOGIN_SUCCESS arrives in onReceiveMsg. The tab listener and clickYMT share the saved brightness
 * and the window's FLAG_SECURE state.
 */
package com.quaralia.workarea.project.view;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;

import com.bumptech.glide.Glide;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.app.receiver.peripheral.PeripheralReceiverState;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.receiver.PeripheralBroadcastReceiver;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.file.FileProviderConfig;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.ejs.h5applets.common.AppletManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.scan.ScanLauncher;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.workarea.AppApplication;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.project.adapter.Custom_MainTabAdapter;
import com.quaralia.workarea.project.bean.PictureBean;
import com.quaralia.workarea.project.bean.ScanInterceptBean;
import com.quaralia.workarea.project.bean.ShortCutBean;
import com.quaralia.workarea.project.cmcc.CmccQuickLoginHelper;
import com.quaralia.workarea.project.plugin.EjsWebChromeClientServiceProvider;
import com.quaralia.workarea.project.plugin.EjsWebVIewServiceProvider;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workarea.project.utils.Constants;
import com.quaralia.workarea.project.utils.CustomRecordsUtil;
import com.quaralia.workarea.project.utils.Custom_OpenModuleUtil;
import com.quaralia.workarea.project.widget.ConfirmDialog;
import com.quaralia.workarea.project.widget.MainDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Custom_MainActivity extends MainActivity {
    /**
     * Brightness (0–255) saved before clickYMT raises it to full; it stays 0 until the first
     * raise, and changeScreenBrightness(false) skips restoring while it is 0.
     */
    private int bright;
    /**
     * The middle tab (index pagers.size() / 2) when there are more than two tabs; its colours
     * drive the separate scan-tab label.
     */
    private TabsBean scanBean;
    private ImageView ivScanTab;
    private TextView tvScanTab;
    protected Custom_MainTabAdapter tabAdapter;
    /**
     * Filled from the server's conflist and sorted in place by clickShortCut, so a shortcut index
     * refers to the sorted order.
     */
    List<ShortCutBean> shortCutBeans;
    /**
     * Last push token read from ConfigStorage after push registration.
     */
    private String token = "";
    /**
     * 插件功能是否已启用
     */
    public static boolean pluginEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 初始化插件
        initPlugins();
        // initPlugins runs before super.onCreate, so plugins exist before the base activity
        // starts; the static flag limits it to once per process.
        super.onCreate(savedInstanceState);
        try {
            CmccQuickLoginHelper.getInstance().init(this);
            String url = ConfigStorage.INSTANCE.getString(Constants.PAGE_NSH_HOST);
            // The host setting may hold several hosts joined by ';'; for example "a.com;b.com"
            // adds "a.com" and "b.com" to the shared list.
            String[] arr = url.split(";");
            for (int i = 0; i < arr.length; i++) {
                EjsWebVIewServiceProvider.Companion.getNsh_urls().add(arr[i]);
            }
            String sfgz_url = ConfigStorage.INSTANCE.getString(Constants.PAGE_SFGZ_HOST);
            EjsWebChromeClientServiceProvider.Companion.setSifaju_url(sfgz_url);
            String permission_url = ConfigStorage.INSTANCE.getString(Constants.PAGE_PERMISSION_HOST);
            EjsWebChromeClientServiceProvider.Companion.setH5permission_url(permission_url);
        } catch (Exception e) {
            // Any exception here skips the remaining host settings but does not stop activity
            // creation.
            e.printStackTrace();
        }

    }

    private void initPlugins(){
        if (!pluginEnable) {
            Application app = AppContext.getApplication();
            if (app instanceof AppApplication) {
                ((AppApplication) app).initPlugins();
            }
            // Set even when the application is not an AppApplication, so setup is not retried on
            // later creations.
            pluginEnable = true;
        }
    }

    @Override
    public void initView(){
        // initTabAdapter, the tab listener and clickYMT write to these two views, so they are
        // looked up before the base initView runs.
        tvScanTab = findViewById(R.id.tv_scan_tab);
        ivScanTab = findViewById(R.id.iv_scan_tab);
        super.initView();

        // 注册推送并上报设备号
        if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "registerXG");
            // Both callbacks do the same work: whatever the registration outcome, the token stored
            // under pushTokenHw is reported if it is non-empty.
            PluginRouter.getInstance().dispatch(pageControl.getContext(), "epointpush.provider.operation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    token = ConfigStorage.INSTANCE.getString("pushTokenHw");
                    if (!TextUtils.isEmpty(token)) {
                        CommonUtils.updateDeviceNum(token);
                    }
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject response) {
                    token = ConfigStorage.INSTANCE.getString("pushTokenHw");
                    if (!TextUtils.isEmpty(token)) {
                        CommonUtils.updateDeviceNum(token);
                    }
                }
            });
            Map<String, String> mqttParams = new HashMap<>();
            mqttParams.put("method", "registerMqttPush");
            // No callback is passed, so the result of MQTT registration is ignored.
            PluginRouter.getInstance().dispatch(pageControl.getContext(), "message.provider.serverOperation", mqttParams, null);
        }
        getShortCuts();
        registerUsbConnect();
        requestLocationPermission();
        getAppPicture();
    }

    public void getShortCuts() {
        Call<ResponseBody> api = SzRequestApi.getDesktopQuickConfigList();
        new SimpleRequest(api, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // A missing conflist or a failed request leaves shortCutBeans null, so
                // clickShortCut keeps parking requests.
                if (response != null && response.has("conflist")) {
                    shortCutBeans = CommonUtils.getGson().fromJson(response.getAsJsonArray("conflist"), new TypeToken<List<ShortCutBean>>() {
                    }.getType());
                    CommonUtils.createShortCuts(getActivity(), shortCutBeans);

                    // Replays a shortcut parked by clickShortCut before the list arrived; both the
                    // index and the app name must be present.
                    String index = ConfigStorage.INSTANCE.getString("short_cut_index");
                    String appname = ConfigStorage.INSTANCE.getString("short_cut_name");
                    if (!TextUtils.isEmpty(index) && !TextUtils.isEmpty(appname)) {
                        int shortIndex = StringUtil.toInt(index);
                        clickShortCut(shortIndex, appname);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject response) {
            }
        }).setAutoRefreshToken(false).call();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = getIntent();
        // Extras are removed after reading, so the same shortcut is not opened again on the next
        // resume; onNewIntent sets the new intent so later launches are seen here.
        if (intent != null && intent.hasExtra("pageNum")) {
            int pageNum = intent.getIntExtra("pageNum", -1);
            String pageName = intent.getStringExtra("pageName");
            getIntent().removeExtra("pageNum");
            getIntent().removeExtra("pageName");
            clickShortCut(pageNum, pageName);
        }

        checkSecondFace();
    }

    private void clickShortCut(int index, String appname) {
        // When the list is not loaded yet or the index is past its end, the request is parked and
        // retried by getShortCuts once the list arrives.
        if (shortCutBeans == null || index >= shortCutBeans.size()) {
            ConfigStorage.INSTANCE.putString("short_cut_index", String.valueOf(index));
            ConfigStorage.INSTANCE.putString("short_cut_name", appname);
            return;
        }

        // Sorting happens before lookup so the index matches the order defined by ShortCutBean's
        // comparison.
        Collections.sort(shortCutBeans);

        ShortCutBean shortCutBean = shortCutBeans.get(index);
        // The app name must match the entry at the index; a mismatch does nothing and leaves any
        // parked request in place.
        if (TextUtils.equals(shortCutBean.getAppname(), appname)) {
            if (TextUtils.equals(shortCutBean.getIslogin(), "true")) {
                // With isOfflineMode() false, the shortcut is parked and the login page opened;
                // the parked values are read again by getShortCuts.
                if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
                    openShortCutPage(shortCutBean);
                } else {
                    ConfigStorage.INSTANCE.putString("short_cut_index", String.valueOf(index));
                    ConfigStorage.INSTANCE.putString("short_cut_name", appname);
                    CommonUtils.goLogin(this);
                }
            } else {
                openShortCutPage(shortCutBean);
            }
        }
    }

    /**
     * Dispatches on apptype: "h5" opens a web page, "native" opens the scanner or a router path,
     * "miniprogram" opens by program id; any other type opens nothing. In every case the parked
     * shortcut keys are cleared at the end.
     */
    private void openShortCutPage(ShortCutBean shortCutBean) {
        switch (shortCutBean.getApptype()) {
            case "h5":
                // These two app names open through openNoShotPage instead of the normal H5 page.
                if (TextUtils.equals("个人码", shortCutBean.getAppname()) || TextUtils.equals("法人码", shortCutBean.getAppname())) {
                    CommonUtils.openNoShotPage(this, shortCutBean.getH5addr());
                } else {
                    Custom_OpenModuleUtil.getInstance().openH5Page(getContext(), shortCutBean.getH5addr());
                }
                break;
            case "native":
                if (TextUtils.equals(shortCutBean.getAndroidagree(), "/scan")) {
                    String cameraOk = ConfigStorage.INSTANCE.getString("camera_ok");
                    // With permission granted, camera_ok is recorded and scanning starts. Without
                    // it, the consent dialog appears only while camera_ok is empty. Once consent
                    // has been given, a toast pointing to settings is shown instead.
                    if (PermissionHelper.isGranted(this, PermissionHelper.cameraPermissions)) {
                        ConfigStorage.INSTANCE.putString("camera_ok", "1");
                        scan();
                    } else {
                        if (TextUtils.isEmpty(cameraOk)) {
                            DialogUtils.showDialog(this, getString(R.string.can_sst_camera),
                                    getString(R.string.camera_hint), true,
                                    getString(R.string.allow), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ConfigStorage.INSTANCE.putString("camera_ok", "1");
                                            scan();
                                        }
                                    }, null);
                        } else {
                            ToastUtil.showShort(getString(R.string.camera_permiss_setting));
                        }
                    }
                } else {
                    // Any other androidagree value is treated as a PageRouter path.
                    PageRouter.getsInstance().build(shortCutBean.getAndroidagree()).navigation();
                }
                break;
            case "miniprogram":
                Custom_OpenModuleUtil.getInstance().openEpth5(getContext(), shortCutBean.getProgramid());
                break;
        }

        // Cleared so getShortCuts does not replay a shortcut that has already been opened.
        ConfigStorage.INSTANCE.putString("short_cut_index", "");
        ConfigStorage.INSTANCE.putString("short_cut_name", "");
    }

    private void scan() {
        // The scanned text goes through the rewrite rules stored under scan_intercept_arr before
        // it is opened as an H5 page.
        ScanLauncher.INSTANCE.startScan(false, null, new kotlin.jvm.functions.Function1<String, Unit>() {
            @Override
            public Unit invoke(String s) {
                String scanInterceptStr = ConfigStorage.INSTANCE.getString("scan_intercept_arr");
                if (!TextUtils.isEmpty(scanInterceptStr)) {
                    JsonArray array = JsonParser.parseString(scanInterceptStr).getAsJsonArray();
                    List<ScanInterceptBean> list = CommonUtils.getGson().fromJson(
                            array, new TypeToken<List<ScanInterceptBean>>() {
                            }.getType());

                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            if (s.contains(list.get(i).getInterceptUrl())) {
                                s = s.replace(list.get(i).getInterceptUrl(), list.get(i).getReplaceUrl());
                            }
                        }
                    }
                }
                Custom_OpenModuleUtil.getInstance().openH5Page(getActivity(), s);
                // The callback's return value carries nothing, so null stands in for Unit.
                return null;
            }
        });
    }

    @Override
    public void initTabAdapter(final List<TabsBean> pagers, int i) {
        binding.llBottomTab.setVisibility(View.VISIBLE);
        tabAdapter = new Custom_MainTabAdapter(getContext());
        tabAdapter.initColor(pagers);

        // The scan-tab label shows the middle tab's name and unselected colour, and its view shows
        // the selected icon.
        if (pagers != null && pagers.size() > 2) {
            scanBean = pagers.get(pagers.size() / 2);
            tvScanTab.setText(scanBean.name);
            if (scanBean != null) {
                tvScanTab.setTextColor(Color.parseColor(scanBean.unselecttextcolor));
                Glide.with(this).load(scanBean.selecticonimgurl).into(ivScanTab);
            }
        }

        // Tab clicks either go to the gated middle tab or switch pages directly.
        tabAdapter.addBottomTab(binding.llBottomTab, pagers, index -> {
            // The middle tab, pagers.size() / 2, is routed to clickYMT when there are more than
            // 2 tabs.
            if (pagers.size() > 2 && index == pagers.size() / 2) {
                clickYMT(pagers, index);
            } else {
                // Leaving the middle tab drops the screenshot block and restores the brightness
                // saved by clickYMT.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                changeScreenBrightness(false);

                // Persisted so the selection can be restored after login in onReceiveMsg.
                ConfigStorage.INSTANCE.putString("ejs_WSSB_Current_Tab_Index", String.valueOf(index));

                TabsBean tabsBean = pagers.get(index);
                // Event type 4097 carries the tab's bar text colour and android entry to
                // subscribers.
                EventMessage msg = new EventMessage(4097);
                Map<String, Object> map = new HashMap<>();
                map.put("bartxtcolor", tabsBean.bartxtcolor);

                map.put("android", tabsBean.android);
                msg.params = map;
                EventBus.getDefault().post(msg);

                // 发送切换Tab消息
                EventBus.getDefault().post(new EventMessage(Constants.TAB_CHANGE));

                // Switching happens without animation; the scan label goes back to its unselected
                // colour because the middle tab is no longer current.
                getPagerContainer().setCurrentItem(index, false);
                tabAdapter.setSelection(index);
                if (scanBean != null) {
                    tvScanTab.setTextColor(Color.parseColor(scanBean.unselecttextcolor));
                }

                // Dark status-bar text is used only for tabs 1 and 3. With five tabs, those are
                // the two on either side of the middle tab.
                if (index == 1 || index == 3)
                    pageControl.setStatusBarFontDark(true);
                else
                    pageControl.setStatusBarFontDark(false);
            }
        });

        // The tab of the page the pager is given is marked.
        tabAdapter.setSelection(i);
    }

    /**
     * Opens the middle tab only when isOfflineMode() is true and extraJson authlevel is 2. With
     * isOfflineMode() true but a different authlevel, a dialog offers the real-name page. With
     * isOfflineMode() false, a dialog parks the tab index and opens login.
     */
    private void clickYMT(List<TabsBean> pagers, int index) {
        if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
            if (ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optInt("authlevel") == 2) {
                TabsBean tabsBean = pagers.get(index);
                EventMessage msg = new EventMessage(4097);
                Map<String, Object> map = new HashMap<>();
                map.put("bartxtcolor", tabsBean.bartxtcolor);

                map.put("android", tabsBean.android);
                msg.params = map;
                EventBus.getDefault().post(msg);
                // Mirrors the normal tab switch, except the scan label takes its selected colour
                // and the status bar text is light.
                getPagerContainer().setCurrentItem(index, false);
                tabAdapter.setSelection(index);
                pageControl.setStatusBarFontDark(false);
                if (scanBean != null) {
                    tvScanTab.setTextColor(Color.parseColor(scanBean.selecttextcolor));
                }
                ConfigStorage.INSTANCE.putString("ejs_WSSB_Current_Tab_Index", String.valueOf(index));
                // 禁止截屏并调亮屏幕
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                // Saves the current system brightness first, then sets the window to 255, which is
                // 1.0f; the tab listener restores it later.
                changeScreenBrightness(true);
            } else {
                new ConfirmDialog(getString(R.string.not_realname), "确定",
                        "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 去实名认证
                        EntranceNavigator.getInstance().openPageUrl(getActivity(),
                                ConfigStorage.INSTANCE.getString(Constants.PAGE_REALNAME_URL));
                    }
                }, null).show(((FragmentActivity) pageControl.getActivity()).getSupportFragmentManager());
            }
        } else {
            new ConfirmDialog(getString(R.string.go_login), "确定",
                    "取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 去登录
                    ConfigStorage.INSTANCE.putString("ejs_WSSB_Current_Tab_Index", String.valueOf(index));
                    CommonUtils.goLogin(Custom_MainActivity.this);
                }
            }, null).show(((FragmentActivity) pageControl.getActivity()).getSupportFragmentManager());
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message) {
        // After login, the view is rebuilt, the parked tab becomes the start page, any pending
        // message_url is opened once, and the activity is recreated.
        if (Constants.LOGIN_SUCCESS == message.type) {
            initView();
            String tabIndex = ConfigStorage.INSTANCE.getString("ejs_WSSB_Current_Tab_Index");
            // Uses Integer.parseInt, so the stored value must be a decimal integer string. Only
            // String.valueOf(int) is written to it in this class.
            int index = TextUtils.isEmpty(tabIndex) ? 0 : Integer.parseInt(tabIndex);
            mainPresenter.setPageList(null, index);
            mainPresenter.start();

            if (!TextUtils.isEmpty(Custom_MainModuleFragment.message_url)) {
                Custom_OpenModuleUtil.getInstance().openH5Page(getContext(), Custom_MainModuleFragment.message_url);
                // Cleared so the same URL is not opened on a later login.
                Custom_MainModuleFragment.message_url = "";
            }

            // recreate() runs after presenter start and the H5 open, so the activity is rebuilt
            // with the logged-in state.
            recreate();
        } else if (Constants.CHANGE_MAIN_TAB == message.type) {
            // Before the tabs are rebuilt, CHANGE_MAIN_TAB clears the cache directory, both
            // WebView databases and other applet tasks.
            FileProviderConfig.deleteFile(new File(pageControl.getContext().getCacheDir().getAbsolutePath()));
            pageControl.getContext().deleteDatabase("webview.db");
            pageControl.getContext().deleteDatabase("webviewCache.db");

            AppletManager.finishOtherTasks();

            if (binding.llBottomTab != null) {
                binding.llBottomTab.removeAllViews();
            }

            getPagerContainer().removeAllViews();

            if (message.params != null && message.params.containsKey("index")) {
                // The params value must be an Integer; without an index key, the previous
                // defaultIndex is reused.
                defaultIndex = (Integer) message.params.get("index");
            }

            // 重新加载页面
            mainPresenter.setPageList(null, defaultIndex);
            mainPresenter.showPageFragment();
            initDrawerFragment(widthRate);
        } else {
            super.onReceiveMsg(message);
        }
    }

    /**
     * Empty on purpose in effect: no drawer fragment is built here, including on the
     * CHANGE_MAIN_TAB reload.
     */
    @Override
    public void initDrawerFragment(double widthRate) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful scan from ScanCaptureActivity is opened as a page URL through
        // EntranceNavigator.
        if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String scanResult = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
            EntranceNavigator.getInstance().openPageUrl(getActivity(), scanResult);
        }
    }

    private void registerUsbConnect() {
        // The shared peripheral callback is added and the receiver registered only when
        // PeripheralReceiverState.count is positive.
        if (PeripheralReceiverState.count > 0) {
            PeripheralBroadcastReceiver.callbacks.add(PeripheralReceiverState.callback);
            PeripheralBroadcastReceiver.register(AppApplication.getInstance());
        }
    }

    private void requestLocationPermission() {
        // A rationale dialog comes first, and the system permission request runs only when the
        // user taps allow. With permission already held, location is fetched at once.
        if (!PermissionHelper.isGranted(this, PermissionHelper.locationPermissions)) {
            DialogUtils.showDialog(this, getString(R.string.can_sst_location),
                    getString(R.string.location_hint), true,
                    getString(R.string.allow), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionHelper
                                    .requestPermissions(getActivity(), PermissionHelper.locationPermissions,
                                            PermissionHelper.locationRequestCode);
                        }
                    }, null);
        } else {
            getLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request code is handled; the check runs against the returned
        // permission array, and an IllegalArgumentException from it is printed and ignored.
        if (requestCode == PermissionHelper.locationRequestCode) {
            try {
                if (PermissionHelper.isGranted(this, permissions)) {
                    getLocation();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    private void getLocation() {
        // Location is fetched only when both latitude and longitude are still empty in
        // CustomRecordsUtil, so a cached position prevents repeat requests.
        if (TextUtils.isEmpty(CustomRecordsUtil.INSTANCE.getLat()) && TextUtils.isEmpty(CustomRecordsUtil.INSTANCE.getLon())) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "location");
            PluginRouter.getInstance().dispatch(this, "baidumap", "provider", "location", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject response) {
                    if (response.has("latitude") && response.has("longitude")) {
                        // The doubles are stored as their String.valueOf text and also recorded
                        // through locationRecord in longitude, latitude order.
                        String longitude = String.valueOf(response.get("longitude").getAsDouble());
                        String latitude = String.valueOf(response.get("latitude").getAsDouble());

                        CustomRecordsUtil.INSTANCE.setLat(latitude);
                        CustomRecordsUtil.INSTANCE.setLon(longitude);

                        CustomRecordsUtil.locationRecord(longitude, latitude);
                    }
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject response) {
                }
            });
        }
    }

    public void getAppPicture() {
        Call<ResponseBody> api = SzRequestApi.getAppPicture();
        new SimpleRequest(api, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (response != null) {
                    PictureBean pictureBean = CommonUtils.getGson().fromJson(
                            response, new TypeToken<PictureBean>() {
                            }.getType());
                    // The dialog appears only for status 1, and MainDialog.HAS_SHOW is set before
                    // showing, so it is shown at most once while that static flag stays true.
                    if (pictureBean.getStatus() == 1) {
                        if (!MainDialog.HAS_SHOW) {
                            MainDialog.HAS_SHOW = true;
                            showBillDialog(pictureBean);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject response) {
            }
        }).setAutoRefreshToken(false).call();
    }

    public void showBillDialog(PictureBean pictureBean) {
        MainDialog dialog = new MainDialog(pictureBean);
        // The dialog cannot be dismissed by back or outside touch; a show failure is printed and
        // ignored.
        dialog.setCancelable(false);
        try {
            dialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every resume. When isOfflineMode() is true and isauth is "0", user info is refreshed
     * first. isauth is then read again, and the second real-name page opens only if it is still
     * "0".
     */
    public void checkSecondFace() {
        if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
            if (TextUtils.equals(ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("isauth"), "0")) {
                CommonUtils.getUseInfo(new ResponseCallback<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        if (TextUtils.equals(ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("isauth"), "0")) {
                            EntranceNavigator.getInstance().openPageUrl(getActivity(),
                                    ConfigStorage.INSTANCE.getString(Constants.PAGE_TWO_REALNAME_URL));
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String message, JsonObject response) {
                    }
                });
            }
        }
    }

    /**
     * Raising saves the current system brightness and forces full; lowering restores the saved
     * value if one exists.
     */
    public void changeScreenBrightness(boolean increase) {
        if (increase) {
            bright = getScreenBrightness();
            setAppScreenBrightness(255);
        } else {
            if (bright > 0) {
                setAppScreenBrightness(bright);
            }
        }
    }

    public void setAppScreenBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window attribute is a fraction of full; for example, 255 gives 1.0f and 128 gives
        // about 0.502f.
        layoutParams.screenBrightness = brightness / 255f;
        window.setAttributes(layoutParams);
    }

    public int getScreenBrightness() {
        // Reads the system setting, falling back to 125 when it is not present.
        return Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume read pageNum and pageName from launches that reuse
        // this activity.
        setIntent(intent);
    }
}
