/*
 * Runs the launch (splash) screen flow. start() optionally runs environment checks and an APK
 * signing-hash check, asks the LaunchManager model to prepare, loads the app configuration and
 * schedules handler message 0. getLanuchPicFile sets the shared splash state (during, isFull), so
 * it must run before start() for the first delay to include the splash time. isGetAppParamsSuccess
 * becomes true when the config load succeeds. tryGo reads that flag to choose the first-launch
 * path (fetch the launch picture, then the main or error page) or the login page. onDestroy nulls
 * the handler, view and page host, so later callbacks see null and do nothing.
 */
package com.quaralia.app.presenter;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.bean.DefaultLanuchBean;
import com.quaralia.app.bean.FestivalLanuchBean;
import com.quaralia.app.common.OperationLogger;
import com.quaralia.app.impl.IInit;
import com.quaralia.app.launch.LaunchManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.platform.log.LogFacade;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import java.io.File;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;

@Deprecated
public class InitPresenter implements IInit.IPresenter {
    public final IInit.InitModel initModel;
    private IInit.InitView initView;
    private PageHost pageControl;
    /**
     * Milliseconds. It is the base delay for message 0 and the gap between message 0 and message
     * 1.
     */
    public final long requestInterval = 3000; //请求超时时长
    /**
     * Milliseconds, and 0 until getLanuchPicFile reads a bean. A bean value of "1.5" seconds
     * becomes 1500.
     */
    private long during = 0; //闪屏时长
    public final long startTime;//闪屏开始时间
    private boolean isFull = true;//是否是全屏
    private String errerToast; //应用套件校验失败的toast
    private boolean isGetAppParamsSuccess = false;// 是否请求应用参数接口成功，进入登录页需要依赖该接口成功
    /**
     * The no-argument Handler binds to the looper of the thread that builds the presenter. Codes:
     * 0 is the first readiness check, 1 is the last check before a warning, and 2 reloads the
     * config.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // tryGo returns true only while still not ready, so escalation is scheduled one
                // requestInterval later. With during 2000, message 0 fires at 5000 ms and message
                // 1 at 8000 ms.
                boolean shouldJump = tryGo();
                if (shouldJump) {
                    handler.sendEmptyMessageDelayed(1, getRequestInterval());
                }
            } else if (msg.what == 1) {
                // Still not ready on the second check: the view shows the warning status, and
                // nothing further is scheduled from here.
                boolean shouldJump = tryGo();
                if (shouldJump) {
                    if (initView != null) {
                        initView.showWarningStatus();
                    }
                }
            } else if (msg.what == 2) {//重新请求应用配置
                // The view check keeps a detached presenter from starting a new config load.
                if (initView != null) {
                    requestAppConfig();
                }
            }
        }
    };

    public InitPresenter(IInit.InitView initView, PageHost pageControl) {
        super();
        // Recorded at construction. handlerDuring measures elapsed splash time from this point.
        startTime = System.currentTimeMillis();
        this.initView = initView;
        this.pageControl = pageControl;
        initModel = new LaunchManager();
    }

    public IInit.InitModel getInitModel() {
        return initModel;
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

    public long getStartTime() {
        return startTime;
    }

    public boolean isFull() {
        return isFull;
    }

    public boolean isGetAppParamsSuccess() {
        return isGetAppParamsSuccess;
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    public void start() {
        Context context = AppContext.getApplication();
        //设备安全验证
        if ("1".equals(context.getString(R.string.app_env_check))) {
            // The checks run only when the env-check resource is "1". If any call returns true, a
            // warning is shown and start returns before the hash check, config load and scheduled
            // message, so launch never proceeds.
            if (com.lahm.library.c_2.a(context, null) || com.lahm.library.c_2.a() || com.lahm.library.c_2.b()) {
                if (initView != null) {
                    initView.showWarning(context.getString(R.string.warn_device_unsafe));
                }
                return;
            }
        }
        //apk签名校验
        chechApkHash();
        //准备启动
        initModel.prepareLaunch();
        //初始化检测任务
        requestAppConfig();
        // The delay is requestInterval plus during. For example, 3000 + 1500 gives 4500 ms; with
        // no prior getLanuchPicFile it is 3000 ms.
        handler.sendEmptyMessageDelayed(0, requestInterval + during);

        OperationLogger.recordOperation("2");
    }

    /**
     * 获取闪屏图片
     */
    @Override
    public File getLanuchPicFile() {
        // Festival beans are checked first. The first one whose window contains now wins, and its
        // result is returned even when it is null, without falling back to the default bean.
        DefaultLanuchBean defaultBean = initModel.getDefaultLaunchBean();
        List<FestivalLanuchBean> beans = initModel.getFestivalLaunchBeans();
        long currenttime = System.currentTimeMillis();
        //判断是否哟节日闪屏
        if (beans != null && beans.size() > 0) {
            for (FestivalLanuchBean bean : beans) {
                // Both bounds are exclusive and compared with currentTimeMillis, so they are read
                // as epoch milliseconds; a time equal to startdate does not match.
                if (currenttime > bean.startdate && currenttime < bean.enddate) {
                    isFull = bean.isfull == 1;
                    try {
                        // If parsing fails, the exception is printed and during keeps its previous
                        // value rather than resetting to 0.
                        during = (long) (Double.parseDouble(bean.during) * 1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String imgurl = getImgurl(bean);
                    if (!TextUtils.isEmpty(imgurl) && imgurl.contains("filename=")) {
                        // 9 is the length of "filename=", so for "...?filename=a.png" the result
                        // is "a.png". Anything after it, such as further parameters, stays in the
                        // name.
                        String filename = imgurl.substring(imgurl.indexOf("filename=") + 9);
                        return getLanuchPicByName(filename);
                    } else {
                        return null;
                    }
                }
            }
        }

        //没有满足节日闪屏
        if (defaultBean != null) {
            // Reached only when no festival window matched. It sets isFull and during the same
            // way.
            isFull = defaultBean.isfull == 1;
            try {
                during = (long) (Double.parseDouble(defaultBean.during) * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String imgurl = getImgurl(defaultBean);
            if (!TextUtils.isEmpty(imgurl) && imgurl.contains("filename=")) {
                String filename = imgurl.substring(imgurl.indexOf("filename=") + 9);
                return getLanuchPicByName(filename);
            } else {
                return null;
            }
        }
        return null;
    }

    @Override
    public boolean getIsFull() {
        return isFull;
    }

    @Override
    public void clickOnJump() {
    }

    @Override
    public void appHotStart() {
        // Both callbacks are empty, so the request's outcome has no effect in this presenter.
        initModel.requestAppInfo(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {

            }
        });
    }

    /**
     * 获取图片
     */
    public String getImgurl(DefaultLanuchBean bean) {
        // Without a page host the phone image is always used. Large and larger screen layouts pick
        // the pad image by orientation, and a square screen counts as vertical because the first
        // comparison uses <=.
        if (pageControl != null) {
            Context mContext = pageControl.getContext();
            //大屏-偏平板
            if ((mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                //竖屏
                if (DeviceUtil.getScreenWidth(mContext) <= DeviceUtil.getScreenHeight(mContext)) {
                    return bean.pad_vertical;
                    //横屏
                } else if (DeviceUtil.getScreenWidth(mContext) >= DeviceUtil.getScreenHeight(mContext)) {
                    return bean.pad_horizontal;
                }
            }
        }
        return bean.phone;
    }


    /**
     * 根据文件名获取闪屏图
     *
     * @param filename
     */
    public File getLanuchPicByName(String filename) {
        // The same file name is looked up first in the festival directory, then in the default
        // directory. The method returns null if neither file exists.
        String defaultLanuchPicPath = initModel.getDefaultPicName();
        File file;
        //先判断开机屏图片内部存储路径
        String filePath = defaultLanuchPicPath + File.separator + filename;
        //判断是否有节日开机屏，尝试在存储路径根据文件名获取文件
        String festivalPicPath = initModel.getFestivalPicPath() + File.separator + filename;
        file = new File(festivalPicPath);
        if (file.exists()) {
            return file;
        } else {
            file = new File(filePath);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * 请求应用配置参数
     */
    public void requestAppConfig() {
        // On success the privacy-state request is fired with its result ignored, the flag is set,
        // and tryGo runs after during ms. On failure only a warning is logged and the flag stays
        // false, so messages 0 and 1 end at the warning status.
        initModel.loadConfig(new ResponseCallback<Void>() {
            @Override
            public void onResponse(Void aVoid) {
                initModel.requestPrivacyState(new ResponseCallback<Void>() {
                    @Override
                    public void onResponse(Void aVoid) {
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    }
                });
                // The flag is set before the delayed tryGo is posted, so a handler message
                // arriving in between can already send the user to login.
                isGetAppParamsSuccess = true;
                if (handler != null) {
                    // The handler is null after onDestroy, and the null check keeps a late
                    // response from posting.
                    handler.postDelayed(() -> goIfReady(), during);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                LogFacade.warn(() -> errorMsg);
            }

            private void goIfReady() {
                tryGo();
            }
        });
    }

    /**
     * 判断是否达到可以进入应用的状态
     */
    public boolean tryGo() {
        // On first launch all pending messages and posted runnables are cleared, and the
        // launch-picture result decides the page. On failure, error codes 417 and 401 leave the
        // view unchanged. Returns false whenever navigation was started.
        if (initModel.isFirstLaunch()) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            initModel.requestLaunchPic(new ResponseCallback<Void>() {
                @Override
                public void onResponse(Void aVoid) {
                    if (initView != null) {
                        initView.goMain();
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject dataObj) {
                    if (initView != null) {
                        if (errorCode != 417 && errorCode != 401) {
                            //初始化错误页面
                            initView.goStatus();
                        }
                    }
                }
            });
            return false;
        } else {
            // Not first launch: the user goes to login only once the config has loaded. Otherwise
            // the method returns true so the handler chain keeps waiting.
            if (initView != null && isGetAppParamsSuccess()) {
                initView.goLogin();
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 时间间隔处理
     */
    public boolean handlerDuring() {
        // If elapsed time is short of during, message 1 is scheduled for the remainder. For
        // example, during 3000 and elapsed 1200 schedule it in 1800 ms. The method returns true in
        // both branches.
        long subTime = System.currentTimeMillis() - startTime;
        if (subTime < during) {
            handler.sendEmptyMessageDelayed(1, during - subTime);
        } else {
            return true;
        }
        return true;
    }

    /**
     * 校验apk的hash值是否与locals中保存的一致
     */
    public void chechApkHash() {
        Application context = AppContext.getApplication();
        // Runs only when the hash-check resource is "1". The stored value is matched with
        // contains, so it may hold several accepted hashes. On a mismatch with a view attached,
        // all pending messages are dropped and the warning is shown.
        if ("1".equals(context.getString(R.string.app_checkhash_enable))) {
            String localHash = ConfigStorage.INSTANCE.getString("app-apk-hash");
            String apkHash = getApkHash(context);
            if (!localHash.contains(apkHash)) {
                errerToast = context.getString(R.string.warn_hash_wrong);
                if (initView != null) {
                    // 停止请求
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    initView.showWarning(errerToast);
                    return;
                }
            }
        }
    }

    /**
     * 获取apk的hash
     */
    public String getApkHash(Context context) {
        try {
            // Uses the first signing certificate only. Its bytes are hashed with SHA-1 and written
            // as uppercase hex pairs joined by colons, so 0x0A, 0xFF gives "0A:FF". Any exception
            // is printed and "" is returned.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signs = pi.signatures;
            Signature sig = signs[0];
            byte[] signBytes = sig.toByteArray();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            byte[] digest = messageDigest.digest(signBytes);
            StringBuffer sb = new StringBuffer();
            String temp;
            for (int i = 0; i < digest.length; i++) {
                // & 0xFF maps a negative byte into 0..255, so -1 becomes "FF". A single digit such
                // as 10 ("A") is padded to "0A" by the next step.
                temp = Integer.toHexString(digest[i] & 0xFF).toUpperCase(Locale.US);
                if (temp.length() == 1) {
                    sb.append("0");
                }
                sb.append(temp).append(":");
            }
            String tempSb = sb.toString();
            // Removes the trailing colon. A 20-byte SHA-1 digest yields 59 characters.
            tempSb = tempSb.substring(0, tempSb.length() - 1);
            return tempSb;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    @Override
    public void onDestroy() {
        // Nulling the handler makes the null checks in the callbacks skip any further scheduling
        // after destroy.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (initView != null) {
            initView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    public long getRequestInterval() {
        return requestInterval;
    }

    @Override
    public void showPrivacy(IInit.PrivacyCallback callback, String content, String url) {
    }
}
