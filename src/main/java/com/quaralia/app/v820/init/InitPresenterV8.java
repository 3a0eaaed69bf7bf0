/*
 * Presenter for the launch screen, which decides whether the app may proceed and where it goes
 * next. start runs the gate checks first: guide page, device environment, signing-certificate
 * hash, then platform value. Only when all pass does it begin loading config and launch images.
 * Navigation waits on two ReplaySubjects combined with zip and take(1): requestAppConfigSubject
 * gets the target from goNextActivity, and countdownSubject fires when the advert countdown ends
 * or is skipped. The view or host must call getLanuchPicFile before start, because that call sets
 * the advert duration that start uses to decide whether to count down.
 */
package com.quaralia.app.v820.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import com.quaralia.app.R;
import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.common.OperationLogger;
import com.quaralia.app.impl.IInit;
import com.quaralia.app.launch.LaunchManager;
import com.quaralia.app.v820.openbox.PrivacyDialog;
import com.quaralia.app.v820.util.KeyValueUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 启动页presenter
 */
public class InitPresenterV8 implements IInit.IPresenter {
    /**
     * Resolved once when the presenter is constructed and used for the offline-mode check, the
     * login id and the debug switch.
     */
    private final ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    private IInit.InitView initView;

    /**
     * Each subscription is kept so it can be disposed on destroy, on skip, or when an error screen
     * replaces navigation; the destroy helpers reset them to null, and recoverJumpAdvertiseDeal
     * reads null as "countdown cancelled".
     */
    public Disposable requestAppConfigDisposable;
    public Disposable countdownDisposable;
    public Disposable delayWaitAppParamsDisposable;

    /**
     * Size-1 replay keeps only the latest value, and zip pairs the first value of each subject, so
     * extra emissions after the first pair are ignored because of take(1).
     */
    public final ReplaySubject<Integer> requestAppConfigSubject = ReplaySubject.createWithSize(1);
    public final ReplaySubject<Boolean> countdownSubject = ReplaySubject.createWithSize(1);

    /**
     * Values sent through requestAppConfigSubject to choose the next screen.
     */
    public final int GO_MAIN_ACTIVITY = 0;
    public final int GO_LOGIN_ACTIVITY = 1;

    /**
     * Set from the chosen advert's isfull field by getLanuchPicFile, and true until then.
     */
    private boolean isFull = true;
    private final long appParamsDefaultWaitTime = 3000;//请求任务默认等待时间

    /**
     * 广告时长，单位毫秒，0代表找不到广告和没有找到广告的时长
     */
    private long during = 0;

    private PageHost pageControl;

    //启动页的module
    public final IInit.InitModel initModel;

    private String errerToast;
    /**
     * Set on the first goNextActivity call and never cleared, so the config callback, the wait
     * timer and tryObtainTabList together produce one navigation decision per presenter.
     */
    public volatile boolean appParamsObtainSuccessFlag = false;//app参数获取成功标识

    /**
     * The model is always a new LaunchManager, and it supplies launch images, config loading and
     * the first-launch check.
     */
    public InitPresenterV8(IInit.InitView initView, PageHost pageControl) {
        this.initView = initView;
        this.pageControl = pageControl;
        this.initModel = new LaunchManager();
    }

    public IInit.InitView getInitView() {
        return initView;
    }

    public String getErrerToast() {
        return errerToast;
    }

    public long getDuring() {
        return during;
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    /**
     * Each check returns early for its own case. The guide page is shown when the use_guid_page
     * resource is "1" and the stored current_version differs from the installed version name. When
     * app_env_check is "1", an emulator, root or Xposed finding shows a warning and stops here. A
     * failed hash check has already shown its warning. In debug builds an unknown platform shows a
     * tip. Otherwise the full launch flow runs.
     */
    @Override
    public void start() {
        if (pageControl == null) {
            return;
        }
        if (initView == null) {
            return;
        }
        Application baseApplication = AppContext.getApplication();

        String CUR_VERSION = ConfigStorage.INSTANCE.getString("current_version");
        String appVersionAdd = ActivityUtil.getVersionName(baseApplication);

        if (TextUtils.equals(baseApplication.getString(R.string.use_guid_page), "1") && !TextUtils.equals(CUR_VERSION, appVersionAdd)) {
            PageRouter.getsInstance().build("/activity/guideActivity")
                    .withBoolean("isInitData", true)
                    .navigation();
            pageControl.onStart();
        } else if (TextUtils.equals("1", baseApplication.getString(R.string.app_env_check))
                && (com.lahm.library.EasyProtectorLib.checkIsRunningInEmulator(baseApplication, null) || com.lahm.library.EasyProtectorLib.checkIsRoot() ||
                com.lahm.library.EasyProtectorLib.checkIsXposedExist())) {
            if (initView != null) {
                initView.showWarning(baseApplication.getString(R.string.warn_device_unsafe));
            }
        } else if (chechApkHash()) {
            //hash校验不通过，已提示
        } else if (platformConfigError()) {
            if (initView != null) {
                initView.showTip(baseApplication.getString(R.string.prompt),
                        baseApplication.getString(R.string.warn_platform_wrong));
            }
        } else {
            // Launch-image preparation and download start before config is requested, so they run
            // alongside it.
            initModel.prepareLaunch();
            initModel.startDownloadLaunchPic();
            // Subscribed before requestAppConfig and before the countdown starts, so neither
            // subject can emit before the zip is listening; the emitted value comes only from
            // requestAppConfigSubject.
            requestAppConfigDisposable = Observable.zip(requestAppConfigSubject, countdownSubject, (integer, aBoolean) -> integer).take(1L).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    integer -> {
                        // GO_MAIN_ACTIVITY goes to the main screen only in offline mode and to
                        // login otherwise, while GO_LOGIN_ACTIVITY always goes to login.
                        if (integer == GO_MAIN_ACTIVITY) {
                            if (initView != null) {
                                if (commonInfoProvider.isOfflineMode()) {
                                    initView.goMain();
                                    LogFacade.debug("GO_NEXT_ACTIVITY", () -> "receive to GO_MAIN_ACTIVITY");
                                } else {
                                    initView.goLogin();
                                    LogFacade.debug("GO_NEXT_ACTIVITY", () -> "receive to GO_LOGIN_ACTIVITY");
                                }
                            }
                        } else if (integer == GO_LOGIN_ACTIVITY) {
                            if (initView != null) {
                                initView.goLogin();
                            }
                            LogFacade.debug("GO_NEXT_ACTIVITY", () -> "receive to GO_LOGIN_ACTIVITY");
                        }
                    });

            requestAppConfig();

            // during is 0 unless getLanuchPicFile parsed an advert duration, and with no advert
            // the countdown half of the zip is satisfied at once.
            if(during > 0){
                dealJumpCountdown();
            }else {
                countdownSubject.onNext(true);
            }
            OperationLogger.recordOperation("2");
        }
    }

    /**
     * Cancels the countdown without emitting, which leaves navigation waiting until
     * recoverJumpAdvertiseDeal or clickOnJump releases it.
     */
    public void jumpAdvertiseDeal() {
        destroyCountdownSubject();
    }

    /**
     * Acts whenever countdownDisposable is null, which also covers the case where no countdown was
     * ever started.
     */
    public void recoverJumpAdvertiseDeal() {
        //倒计时已被取消时，恢复跳转流程
        if (countdownDisposable == null) {
            countdownSubject.onNext(true);
            tryObtainTabList();
        }
    }

    /**
     * Example: during 3500 gives duringSecond 3. intervalRange then emits 0 to 3 at 0, 1, 2 and 3
     * seconds, the label shows 3, 2, 1 and 0, and completion releases countdownSubject.
     */
    public void dealJumpCountdown() {
        if(initView != null){
            // Integer division drops the fraction, so 3500 ms counts down from 3 and 800 ms counts
            // from 0 but still emits once.
            long duringSecond = during / 1000;
            initView.setJumpVisibility((int) duringSecond);

            countdownDisposable = Observable.intervalRange(0L, duringSecond + 1, 0L, 1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext((Consumer<Long>) aLong -> {
                        if (initView != null) {
                            initView.setJumpVisibility((int) (duringSecond - aLong));
                        }
                    })
                    .doOnComplete(() -> countdownSubject.onNext(true))
                    .subscribe();
        }
    }

    //获取启动页的图片文件
    @Override
    public File getLanuchPicFile() {
        // Picks the launch image and records its duration, full-screen flag, jump URL and advert
        // URL. The first festival entry whose time window strictly contains now and whose image
        // URL holds "filename=" wins. If none does, the default advert is used, and if that also
        // fails, both stored URLs are cleared and null is returned.
        DefaultLanuchBean defaultLanuchBean = initModel.getDefaultLaunchBean();
        List<FestivalLanuchBean> festivalLanuchBeans = initModel.getFestivalLaunchBeans();
        //当前时间
        long nowTime = System.currentTimeMillis();
        String url = null; //图片网络地址
        File picFile = null; //图片

        //遍历节日广告列表
        if (null != festivalLanuchBeans && festivalLanuchBeans.size() > 0) {
            // isFull is assigned before the URL check, so a festival in its window with an
            // unusable URL still changes isFull and the loop continues to the next entry.
            for (int i = 0; i < festivalLanuchBeans.size(); i++) {
                if (nowTime > festivalLanuchBeans.get(i).startdate && nowTime < festivalLanuchBeans.get(i).enddate) {
                    //有节日广告且在当前时间的开始结束日期内，是否全屏
                    isFull = festivalLanuchBeans.get(i).isfull == 1;
                    // The file name is the text after "filename=". For ".../pic?filename=a.png" it
                    // is "a.png", which is then looked up locally.
                    url = getImgurl(festivalLanuchBeans.get(i));
                    if (!TextUtils.isEmpty(url) && url.contains("filename=")) {
                        try {
                            // The duration is given in seconds as text, so "2.5" becomes 2500 ms.
                            // A parse failure keeps the previous during value.
                            during = (long) (Double.parseDouble(festivalLanuchBeans.get(i).during) * 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //拿节日广告图片文图
                        picFile = getLanuchPicByName(url.substring(url.indexOf("filename=") + "filename=".length()));
                        //业务节日广告跳转地址
                        KeyValueUtil.save("app-init-jump-url", festivalLanuchBeans.get(i).url);
                        //业务节日广告网络地址
                        KeyValueUtil.save("app-advertise-url", url);
                        return picFile;
                    }
                }
            }
        }

        //默认广告信息
        if (defaultLanuchBean != null) {
            // Unlike the festival branch, isFull and during are set before the URL check, so they
            // change even when the default advert has no usable URL.
            isFull = defaultLanuchBean.isfull == 1;
            try {
                during = (long) (Double.parseDouble(defaultLanuchBean.during) * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //默认广告图片网络地址
            url = getImgurl(defaultLanuchBean);
            if (!TextUtils.isEmpty(url) && url.contains("filename=")) {
                //拿默认广告图片文图
                picFile = getLanuchPicByName(url.substring(url.indexOf("filename=") + "filename=".length()));
                //业务默认广告跳转地址
                KeyValueUtil.save("app-init-jump-url", defaultLanuchBean.url);
                //业务默认广告网络地址
                KeyValueUtil.save("app-advertise-url", url);
                return picFile;
            }
        }
        //没有默认广告没有节日广告的情况下
        //业务节日广告跳转地址-重置为空
        ConfigStorage.INSTANCE.putString("app-init-jump-url", "");
        //业务节日广告网络地址-重置为空
        KeyValueUtil.save("app-advertise-url", "");
        return null;
    }

    /**
     * Only meaningful after getLanuchPicFile has run; before that it returns the initial true.
     */
    @Override
    public boolean getIsFull() {
        return isFull;
    }

    //App热启动
    @Override
    public void appHotStart() {
        // A hot start only refreshes app info and does not go through the start gate.
        initModel.requestAppInfo(null);
    }

    //点击跳过 逻辑处理
    @Override
    public void clickOnJump() {
        // Order matters: emitting first releases the zip, disposing stops the countdown completion
        // from emitting again, and tryObtainTabList moves on straight away if params are already
        // stored.
        countdownSubject.onNext(true);
        destroyCountdownSubject();
        tryObtainTabList();
    }

    //获取图片地址
    public String getImgurl(DefaultLanuchBean defaultLanuchBean) {
        // Without a host there is no context, so the phone image is used.
        if (null != pageControl) {
            Context context = pageControl.getContext();
            // A screen size class of large or above counts as a pad, and the orientation is taken
            // from comparing width and height.
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                if (DeviceUtil.getScreenWidth(context) <= DeviceUtil.getScreenHeight(context)) { //竖版pad
                    return defaultLanuchBean.pad_vertical;
                } else if (DeviceUtil.getScreenWidth(context) >= DeviceUtil.getScreenHeight(context)) { //横版pad
                    return defaultLanuchBean.pad_horizontal;
                }
            }
        }
        return defaultLanuchBean.phone; //手机
    }

    //获取广告图片
    public File getLanuchPicByName(String fileName) {
        //默认广告文图路径+文图
        String defaultFileStr = initModel.getDefaultPicName() + File.separator + fileName;
        //有节日广告的情况下获取管广告文图路径+文图
        String picUrl = initModel.getFestivalPicPath() + File.separator + fileName;
        // The festival directory is tried first and then the default directory; null means neither
        // has the file.
        File newFile = new File(picUrl);
        //文图存在的情况下
        if (newFile.exists()) {
            return newFile;
        } else {
            //当前广告没有节日广告文图的情况下
            File defaultFile = new File(defaultFileStr);
            if (defaultFile.exists()) {
                return defaultFile;
            }
        }
        return null;
    }

    //请求app配置
    public void requestAppConfig() {
        // With no stored start params the app cannot proceed without them, so it waits for the
        // request with no timeout.
        if (KeyValueUtil.isStoredEmpty("params_startappparams")) {//本地没有保存参数，等待请求结果
            initModel.loadConfig(new ResponseCallback(){
                @Override
                public void onResponse(Object res) {
                    initModel.requestPrivacyState(null);
                    goNextActivity();
                }

                @Override
                public void onFailure(int errCode, String errMsg, JsonObject resp) {
                    LogFacade.warn(() -> errMsg);
                    // Checked again because the stored params may exist by the time the failure
                    // arrives; if they are still missing, the warning screen is shown and the zip
                    // is disposed so no later emission can navigate.
                    if (KeyValueUtil.isStoredEmpty("params_startappparams")) {
                        if (null != initView) {
                            initView.showWarningStatus();
                            destroyAppConfigDisposable();
                        }
                    } else {
                        goNextActivity();
                    }
                }
            });
        } else {//本地有保存参数，最多等待一段时间后进入下一页面
            // With stored params, config refresh, its callbacks and the timer all race to
            // goNextActivity, and the flag lets only the first one through.
            initModel.requestPrivacyState(null);
            initModel.loadConfig(new ResponseCallback<Object>(){
                @Override
                public void onResponse(Object res) {
                    goNextActivity();
                }

                @Override
                public void onFailure(int errCode, String errMsg, JsonObject resp) {
                    goNextActivity();
                }
            });

            // Example: during 5000 waits obtainDuringPercent(0.8) = 4000 ms, and with no advert it
            // waits 3000 ms.
            long waitTime = appParamsDefaultWaitTime;
            if (during > 0) { //根据是否有启动页广告，设置不同等待时间
                waitTime = obtainDuringPercent(0.8d);
            }
            //最多等待waitTime，时间到进入下一页面
            delayWaitAppParamsDisposable = Observable.just(1).delay(waitTime, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Integer>) second -> goNextActivity(), (Consumer<Throwable>) throwable -> {
                        LogFacade.verbose(() -> throwable.getMessage());
                        goNextActivity();
                    });
        }
    }

    /**
     * Runs once per presenter. The first call marks the flag, then sends a navigation target
     * unless an error dialog or status screen takes over.
     */
    public void goNextActivity() {
        if (appParamsObtainSuccessFlag) {
            return;
        }
        appParamsObtainSuccessFlag = true;//标记获取appParams成功,防重复执行

        // When isFirstLaunch is false, login is chosen directly.
        if (initModel.isFirstLaunch()) {
            // The cached tab list is keyed by the loginid in the provider's extra JSON; without
            // it, navigation waits for requestLaunchPic to succeed.
            if (KeyValueUtil.isStoredEmpty("tab_list_" + commonInfoProvider.getExtraJson().optString("loginid"))) {
                initModel.requestLaunchPic(new ResponseCallback<Void>() {
                    @Override
                    public void onResponse(Void res) {
                        requestAppConfigSubject.onNext(GO_MAIN_ACTIVITY);
                        LogFacade.debug("GO_NEXT_ACTIVITY", () -> "line 363 send to GO_MAIN_ACTIVITY");
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, JsonObject resp) {
                        // Codes 417 and 401, or a null view, lead to the non-cancellable
                        // login-expired confirm, which turns debug off and logs out on confirm.
                        // Any other failure shows the status screen and disposes the zip.
                        if (initView != null && errCode != 417 && errCode != 401) {
                            initView.goStatus();
                            destroyAppConfigDisposable();
                        } else {
                            if (pageControl != null) {
                                commonInfoProvider.setDebugEnabled(false);
                                DialogUtils.showConfirm(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), pageControl.getContext().getString(R.string.login_expire), false, (dialog, which) -> AppManager.getInstance().logout());
                            }
                        }
                    }
                });
            } else {//有缓存Tab信息，直接进主页
                // With a cached tab list, the request runs without a callback and navigation does
                // not wait for it.
                initModel.requestLaunchPic(null);
                requestAppConfigSubject.onNext(GO_MAIN_ACTIVITY);
                LogFacade.debug("GO_NEXT_ACTIVITY", () -> "line 381 send to GO_MAIN_ACTIVITY");
            }
        } else {
            // Login needs no tab list, so it is sent without further requests.
            requestAppConfigSubject.onNext(GO_LOGIN_ACTIVITY);
            LogFacade.debug("GO_NEXT_ACTIVITY", () -> "line 385 send to GO_LOGIN_ACTIVITY");
        }
    }

    /**
     * 当请求启动配置后，再尝试请求Tab列表
     */
    private void tryObtainTabList() {
        // Does nothing until start params are stored. Otherwise it proceeds and cancels the wait
        // timer, which would now be redundant.
        if (!KeyValueUtil.isStoredEmpty("params_startappparams")) {
            goNextActivity();
            destroyDelayWaitAppParamsDisposable();
        }
    }

    /**
     * 检测apk的hash与配置的hash是否一致
     *
     * @return true 则禁止进入App
     */
    public boolean chechApkHash() {
        Application baseApplication = AppContext.getApplication();
        if ("1".equals(baseApplication.getString(R.string.app_checkhash_enable))) {
            // Passes when the stored app-apk-hash text contains the computed certificate hash, so
            // the stored value may list several accepted hashes. On failure errerToast keeps the
            // warning text.
            if (ConfigStorage.INSTANCE.getString("app-apk-hash").contains(getApkHash(baseApplication))) {
                return false;
            } else {
                errerToast = baseApplication.getString(R.string.warn_hash_wrong);
                if (initView != null) {
                    initView.showWarning(errerToast);
                }
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * 与 启动页广告时长有关， 根据倍数获取等待时长
     *
     * @param percent 倍数
     * @return 毫秒
     */
    private long obtainDuringPercent(double percent) {
        // Example: during 3500 and percent 0.8 give 2800.0, then "2800.0", then 2800 ms. A
        // non-positive during, or a value that fails to parse, falls back to 3000.
        if (during > 0) {
            String value = Double.toString(during * percent);
            Long result = null;
            try {
                result = (long) Double.parseDouble(value);
            } catch (Exception e) {

            }

            if (result == null) {
                result = appParamsDefaultWaitTime;
            }
            return result;
        }

        return appParamsDefaultWaitTime;
    }

    /**
     * 测试环境下，检测platform配置是否合法
     */
    public boolean platformConfigError() {
        if (AppContext.isDebugMode()) {
            String platform = pageControl.getContext().getString(R.string.platform);
            return !checkPlatformLegal(platform);
        } else {
            return false;
        }

    }

    /**
     * 检测Platform是否定义在公共值字符串中
     */
    public boolean checkPlatformLegal(String name) {
        Application application = AppContext.getApplication();

        // Debug builds only, through platformConfigError: the configured platform must equal one
        // entry of this array exactly.
        String[] platformArray = application.getResources().getStringArray(R.array.all_platform_type);

        for (String item : platformArray) {
            if (TextUtils.equals(item, name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the SHA-1 of the first signing certificate as uppercase hex pairs joined by colons.
     * Any exception leaves the result empty.
     */
    public String getApkHash(Context context) {
        String result = "";
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            Signature sign = signatures[0];//获得第一个签名。
            byte[] certificate = sign.toByteArray();
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] certificateHash = digest.digest(certificate);
            StringBuilder hexCertificate = new StringBuilder();
            for (byte b : certificateHash) {
                // Masking with 0x00FF gives the unsigned byte value. A single digit such as "A"
                // for 0x0A gets a leading "0", so each byte is always two characters.
                String hexString = Integer.toHexString(0x00FF & b).toUpperCase(Locale.US);
                if (hexString.length() == 1) {
                    hexCertificate.append("0");
                }
                hexCertificate.append(hexString).append(":");
            }
            result = hexCertificate.toString();
            // Drops the colon appended after the last byte, so SHA-1's 20 bytes give 59
            // characters.
            result = result.substring(0, result.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void showPrivacy(IInit.PrivacyCallback privacyCallback, String url, String refuseUrl) {
        // The hint text depends on whether the bundled asset page is the one shown.
        String hint = TextUtils.equals(url, "file:///android_asset/service_privacy.html") ? pageControl.getContext().getString(R.string.open_privacy_agreement_hint) : pageControl.getContext().getString(R.string.open_privacy_agreement_hint1);
        PrivacyDialog privacyDialog = new PrivacyDialog(url, refuseUrl, hint);
        privacyDialog.setCancelable(false);
        // The dialog is not cancellable, so it closes only through the listener's agree or
        // disagree result, and a null callback makes either result a no-op.
        privacyDialog.setDismissListener(agree -> {
            if (agree) {
                if (null != privacyCallback) {
                    privacyCallback.onAgree();
                }
            } else {
                if (null != privacyCallback) {
                    privacyCallback.onDisagree();
                }
            }
        });

        try {
            if (null != pageControl) {
                Activity activity = pageControl.getActivity();
                // The dialog is a fragment, so it is shown only when the host activity is a
                // FragmentActivity; otherwise nothing appears and neither callback runs.
                if (activity instanceof FragmentActivity) {
                    privacyDialog.show(((FragmentActivity) activity).getSupportFragmentManager());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放资源
     */
    @Override
    public void onDestroy() {
        // All three subscriptions are disposed so no timer or zip emission reaches a destroyed
        // view.
        destroyAppConfigDisposable();
        destroyCountdownSubject();
        destroyDelayWaitAppParamsDisposable();

        // Clearing the view and host makes the null checks in pending callbacks skip UI work after
        // destroy.
        if (null != initView) {
            initView = null;
        }

        if (null != pageControl) {
            pageControl = null;
        }
    }

    private void destroyAppConfigDisposable() {
        if (null != requestAppConfigDisposable) {
            requestAppConfigDisposable.dispose();
            requestAppConfigDisposable = null;
        }
    }

    private void destroyCountdownSubject() {
        if (null != countdownDisposable) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    private void destroyDelayWaitAppParamsDisposable() {
        if (null != delayWaitAppParamsDisposable) {
            delayWaitAppParamsDisposable.dispose();
            delayWaitAppParamsDisposable = null;
        }
    }
}
