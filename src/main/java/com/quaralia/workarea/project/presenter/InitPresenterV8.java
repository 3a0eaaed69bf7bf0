/*
 * Drives the launch screen. start can stop on an emulated, rooted or Xposed device, checks the
 * signing-certificate hash, then zips two PublishSubjects. Navigation therefore waits for both a
 * routing value on requestAppConfigSubject (0 main, 1 login) and a signal on countdownSubject.
 * getLanuchPicFile picks the active festival or default launch bean, sets during and isFull,
 * starts the countdown or releases countdownSubject at once, and returns the cached picture.
 * Skipping or a finished countdown emits on countdownSubject, and onDestroy drops the view and
 * page and disposes both subscriptions.
 */
package com.quaralia.workarea.project.presenter;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.launch.LaunchManager;
import com.quaralia.app.impl.IInit;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.workarea.R;
import com.quaralia.workarea.project.utils.CustomRecordsUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class InitPresenterV8 implements IInit.IPresenter {
    private IInit.InitView initView;
    private PageHost pageControl;
    public final IInit.InitModel initModel;
    /**
     * Routing values expected on requestAppConfigSubject. The zip subscriber sends 0 to goMain and
     * 1 to goLogin, and ignores any other value.
     */
    public final int GO_MAIN_ACTIVITY = 0;// 进入正常的MainActivity
    public final int GO_LOGIN_ACTIVITY = 1;
    /**
     * Warning text set by chechApkHash when the hash check fails, and read through getErrerToast.
     */
    private String errerToast;
    public Disposable requestAppConfigDisposable;
    public Disposable countdownDisposable;
    /**
     * Splash duration in milliseconds, taken from the launch bean's during value in seconds. A
     * value of 0 means no countdown.
     */
    private long during = 0;//启动广告时长
    /**
     * Full-screen flag taken from the chosen bean's isfull == 1. It stays true until
     * getLanuchPicFile finds a bean.
     */
    private boolean isFull = true;

    /**
     * Zipped pairwise in start: each navigation needs one item from each subject, and take(1) ends
     * the chain after the first pair. Items emitted before start subscribes are lost, because a
     * PublishSubject does not replay.
     */
    public final PublishSubject<Integer> requestAppConfigSubject = PublishSubject.create();
    public final PublishSubject<Boolean> countdownSubject = PublishSubject.create();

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

    public InitPresenterV8(IInit.InitView initView, PageHost pageControl) {
        this.initView = initView;
        this.pageControl = pageControl;
        initModel = new LaunchManager();
    }

    @Override
    public void start() {
        Application application = AppContext.getApplication();

            // Controlled by the app_env_check resource. When it is "1", a detected emulator, root
            // or Xposed shows the unsafe warning and returns before the zip is built, so no
            // navigation can follow.
            if (TextUtils.equals("1", application.getString(R.string.app_env_check))) {
                if (com.lahm.library.EasyProtectorLib.checkIsRunningInEmulator(application, null)
                        || com.lahm.library.EasyProtectorLib.checkIsRoot()
                        || com.lahm.library.EasyProtectorLib.checkIsXposedExist()) {
                    if (initView != null) {
                        initView.showWarning(application.getString(R.string.warn_device_unsafe));
                    }
                    return;
                }
            }

        //校验应用签名
        chechApkHash();
        // chechApkHash has only warned on a mismatch, so startup goes on and the model's cache is
        // cleared.
        initModel.clearCache();

        // Subscribed before requestAppConfig runs so that its routing value is not missed; the zip
        // keeps only that value and drops the Boolean.
        requestAppConfigDisposable = Observable
                .zip(requestAppConfigSubject, countdownSubject, new BiFunction<Integer, Boolean, Integer>() {
                    @Override
                    public Integer apply(Integer integer, Boolean aBoolean) throws Exception {
                        return integer;
                    }
                })
                .take(1L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        if (integer == GO_MAIN_ACTIVITY) {
                            if (initView != null) {
                                initView.goMain();
                            }
                        } else if (integer == GO_LOGIN_ACTIVITY) {
                            if (initView != null) {
                                initView.goLogin();
                            }
                        }
                    }
                });
        requestAppConfig();
        // The record is written only when privacy consent is already stored as "1".
        if (TextUtils.equals(ConfigStorage.INSTANCE.getString("PrivacyisAgree"), "1")) {
            CustomRecordsUtil.recordW("2");
        }
    }

    public void requestAppConfig() {

    }

    @Override
    public void showPrivacy(IInit.PrivacyCallback callback, String content, String url) {

    }

    public void goNextActivity() {
    }

    public void dealJumpCountdown() {
        if (initView != null) {
            // Seconds are truncated. during 2500 gives duringSecond 2: ticks 0 and 1 show 2 and
            // then 1, and completion releases countdownSubject. Under 1000 ms, duringSecond is 0,
            // so no tick is emitted and the countdown completes at once. A null initView starts
            // nothing.
            final long duringSecond = during / 1000L;
            int duringInt = (int)duringSecond;
            initView.setJumpVisibility(duringInt);
            countdownDisposable = Observable.intervalRange(0L, duringSecond, 0L, 1L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) {
                            if (initView != null) {
                                // Tick n shows duringSecond - n, so the last value shown is 1.
                                initView.setJumpVisibility((int) (duringSecond - aLong));
                            }
                        }
                    })
                    .doOnComplete(new Action() {
                        @Override
                        public void run() throws Exception {
                            countdownSubject.onNext(true);
                        }
                    })
                    .subscribe();
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the view and page makes the pending callbacks' null checks skip UI work;
        // disposing the zip stops any navigation still waiting.
        if (initView != null) {
            initView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        destroyAppConfigDisposable();
        destroyCountdownSubject();
    }

    private void destroyAppConfigDisposable() {
        if (requestAppConfigDisposable != null) {
            requestAppConfigDisposable.dispose();
            requestAppConfigDisposable = null;
        }
    }

    private void destroyCountdownSubject() {
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    @Override
    public File getLanuchPicFile() {
        // Festival beans are checked first, in list order. The first whose open interval between
        // startdate and enddate contains the current time wins. Its duration is still parsed from
        // the default bean's during field.
        DefaultLanuchBean defaultLanuch = initModel.getDefaultLaunchBean();
        List<FestivalLanuchBean> festivalLanuch = initModel.getFestivalLaunchBeans();
        long currTime = System.currentTimeMillis();
        String imgUrl = null;
        if (festivalLanuch != null && festivalLanuch.size() > 0) {
            for(FestivalLanuchBean fl : festivalLanuch) {
                if (currTime > fl.startdate && currTime < fl.enddate) {
                    isFull = fl.isfull == 1;
                    try {
                        final double duringSecond = Double.parseDouble(defaultLanuch.during);
                        during = (long) (duringSecond * 1000);
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    // If parsing failed, during keeps its earlier value (0 on the first call), so
                    // countdownSubject is released at once.
                    if (during > 0) {
                        dealJumpCountdown();
                    } else {
                        countdownSubject.onNext(true);
                    }
                    imgUrl = getImgurl(fl);
                    // The file name is the text after "filename=", whose nine characters are
                    // skipped; for example, a url ending "filename=a.png" gives "a.png". Without
                    // the marker, null is returned and init_img is not saved.
                    if (TextUtils.isEmpty(imgUrl) || !imgUrl.contains("filename=")) {
                        return null;
                    }
                    ConfigStorage.INSTANCE.putString("init_img", imgUrl);
                    return getLanuchPicByName(imgUrl.substring(imgUrl.indexOf("filename=") + 9));
                }
            }
        }
        if (defaultLanuch != null) {
            isFull = defaultLanuch.isfull == 1;
            try {
                final double duringSecond = Double.parseDouble(defaultLanuch.during);
                during = (long) (duringSecond * 1000);
                // In this path a parse failure skips both branches, so nothing is emitted on
                // countdownSubject from here.
                if (during > 0) {
                    //启动页时长大于0才倒计时
                    dealJumpCountdown();
                } else {
                    countdownSubject.onNext(true);
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            imgUrl = getImgurl(defaultLanuch);
            if (TextUtils.isEmpty(imgUrl) || !imgUrl.contains("filename=")) {
                return null;
            }
            ConfigStorage.INSTANCE.putString("init_img", imgUrl);
            return getLanuchPicByName(imgUrl.substring(imgUrl.indexOf("filename=") + 9));
        }
        return null;
    }

    @Override
    public boolean getIsFull() {
        return isFull;
    }

    @Override
    public void appHotStart() {
        // A hot start only refreshes app info; the null callback means the result is not observed
        // here.
        initModel.requestAppInfo(null);
    }

    @Override
    public void clickOnJump() {
        // Releases the countdown side of the zip, then disposes the ticker so doOnComplete cannot
        // emit a second item.
        countdownSubject.onNext(true);
        destroyCountdownSubject();
    }

    /**
     * 根据屏幕类型选择启动图地址
     */
    public String getImgurl(DefaultLanuchBean bean) {
        if (pageControl != null) {
            android.content.Context context = pageControl.getContext();
            // Screen layouts of large size and above count as tablets. Width <= height picks
            // pad_vertical, otherwise pad_horizontal. For example, a large screen 1600 wide by
            // 2560 high gets pad_vertical.
            if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                //平板
                if (DeviceUtil.getScreenWidth(context) <= DeviceUtil.getScreenHeight(context)) {
                    //竖屏
                    return bean.pad_vertical;

                } else  if (DeviceUtil.getScreenWidth(context) >= DeviceUtil.getScreenHeight(context)) {
                    //横屏
                    return bean.pad_horizontal;
                }
            }
        }
        //普通屏幕或者设置有误，默认返回竖屏图片
        return bean.phone;
    }

    public File getLanuchPicByName(String name) {
        // The festival directory is checked before the default one; null is returned when neither
        // holds the file.
        String defaultFileName = initModel.getDefaultPicName()
                + File.separator
                + name;
        String festivalFileName = initModel.getFestivalPicPath()
                + File.separator
                + name;
        File festivialFile = new File(festivalFileName);
        if (festivialFile.exists()) {
            return festivialFile;
        } else {
            File defaultFile = new File(defaultFileName);
            return defaultFile.exists() ? defaultFile : null;
        }
    }

    public void chechApkHash() {
        Application application = AppContext.getApplication();
        if ("1".equals(application.getString(R.string.app_checkhash_enable))) {
            // The check passes when the stored app-apk-hash string contains the computed hash. A
            // mismatch only shows the warning and does not stop start.
            if (ConfigStorage.INSTANCE.getString("app-apk-hash").contains(getApkHash(application))) {
                return;
            } else {
                errerToast = application.getString(R.string.warn_hash_wrong);
                if (initView != null) {
                    initView.showWarning(errerToast);
                }
            }
        }
    }

    public String getApkHash(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            Signature sign = signs[0];
            // Takes the SHA-1 of the first signing certificate and renders it as upper-case
            // two-digit hex pairs joined by colons. For example, bytes 0x0A and 0xFF become 0A:FF.
            // The trailing colon is cut off, and any failure yields an empty string.
            byte[] publicKey = MessageDigest.getInstance("SHA1").digest(sign.toByteArray());
            StringBuilder hexString = new StringBuilder();
            for (byte byte0 : publicKey) {
                String appendString = Integer.toHexString(0xFF & byte0).toUpperCase(Locale.US);
                if (appendString.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(appendString);
                hexString.append(":");
            }
            String hash = hexString.toString();
            return hash.substring(0, hash.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
