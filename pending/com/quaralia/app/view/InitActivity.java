/*
 * Runs the launch screen. It closes a repeated launch at once, shows a launch picture or
 * advertisement image, and after the privacy agreement and the boot check it starts the presenter,
 * which later calls one of the go or show methods to leave the screen. Lifecycle hooks, events and
 * routing are first offered to an IInitActivityProvider; when its matching predicate is true the
 * provider takes over and the local code is skipped. The presenter is created in initPage and used
 * by the click handlers, privacy callbacks, navigation methods and onDestroy.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quaralia.app.R;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.factory.FactoryHolder;
import com.quaralia.app.impl.IInit;
import com.quaralia.app.providers.base.IInitActivityProvider;
import com.quaralia.app.v820.init.InitPresenterV8;
import com.quaralia.app.v820.openbox.PrivacyDialog;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.app.widget.sendto.SendToManager;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockfinger.helper.FingerLockHelper;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.widget.dialog.DialogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InitActivity extends FrmBaseActivity implements IInit.InitView {


    /**
     * Created by createPresenter and null until initPage runs, which is why onDestroy checks it
     * before use.
     */
    public IInit.IPresenter presenter;
    public Button jumpButton;

    public ImageView bgImage, fullBgImage;

    /**
     * Filled in initViews: topInset holds the screen height, bottomInset the navigation bar
     * height, sideInset the status bar height, windowHeight the real screen height, and
     * totalHeight the sum of the first three.
     */
    public int topInset, bottomInset, sideInset, windowHeight, totalHeight;

    /**
     * Resolved in a field initializer when the activity object is constructed, so it is available
     * to every lifecycle method, onCreate included.
     */
    IInitActivityProvider initProvider = ServiceLocator.requireService(IInitActivityProvider.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /*已运行的应用被重新带到前台或从桌面重复启动*/
        boolean duplicateLaunch = false;
        // A launch counts as a duplicate when the intent was brought to front, or when this
        // activity is not the task root yet came from the launcher MAIN intent, as when the app
        // icon is tapped while a task already exists.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 || (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(getIntent().getAction()))) {
            duplicateLaunch = true;
        }
        boolean finish = false;
        // A duplicate launch is closed only while AppManager reports not enabled, and the finish
        // call itself waits until initPage, after super.onCreate has run.
        if (duplicateLaunch && !AppManager.getInstance().isEnabled()) {
            finish = true;
        }
        super.onCreate(savedInstanceState);
        // When the provider requires init it owns the whole creation path and initPage never runs,
        // so presenter stays null and no EventBus registration happens.
        if (initProvider.isInitRequired()) {
            initProvider.onInitCreate(this, savedInstanceState);
            return;
        }
        initPage(finish);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // As in the hooks below, the superclass call comes first and the provider is consulted
        // only when its predicate for this hook is true.
        if (initProvider.isInitPending()) {
            initProvider.onInitStart(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (initProvider.isInitReady()) {
            initProvider.onInitResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (initProvider.isSplashShown()) {
            initProvider.onInitPause(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (initProvider.isPermissionGranted()) {
            initProvider.onInitStop(this);
        }
    }

    public void initPage(boolean finish) {
        // The layout is set before the finish check, so a duplicate launch ends after setLayout
        // but before any presenter, view wiring or EventBus registration.
        setLayout(R.layout.wpl_init_activity);
        if (finish) {
            finish();
            return;
        }
        // The presenter must exist before initViews, which asks it for the launch picture file and
        // the full-screen flag.
        createPresenter();
        initViews();
        // The guard avoids registering twice if initPage runs again on the same instance, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        /*启动校验逻辑*/
        PrivacyDialog.checkPrivacyAgreement(new PrivacyDialog.PrivacyDialogCallback() {
            @Override
            public void onAlreadyAgreed() {
                // Already agreed goes straight to the boot check; otherwise onShowDialog routes
                // through showPrivacy2, which reaches checkBoot only when the user agrees.
                checkBoot();
            }

            @Override
            public void onShowDialog(String _title, String _page) {
                showPrivacy2(_title, _page);
            }
        });
    }

    public void initViews() {
        bgImage = findViewById(R.id.iv_init_bg);
        fullBgImage = findViewById(R.id.iv_init_full_bg);
        jumpButton = findViewById(R.id.bt_jump);
        jumpButton.setOnClickListener(v -> InitActivity.this.onJumpClick((View) v));

        // One listener serves both image views, since only one of them is made visible below.
        View.OnClickListener clicker = v -> InitActivity.this.onAdvertiseClick((View) v);
        bgImage.setOnClickListener(clicker);
        fullBgImage.setOnClickListener(clicker);

        pageControl.setSwipeBackEnabled(false);
        pageControl.setStatusBarVisible(false);
        pageControl.setLoadingVisible(false);
        pageControl.getNavBar().hide();

        topInset = DeviceUtil.getScreenHeight(pageControl.getActivity());
        bottomInset = DeviceUtil.getNavigationBarHeight(pageControl.getContext());
        sideInset = DeviceUtil.getStatusBarHeight(pageControl.getActivity());
        windowHeight = DeviceUtil.getRealScreenHeight(getWindowManager());
        // For example, a screen height of 2000, status bar of 80 and navigation bar of 120 give
        // totalHeight 2200.
        totalHeight = topInset + sideInset + bottomInset;

        RelativeLayout.LayoutParams layoutParams = null;
        if (fullBgImage != null) {
            // The cast requires the full-screen image to sit in a RelativeLayout in the
            // wpl_init_activity layout.
            layoutParams = (RelativeLayout.LayoutParams) fullBgImage.getLayoutParams();
            // The real screen height is used when known; if it reads 0, API levels above 28 use
            // totalHeight and older ones the plain screen height, so with the example values on
            // API 29 the view gets 2200.
            if (windowHeight != 0) {
                layoutParams.height = windowHeight;
            } else {
                if (Build.VERSION.SDK_INT > 28) {
                    layoutParams.height = totalHeight;
                } else {
                    layoutParams.height = topInset;
                }
            }

            File lanuchPic = presenter.getLanuchPicFile();
            boolean isFull = presenter.getIsFull();

            // A launch picture file from the presenter takes priority over the configured
            // advertisement URL; isFull picks which of the two image views is shown in either
            // case.
            if (lanuchPic != null) {
                if (isFull) {
                    fullBgImage.setVisibility(View.VISIBLE);
                    loadLaunchPic(lanuchPic, fullBgImage);
                } else {
                    bgImage.setVisibility(View.VISIBLE);
                    loadLaunchPic(lanuchPic, bgImage);
                }
            } else {
                if (isFull) {
                    fullBgImage.setVisibility(View.VISIBLE);
                    loadAdvertise(fullBgImage);
                } else {
                    bgImage.setVisibility(View.VISIBLE);
                    loadAdvertise(bgImage);
                }
            }
        }
    }

    private void onJumpClick(View view) {
        // The skip acts once: the button is hidden before the presenter is told, so a second tap
        // finds it invisible and does nothing.
        if (jumpButton.getVisibility() == View.VISIBLE) {
            jumpButton.setVisibility(View.INVISIBLE);
            presenter.clickOnJump();
        }
    }

    private void onAdvertiseClick(View view) {
        // Nothing happens when the config value is empty or no installed activity can handle a
        // VIEW intent for the URL.
        String jumpUrl = ConfigStorage.INSTANCE.getConfigValue("app-init-jump-url");
        if (!TextUtils.isEmpty(jumpUrl)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(jumpUrl));
            if (intent.resolveActivity(AppContext.getApplication().getPackageManager()) != null) {
                try {
                    Intent jumpIntent;
                    jumpIntent = Intent.createChooser(intent, getString(R.string.about_select_browser));
                    // The chooser is started from the application context, which is not an
                    // activity, so it needs FLAG_ACTIVITY_NEW_TASK.
                    jumpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AppContext.getApplication().startActivity(jumpIntent);
                    // The presenter is told of the jump only after startActivity returns without
                    // throwing; any exception shows the browser error toast instead.
                    if (presenter instanceof InitPresenterV8) {
                        ((InitPresenterV8) presenter).jumpAdvertiseDeal();
                    }
                } catch (Exception e) {

                    ToastUtil.showShort(getString(R.string.about_start_browser_error));

                }
            }
        }
    }

    public void showPrivacy2(String _title, String _page) {

        IInit.PrivacyCallback privacyCallback = new IInit.PrivacyCallback() {
            @Override
            public void onAgree() {
                checkBoot();
            }

            @Override
            public void onDisagree() {
                // Declining the privacy terms ends the whole process rather than just this
                // activity.
                System.exit(0);
            }
        };

        presenter.showPrivacy(privacyCallback, _title, _page);
    }

    public void checkBoot() {
        AppBootHelper.checkBoot(this, s -> {
            // The presenter starts only from AppBootHelper's callback; the lambda returns null
            // because the callback expects a value.
            presenter.start();
            return null;
        });
    }

    public void loadAdvertise(ImageView imageView) {
        String url = ConfigStorage.INSTANCE.getConfigValue("app-advertise-url");
        if (!TextUtils.isEmpty(url)) {
            // The GIF path is chosen by the URL suffix alone, so a URL with text after gif, such
            // as a query string, loads as a static image.
            if (url.endsWith("gif")) {
                try {
                    Glide.with(this).asGif().load(url).listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The GIF plays once; returning false lets Glide still place the
                            // drawable into the target view.
                            resource.setLoopCount(1);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Glide.with(this).load(url).into(imageView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void loadLaunchPic(File file, ImageView imageView) {
        String fileName = file.getName();
        String type = null;
        if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
            // The type is the lowercase text after the last dot, so splash.GIF gives gif; a name
            // without a dot leaves type null and the file loads as a static image.
            type = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        }
        boolean isGif = TextUtils.equals(type, "gif");

        if (isGif) {
            Glide.with(this).asGif().load(file).listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    resource.setLoopCount(1);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    return false;
                }
            }).into(imageView);
        } else {
            Glide.with(this).load(file).into(imageView);
        }

    }

    public void createPresenter() {
        // The pool builds the presenter from the name InitPresenterV8 and hands it this view and
        // pageControl.
        presenter = (IInit.IPresenter) FactoryHolder.presenterPool.create("InitPresenterV8", this, pageControl);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {

        // While the provider reports an update is required it receives every event and the local
        // handling below is skipped.
        if (initProvider.isUpdateRequired()) {
            initProvider.registerInitReceiver(this, msg);
            return;
        }
        // Only event type 3270 is acted on, and only when the presenter is an InitPresenterV8, by
        // calling recoverJumpAdvertiseDeal.
        if (msg.type == 3270) {
            if (presenter instanceof InitPresenterV8) {
                ((InitPresenterV8) presenter).recoverJumpAdvertiseDeal();
            }
        }
    }

    @Override
    public void goMain() {

        // Routing order is fingerprint lock, then gesture lock, then no lock; within each, a
        // pending SendToManager file path leads on to the sendto page instead of the main page.
        if (initProvider.isSkipAllowed()) {
            initProvider.detachControl(pageControl);
            return;
        }

        if (FingerLockHelper.isFingerLockEnabled()) {//启用指纹
            if (SendToManager.getInstance().hasFilePath()) {
                PageRouter.getsInstance().build("/activity/fingerLoginActivity").withString("nextPageBuild", "/activity/sendto").navigation();
            } else {
                PageRouter.getsInstance().build("/activity/fingerLoginActivity").withString("nextPageBuild", "/activity/mainActivity").navigation();
            }
        } else if (LockPatternUtil.isGestureLockOpen()) { //启用手势
            if (SendToManager.getInstance().hasFilePath()) {
                // With gesture locking on, isGestureCheckDisabled selects the security gesture
                // login page over the plain gesture login page, for both destinations.
                if (AppConfig2.isGestureCheckDisabled()) {
                    PageRouter.getsInstance().build("/activity/securityGestureLoginActivity").withString("nextPageBuild", "/activity/sendto").navigation();
                } else {
                    PageRouter.getsInstance().build("/activity/gestureLoginActivity").withString("nextPageBuild", "/activity/sendto").navigation();
                }
            } else {
                if (AppConfig2.isGestureCheckDisabled()) {
                    PageRouter.getsInstance().build("/activity/securityGestureLoginActivity").withString("nextPageBuild", "/activity/mainActivity").navigation();
                } else {
                    PageRouter.getsInstance().build("/activity/gestureLoginActivity").withString("nextPageBuild", "/activity/mainActivity").navigation();
                }
            }
        } else {
            if (SendToManager.getInstance().hasFilePath()) {
                SendToActivity.go(this);
                // This branch returns without calling finish, unlike every other branch of goMain;
                // the main-page branch below also calls appHotStart.
                return;
            } else {
                PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
                presenter.appHotStart();
            }
        }
        finish();
    }

    @Override
    public void goLogin() {

        if (initProvider.isLoginRequired()) {
            initProvider.attachControl(pageControl);
            return;
        }
        // An empty loginid in the user info opens account login with an update check; otherwise
        // password login opens, navigated from this activity's context.
        if (TextUtils.isEmpty(ServiceLocator.requireService(ICommonInfoProvider.class).getUserInfo().optString("loginid"))) {
            PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true).navigation();
        } else {
            PageRouter.getsInstance().build("/activity/loginpassword").navigation(getContext());
        }
        finish();
    }

    @Override
    public void goEJSPage(String pageurl) {
        Map<String, String> params = new HashMap<>();
        params.put("pageurl", pageurl);
        // The page URL is passed as the pageurl parameter with no callback, and the launch screen
        // closes right after.
        PluginRouter.getInstance().invoke(InitActivity.this, "ejs.provider.openNewPage", params, null);
        finish();
    }

    @Override
    public void goStatus() {
        PageRouter.getsInstance().build("/activity/mainstatus").navigation();
        finish();
    }

    @Override
    public void setJumpVisibility(int time) {
        // Shows the skip button and writes the count into its label; showJumpCountdown alone
        // updates the label without touching visibility.
        jumpButton.setVisibility(View.VISIBLE);
        showJumpCountdown(time);
    }

    public void showJumpCountdown(int time) {
        jumpButton.setText(String.format(getString(R.string.init_jump), time));

    }

    @Override
    public void showWarning(String msg) {
        // Confirming this warning closes only this activity, while confirming showTip below exits
        // the whole process.
        DialogUtils.showConfirmDialog(InitActivity.this, getString(R.string.warn), msg, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    @Override
    public void showTip(String title, String msg) {
        DialogUtils.showConfirmDialog(InitActivity.this, title, msg, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
    }

    @Override
    public void showWarningStatus() {
        PageRouter.getsInstance().build("/activity/initstatus").navigation();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // When the provider's predicate is true it handles teardown and the presenter and EventBus
        // cleanup is skipped; otherwise the presenter, null if initPage never ran, is destroyed
        // and the subscription removed.
        if (initProvider.isNetworkReady()) {
            initProvider.onInitDestroy(this);
            return;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
