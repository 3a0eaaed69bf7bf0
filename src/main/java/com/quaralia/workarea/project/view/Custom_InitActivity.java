/*
 * Runs the launch screen: it decides whether to close at once, show the guide page or start up,
 * and then leaves to the page chosen by the presenter. onCreate works out the close flag, and
 * selfOnCreate sets up the window and checks boot through AppBootHelper. In that boot callback it
 * builds a fresh presenter and starts it. The presenter calls back through the IInit.InitView
 * methods (goMain, goLogin, goEJSPage, goStatus and the dialogs), and each of those ends by
 * routing elsewhere or finishing. Privacy consent is stored in ConfigStorage and gates plugin
 * setup. Accepting privacy and answering permission prompts both end in showLanuchPic, which is
 * sized from the heights that initView measures.
 */
package com.quaralia.workarea.project.view;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaralia.app.impl.IInit;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.app.widget.sendto.SendToManager;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.device.PermissionHelper;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockfinger.helper.FingerLockHelper;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.workarea.AppApplication;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.presenter.Custom_InitPresenterV8;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workarea.project.utils.Constants;
import com.quaralia.workarea.project.widget.ShowPrivacyAgreementDialog;
import com.mob.MobSDK;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The presenter can build the view and run start() before showLanuchPic runs, so the height fields
 * and image views must be set by then.
 */
public class Custom_InitActivity extends FrmBaseActivity implements IInit.InitView {

    protected ImageView ivFullBg, ivBg;
    protected TextView btJump;
    protected IInit.IPresenter presenter;

    protected Context mContext;
    protected int height, useHeight, statusBarHeight, navigationBarHeight, totalHeight;
    private final ICommonInfoProvider mCommonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //从桌面再次启动已在运行的任务时，结束当前页面
        boolean isCreate = true;
        // Despite its name, isCreate true means this instance closes itself. Without the
        // brought-to-front flag it stays true only for a launcher MAIN intent on an activity that
        // is not the task root, for example a second tap on the home icon while the app already
        // runs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == 0) {
            if (isTaskRoot() || !getIntent().hasCategory(Intent.CATEGORY_LAUNCHER)
                    || !Intent.ACTION_MAIN.equals(getIntent().getAction())) {
                isCreate = false;
            }
        }
        // When AppManager reports enabled, the close is cancelled and startup continues.
        if (isCreate && AppManager.getInstance().isEnabled()) {
            isCreate = false;
        }

        mContext = this;
        super.onCreate(savedInstanceState);
        selfOnCreate(isCreate);
    }

    public void selfOnCreate(boolean isCreate) {
        setContentView(R.layout.wpl_init_activity);
        //布局延伸至状态栏和导航栏下方，并使其背景色透明
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        // On this path no presenter is created, which is why onDestroy checks for null.
        if (isCreate) {
            finish();
        } else {
            String current_version = ConfigStorage.INSTANCE.getString("current_version");
            String versionName = ActivityUtil.getVersionName(this);
            // The guide shows only when the use_guid_page resource is "1" and the stored
            // current_version differs from the installed version name, including when nothing has
            // been stored yet.
            if (TextUtils.equals(getString(R.string.use_guid_page), "1") && !TextUtils.equals(current_version, versionName)) {
                PageRouter.getsInstance().build("/activity/guideActivity")
                        .withBoolean("isInitData", true).navigation();
                finish();
                return;
            }
            // Views and a presenter exist before the boot check answers. The callback replaces the
            // presenter with a new one and only then calls start().
            initPresenter();
            initView();

            AppBootHelper.checkBoot(this, isClear -> {
                initPresenter();
                initView();
                presenter.start();

                // Returns null to satisfy the callback's return type.
                return null;
            });
        }
    }

    public void initView() {
        btJump = findViewById(R.id.bt_jump);
        // Hiding the button before clickOnJump means later taps, made while it is INVISIBLE, do
        // nothing, so the presenter is told once.
        btJump.setOnClickListener((v) -> {
            if (btJump.getVisibility() == View.VISIBLE) {
                btJump.setVisibility(View.INVISIBLE);
                presenter.clickOnJump();
            }
        });

        ivBg = findViewById(R.id.iv_init_bg);
        ivFullBg = findViewById(R.id.iv_init_full_bg);

        pageControl.setStatusBarFontDark(false);
        //系统顶部栏沉浸模式
        pageControl.setFullScreen(false);
        pageControl.getNbBar().hide();
        //获取屏幕显示高度
        height = DeviceUtil.getDisplayHeight(pageControl.getContext());
        //获取导航栏高度
        navigationBarHeight = DeviceUtil.getNavigationBarHeight(pageControl.getActivity());
        //状态栏高度
        statusBarHeight = DeviceUtil.getStatusBarHeight(pageControl.getContext());
        //手机屏幕高度
        useHeight = DeviceUtil.getRealHeight(getWindowManager());
        //获取总高度
        totalHeight = height + statusBarHeight + navigationBarHeight;
    }

    /**
     * Does nothing when initView has not yet set ivFullBg.
     */
    private void showLanuchPic() {
        if (ivFullBg != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivFullBg.getLayoutParams();
            // The real screen height is used when known. Otherwise, above API 28 (P) the summed
            // total is used and on older versions the plain display height.
            if (useHeight != 0) {
                layoutParams.height = useHeight;
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    layoutParams.height = totalHeight;
                } else {
                    layoutParams.height = height;
                }
            }
            File file = presenter.getLanuchPicFile();
            boolean isFull = presenter.getIsFull();
            // The presenter's file goes into the full-screen view or the normal one depending on
            // getIsFull. Without a file, a stored init_img address is used.
            if (file != null) {
                if (isFull) {
                    ivFullBg.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(this)
                            .load(file)
                            .into(ivFullBg);
                } else {
                    ivBg.setVisibility(View.VISIBLE);
                    com.bumptech.glide.Glide.with(this)
                            .load(file)
                            .into(ivBg);
                }

            } else if (!TextUtils.isEmpty(ConfigStorage.INSTANCE.getString("init_img"))) {
                ivBg.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(this)
                        .load(ConfigStorage.INSTANCE.getString("init_img"))
                        .into(ivBg);
                // Clearing the key means that stored image shows on one launch only.
                ConfigStorage.INSTANCE.putString("init_img", "");

            }
        }

    }

    public void initPresenter() {
        // Provider setup failures are only logged, so the presenter is still created.
        try {
            mCommonInfoProvider.setAccount(getString(R.string.platform_url));
            mCommonInfoProvider.setLanguage(getString(R.string.app_key));
        } catch (Exception e) {
            e.printStackTrace();
        }
        presenter = new Custom_InitPresenterV8(this, pageControl);
    }

    /**
     * Finger lock is checked before gesture lock. With either lock, the lock page receives the
     * next route, which is the send-to page when SendToManager holds a file path and otherwise the
     * main page.
     */
    @Override
    public void goMain() {
        if (FingerLockHelper.isFingerLockEnabled()) {
            if (SendToManager.getInstance().hasFilePath()) {
                PageRouter.getsInstance().build("/activity/fingerLoginActivity")
                        .withString("nextPageBuild", "/activity/sendto").navigation();
            } else {
                PageRouter.getsInstance().build("/activity/fingerLoginActivity")
                        .withString("nextPageBuild", "/activity/mainActivity").navigation();
            }
        } else if (LockPatternUtil.isGestureLockOpen()) {
            if (SendToManager.getInstance().hasFilePath()) {
                PageRouter.getsInstance().build("/activity/securityGestureLoginActivity")
                        .withString("nextPageBuild", "/activity/sendto").navigation();
            } else {
                PageRouter.getsInstance().build("/activity/securityGestureLoginActivity")
                        .withString("nextPageBuild", "/activity/mainActivity").navigation(this);
            }
        } else {
            if (SendToManager.getInstance().hasFilePath()) {
                SendToActivity.go(this);
                // This path returns before finish(), so this activity stays open beneath
                // SendToActivity.
                return;
            }
            goPage();
        }
        finish();
    }

    @Override
    public void goLogin() {
        // Routes through the same intro-or-main choice as an unlocked goMain.
        goPage();
        finish();
    }

    private void goPage() {
        // An empty FIRST_ADD_TAG sends the user to the intro page. Otherwise main opens with
        // fromlogin 0.
        if (TextUtils.isEmpty(ConfigStorage.INSTANCE.getString(Constants.FIRST_ADD_TAG))) {
            PageRouter.getsInstance().build("/activity/intronew").navigation();
        } else {
            PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
        }
    }

    @Override
    public void goEJSPage(String pageUrl) {
        // An empty URL falls back to the privacy consent flow instead of opening a page.
        if (TextUtils.isEmpty(pageUrl)) {
            showPrivacy();
        } else {
            Map<String, String> data = new HashMap<>();
            data.put("pageurl", pageUrl);
            // No callback is passed, so the result of the dispatch is not observed before
            // finishing.
            PluginRouter.getInstance().dispatch(this, "ejs.provider.openNewPage", data, (ResponseCallback) null);
            finish();
        }
    }

    @Override
    public void goStatus() {
        PageRouter.getsInstance().build("/activity/mainstatus").navigation();
        finish();
    }

    @Override
    public void setJumpVisibility(int seconds) {
        this.btJump.setVisibility(View.VISIBLE);
        setJumpText(seconds);
    }

    public void setJumpText(int seconds) {
        // Fills the seconds into the init_jump format string.
        btJump.setText(String.format(getString(R.string.init_jump), seconds));
    }

    @Override
    public void showWarning(String msg) {
        // Confirming the dialog finishes this activity.
        DialogUtils.showConfirm(this, getString(R.string.warn), msg, false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
    }

    @Override
    public void showTip(String msg, String configName) {
        // The dialog body is configName, and confirming finishes this activity.
        DialogUtils.showConfirm(this, getString(R.string.warn), configName, false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
    }

    @Override
    public void showWarningStatus() {
        PageRouter.getsInstance().build("/activity/initstatus").navigation();
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionHelper.storageRequestCode) {
            try {
                // Granting everything requested shows the launch image. Otherwise the denied
                // groups, checked in the order storage, phone, camera, are joined with "、", for
                // example storage and camera denied gives "storage、camera", and the result is
                // passed to refuse.
                if (PermissionHelper.isGranted(mContext, permissions)) {
                    showLanuchPic();
                } else {
                    String permiss = null;
                    if (!PermissionHelper.isGranted(this, PermissionHelper.storagePermissions)) {
                        permiss = getString(R.string.permission_storage);
                    }
                    if (!PermissionHelper.isGranted(this, PermissionHelper.phonePermissions)) {
                        if (TextUtils.isEmpty(permiss)) {
                            permiss = getString(R.string.permission_phoneinfo);
                        } else {
                            permiss = permiss + "、" + getString(R.string.permission_phoneinfo);
                        }
                    }
                    if (!PermissionHelper.isGranted(this, PermissionHelper.cameraPermissions)) {
                        if (TextUtils.isEmpty(permiss)) {
                            permiss = getString(R.string.permission_camera);
                        } else {
                            permiss = permiss + "、" + getString(R.string.permission_camera);
                        }
                    }
                    refuse(permiss, false);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else if (requestCode == PermissionHelper.locationRequestCode) {
            try {
                // Either answer leads on: granted goes straight to requestOtherPermission, and
                // denied goes through refuse with isLocation true.
                if (PermissionHelper.isGranted(this, PermissionHelper.locationPermissions)) {
                    requestOtherPermission();
                } else {
                    refuse(getString(R.string.location_info), true);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * The first listener opens the app settings and finishes. The second carries on startup: the
     * location path goes to requestOtherPermission and any other path to showLanuchPic, so a
     * refusal does not stop the launch image.
     */
    private void refuse(String permission, boolean isLocation) {
        DialogUtils.showPermissionRequest(mContext,
                permission,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        PermissionHelper.openAppSettings(Custom_InitActivity.this);
                        finish();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isLocation) {
                            requestOtherPermission();
                        } else {
                            showLanuchPic();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is null when the activity closed itself in selfOnCreate.
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void showPrivacy() {
        String key = ConfigStorage.INSTANCE.getString("PrivacyisAgree");

        //没有同意过用户协议，显示用户协议协议
        if (!TextUtils.equals(key, "1")) {

            //此处表示没有同意过隐私协议
            String url = "file:///android_asset/service_privacy.html";

            showLocalPrivacy(getString(R.string.open_privacy_agreement_hint), url);

        } else {
            initApp();
        }
    }

    /**
     * 显示本地的隐私协议url
     *
     * @param content 内容
     * @param url     隐私协议url
     */
    public void showLocalPrivacy(String content, String url) {
        ShowPrivacyAgreementDialog dialog = new ShowPrivacyAgreementDialog(url, content);
        // Not cancelable, so the dialog closes only through the dismiss listener's accept or
        // decline result.
        dialog.setCancelable(false);
        dialog.setDismissListener((status) -> {

            if (status) {
                //向 MobSDK 提交隐私授权结果
                MobSDK.submitPolicyGrantResult(true, null);
                // Storing "1" makes showPrivacy skip this dialog on later launches.
                ConfigStorage.INSTANCE.putString("PrivacyisAgree", "1");
                initApp();
            } else {
                finish();
            }
        });

        // Errors while showing the dialog are logged, and the activity stays without a dialog.
        try {
            dialog.show(getSupportFragmentManager());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plugins are set up and log parameters recorded before the launch image is shown.
     */
    private void initApp() {
        initPlugins();
        CommonUtils.initLogsParams(this);
        requestOtherPermission();
    }

    private void requestOtherPermission() {
        showLanuchPic();
    }

    private void initPlugins() {
        Application application = AppContext.getApplication();
        if (application instanceof AppApplication) {
            ((AppApplication) application).initPlugins();
        }
        // Set even when the application is not an AppApplication and no plugins were set up.
        Custom_MainActivity.pluginEnable = true;
    }
}
