/*
 * Runs startup work for the guide and decides where to go once the user taps the button. When the
 * intent carries isInitData=true, initInfo runs the device and APK hash checks, launch preparation
 * and the config request off the main thread, then signals on initDataSubject. The config callback
 * signals on requestConfigSubject. goLogin waits for both replay subjects and a fixed delay, then
 * opens the login route; an error from either subject opens the init status route instead. Either
 * way the page is finished, and every subscription sits in one CompositeDisposable released by
 * destroy.
 */
package com.quaralia.app.v820.openbox.guide;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.ReplaySubject;

import com.quaralia.app.R;
import com.quaralia.app.impl.IInit;
import com.quaralia.app.launch.LaunchManager;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.ActivityUtil;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

@Deprecated
public class GuidePresenter implements IGuide.IPresenter {

    /**
     * Seconds goLogin waits after both signals arrive.
     */
    long interval = 6;

    public final CompositeDisposable mCompositeDisposable;

    public final PageHost control;
    public final IInit.InitModel initModel;

    /**
     * ReplaySubjects keep past values, so goLogin still sees a signal that arrived before the
     * button was tapped.
     */
    public final ReplaySubject<Boolean> initDataSubject = ReplaySubject.create();
    public final ReplaySubject<Boolean> requestConfigSubject = ReplaySubject.create();

    @Override
    public void start() {
        Intent intent = control.getActivity().getIntent();
        // The extra defaults to false when absent; AccessPermissionsActivity sets it to true when
        // routing here.
        if (intent.getBooleanExtra("isInitData", false)) {
            initInfo();
        }
    }

    public long getInterval() {
        return interval;
    }


    public final IGuide.GuideView view;

    public GuidePresenter(IGuide.GuideView view, PageHost control) {
        this.view = view;
        this.control = control;

        mCompositeDisposable = new CompositeDisposable();
        initModel = new LaunchManager();
    }

    /**
     * 初始化基础数据
     */
    public void initInfo() {
        // The steps run in order on the io scheduler. A throw from either check stops the chain
        // before prepareLaunch and requestAppConfig run, and its message goes to the error
        // consumer.
        Disposable disposable = Observable
                .just(1)
                .map(integer -> {
                    // 检查当前设备是否安全
                    checkSafeEnvironment();
                    // 检查加固Hash是否匹配
                    chechApkHash();
                    // 预初始化
                    initModel.prepareLaunch();
                    // 获取系统配置
                    requestAppConfig();
                    // requestAppConfig only starts the request, so true here means the synchronous
                    // steps finished, not that the config arrived.
                    return true;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        (Consumer<Boolean>) aBoolean -> initDataSubject.onNext(aBoolean),
                        (Consumer<Throwable>) throwable -> {
                            // Only a non-empty message is shown; in either case initDataSubject
                            // receives no value.
                            if (!TextUtils.isEmpty(throwable.getMessage()) && view != null) {
                                view.showError(throwable.getMessage());
                            }
                        }
                );
        mCompositeDisposable.add(disposable);
    }

    /**
     * 去登录
     */
    @Override
    public void goLogin() {
        Disposable disposable = Observable
                .combineLatest(initDataSubject, requestConfigSubject, (aBoolean, aBoolean2) -> aBoolean && aBoolean2)
                .delay(interval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((Consumer<Boolean>) aBoolean -> {
                    if (aBoolean && view != null) {
                        String currentVersion = "";
                        if (control!=null){
                            currentVersion = ActivityUtil.getVersionName(control.getContext());
                        }

                        // Storing the version lets AccessPermissionsActivity.navigateNext skip the
                        // guide on later launches with the same version name.
                        ConfigStorage.INSTANCE.putString("current_version",currentVersion);
                        PageRouter.getsInstance().build("/activity/loginaccount").navigation();
                        finish();
                    }
                }, (Consumer<Throwable>) throwable -> {
                    // Any upstream error, such as a failed config request, routes to the init
                    // status page.
                    PageRouter.getsInstance().build("/activity/initstatus").navigation();
                    finish();
                });
        mCompositeDisposable.add(disposable);
    }

    public void chechApkHash() throws Exception {
        Application context = AppContext.getApplication();

        String checkHashEnable = context.getString(R.string.app_checkhash_enable);
        if ("1".equals(checkHashEnable)) {
            String sha256 = ConfigStorage.INSTANCE.getString("app-apk-hash");
            // The check passes when the value stored under "app-apk-hash" contains the computed
            // hash as a substring.
            if (!sha256.contains(ActivityUtil.getApkHash(context))) {
                throw new Exception(context.getString(R.string.warn_hash_wrong));
            }

        }
    }

    public void checkSafeEnvironment() throws Exception {
        Context context = AppContext.getApplication();

        // Runs only when the resource is "1". An emulator, root or Xposed finding throws with a
        // warning that initInfo shows in a dialog.
        if (TextUtils.equals("1", context.getString(R.string.app_env_check))) {
            if (com.lahm.library.EasyProtectorLib.checkIsRunningInEmulator(context, null)
                    || com.lahm.library.EasyProtectorLib.checkIsRoot()
                    || com.lahm.library.EasyProtectorLib.checkIsXposedExist()
            ) {
                throw new Exception(context.getString(R.string.warn_device_unsafe));
            }
        }
    }

    public void requestAppConfig() {
        initModel.loadConfig(new ResponseCallback<Object>() {
            @Override
            public void onFailure(int code, String message, JsonObject data) {
                // The error reaches goLogin, which routes to the init status page.
                requestConfigSubject.onError(new Exception(message));
            }

            @Override
            public void onResponse(Object data) {
                requestConfigSubject.onNext(true);
            }
        });
    }

    public void finish() {
        // Runs onBack, then finishes the activity, then calls onStart on the host, in that order;
        // a null control does nothing.
        if (control != null) {
            control.onBack();
            control.getActivity().finish();
            control.onStart();
        }
    }

    @Override
    public void destroy() {
        // Cancels all pending work, including a delayed navigation that has not fired yet.
        mCompositeDisposable.dispose();
    }
}
