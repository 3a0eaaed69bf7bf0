/*
 * Customizes the base main-screen presenter. The password, user, token, user-info and logout
 * overrides act only when ICommonInfoProvider reports offline mode, and do nothing otherwise. On
 * first start it reports the install's channel tag once. getUserInfo fetches the user, spreads its
 * fields into ConfigStorage and then calls delay, which posts EventBus messages on the io
 * scheduler and resets the shared isFree flag. checkUser uses isFree to guard checkToken, and a
 * 401 failure there leads to onLogout's confirm dialog. Privacy consent and the update check also
 * start here, and onDestroy releases both update helpers.
 */
package com.quaralia.workarea.project.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.impl.IMain;
import com.quaralia.app.presenter.MainPresenter;
import com.quaralia.app.v820.openbox.PrivacyDialog;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.quaralia.workarea.AppApplication;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.project.bean.EnterpriseUserInfoBean;
import com.quaralia.workarea.project.model.Custom_MainModel;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workarea.project.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class Custom_MainPresenter extends MainPresenter {
    /**
     * Update checker created by checkUpdateApp. It is separate from the updateApp field used in
     * onDestroy, which this class does not declare, and onDestroy releases both.
     */
    private UpdateApp app;

    public Custom_MainPresenter(AppCompatActivity activity, PageHost control, IMain.MainView iView) {
        super(activity, control, iView);
        // Assigns mainModel the custom model, fed the host activity's launch intent. The later
        // calls isFromLogin, checkToken, requestUserInfo, getMainPage and getDefaultIndex all go
        // to this instance.
        mainModel = new Custom_MainModel(control, control.getActivity().getIntent());
    }

    @Override
    public void start() {
        super.start();
        // FIRST_ADD_TAG works as a once-only marker. It is written before the upload starts, so
        // the tag is sent at most once per stored config, even when the upload fails.
        if (TextUtils.isEmpty(ConfigStorage.INSTANCE.getString(Constants.FIRST_ADD_TAG))) {
            ConfigStorage.INSTANCE.putString(Constants.FIRST_ADD_TAG, Constants.FIRST_ADD_TAG);
            uploadappdownloadtag();
        }
    }

    private void uploadappdownloadtag() {
        try {
            Application app = AppContext.getApplication();
            PackageManager pm = AppContext.getApplication().getPackageManager();
            //返回包含在应用清单中的标记信息的整包应用程序
            //GET_META_DATA:获取附加“meta-data”
            ApplicationInfo info = pm.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // Reads the channel tag from the manifest meta-data. With no meta-data block, metaData
            // is null, and the resulting exception is printed by the catch below, so nothing is
            // uploaded.
            String tag = info.metaData.getString("mutlichannel");
            if (!TextUtils.isEmpty(tag)) {
                // Both callbacks are empty, so the outcome is never acted on, and a failure is not
                // retried because the marker is already stored.
                SzRequestApi.uploadAppDownloadTag(tag)
                        .compose(LoadingTransformers.createTransformer())
                        .subscribe(new BaseObserver<JsonObject>() {
                            @Override
                            protected void onSuccess(JsonObject json) {
                            }

                            @Override
                            protected void onError(int errorcode, String errMsg, JsonObject errJson) {
                            }
                        });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkModifyInitPwd() {
        if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
            String forceModifyPwd = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("forcemodifypwd");
            String pwdModifyMode = ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("pwdmodifymode");
            // pwdmodifymode decides first, and missing or non-numeric text becomes 0. Modes 1 and
            // 2 use the initial-password title, modes 3 and 4 the regular one, and modes 1 and 3
            // force the change. For example, mode 3 gives quartzSource 0, the regular title, and
            // forceModify true.
            int mode = StringUtil.toIntWithDefault(pwdModifyMode, 0);
            if (mode >= 1 && mode <= 4) {
                int quartzSource = mode == 1 || mode == 2 ? 1 : 0;
                String pageTitle = quartzSource == 0 ? AppContext.getApplication().getString(R.string.user_modify_regular_pwd) : AppContext.getApplication().getString(R.string.user_modify_init_pwd);
                boolean forceModify = mode == 1 || mode == 3;
                mainView.goModifyPwd(pageTitle, forceModify);
            } else if (("1".equals(forceModifyPwd) || "true".equalsIgnoreCase(forceModifyPwd)) && mainModel.isFromLogin() && mainView != null) {
                mainView.goModifyPwd(AppContext.getApplication().getString(R.string.user_modify_init_pwd), false);
            }
        }
    }

    @Override
    public void checkUser() {
        // isFree keeps token checks from overlapping. It is cleared here, and set back only by
        // checkToken's failure callback or by delay. Token success leaves it false until delay
        // runs.
        if (isFree && pageControl != null) {
            if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
                isFree = false;
                checkToken();
            }
        }
    }

    @Override
    public void checkToken() {
        if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
            mainModel.checkToken(pageControl.getContext(), new ResponseCallback() {
                @Override
                public void onResponse(@Nullable Object json) {
                }

                @Override
                public void onFailure(int errCode, String errMsg, @Nullable JsonObject json) {
                    isFree = true;
                    // Error code 401 leads to the logout dialog; any other failure only frees the
                    // flag.
                    if (errCode == 401 && pageControl != null) {
                        onLogout(errMsg);
                    }
                }

            });
        }
    }

    @Override
    public void checkLoginId() {
    }

    @Override
    public void getUserInfo() {
        if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
            // A non-null JSON is parsed into a bean, normalized by CommonUtils.changeUser, and
            // written to ConfigStorage. A parsed bean and a failure both end in delay(0) after 500
            // ms, while a null JSON or null bean skips delay entirely.
            mainModel.requestUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(@Nullable JsonObject json) {
                    EnterpriseUserInfoBean bean;
                    if (json != null) {
                        bean = new Gson().fromJson(json, new TypeToken<EnterpriseUserInfoBean>() {
                        }.getType());
                        if (bean != null) {
                            EnterpriseUserInfoBean changeUser = CommonUtils.changeUser(bean);
                            if (changeUser.getUser() != null) {
                                ConfigStorage.INSTANCE.putString("ejs_WSSB_UserGuid", changeUser.getUser().getUserguid());
                                String usertype = changeUser.getUser().getUsertype();
                                // TextUtils.equals accepts null: usertype "L" and "M" map to two
                                // fixed labels, and any other value, including null, gets the
                                // third.
                                String usertypeNew = TextUtils.equals(usertype, "L") ? "担任法定代表人" : TextUtils.equals(usertype, "M") ? "担任管理员" : "担任经办人";
                                ConfigStorage.INSTANCE.putString("cst_enterprise_type", usertypeNew);
                                ConfigStorage.INSTANCE.putString("cst_enterprise_displayname", changeUser.getUser().getDisplayname());
                            }
                            ConfigStorage.INSTANCE.putString("key_isLogin", "1");
                            ConfigStorage.INSTANCE.putString("ejs_key_isLogin", "1");
                            ConfigStorage.INSTANCE.putString("cst_enterprise_ou_name", changeUser.getOuname());
                            ConfigStorage.INSTANCE.putString("cst_enterprise_multiple", "" + changeUser.getMultiple());
                            // The whole normalized bean is stored as the provider's cookie string.
                            // Debug is switched on here and switched off again in onLogout.
                            ServiceLocator.requireService(ICommonInfoProvider.class).setCookie(new Gson().toJson(changeUser));
                            ServiceLocator.requireService(ICommonInfoProvider.class).setDebugEnabled(true);
                            ConfigStorage.INSTANCE.putString("ejs_is_geren", "0");
                            ConfigStorage.INSTANCE.putString("ejs_current_usertype", "1");
                            Custom_MainPresenter.this.delay(Observable.just(0), 500L);
                        }
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg, @Nullable JsonObject json) {
                    Custom_MainPresenter.this.delay(Observable.just(0), 500L);
                }
            });
        }
    }

    @Override
    public void onLogout(String errorMsg) {
        if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
            if (pageControl == null) {
                return;
            }
            ServiceLocator.requireService(ICommonInfoProvider.class).setDebugEnabled(false);
            // An empty error message falls back to the login_expire string. Confirming the dialog
            // logs out the whole application, not just this page.
            DialogUtils.showConfirm(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt),
                    TextUtils.isEmpty(errorMsg) ? pageControl.getContext().getString(R.string.login_expire) : errorMsg,
                    false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            AppApplication.logout(AppContext.getApplication());
                        }
                    });
        }
    }

    @Override
    public void showPrivacy() {
        // With no server privacy URL, the bundled Constants.SERVICE_PRIVACY_URL is shown with
        // local set to true. In both cases the dialog appears only until PrivacyisAgree holds "1".
        String servicePrivacyUrl = ConfigStorage.INSTANCE.getString("service_privacy_url");
        String privacyAgreed = ConfigStorage.INSTANCE.getString("PrivacyisAgree");
        String hint = pageControl.getContext().getString(R.string.open_privacy_agreement_hint);
        if (TextUtils.isEmpty(servicePrivacyUrl)) {
            if (!TextUtils.equals(privacyAgreed, "1")) {
                showLocalPrivacy(hint, Constants.SERVICE_PRIVACY_URL, true, servicePrivacyUrl);
            }
        } else if (!TextUtils.equals(privacyAgreed, "1")) {
            showLocalPrivacy(hint, servicePrivacyUrl, false, servicePrivacyUrl);
        }
    }

    @Override
    public void showLocalPrivacy(String hint, String filePath, boolean local, String privacyUrl) {
        // The dialog is shown only on a FragmentActivity, because show needs a support
        // FragmentManager. Any error while showing is printed and ignored.
        if (pageControl == null || pageControl.getActivity() == null) return;

        PrivacyDialog privacyDialog = new PrivacyDialog(filePath, hint);
        privacyDialog.setCancelable(false);
        // Consent is stored only on agree. Declining leaves the key unset, so showPrivacy offers
        // the dialog again the next time it runs.
        privacyDialog.setDismissListener((agree) -> {
            if (agree) {
                if (local) {
                    ConfigStorage.INSTANCE.putString("PrivacyisAgree", "1");
                } else {
                    ConfigStorage.INSTANCE.putString("PrivacyisAgree", "1");
                }
            }
        });
        try {
            if (pageControl != null) {
                Activity activity = pageControl.getActivity();
                if (activity instanceof FragmentActivity) {
                    privacyDialog.show(((FragmentActivity) activity).getSupportFragmentManager());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkUpdateApp() {
        // Each call builds a new UpdateApp that shows a progress dialog but no toasts, and keeps
        // it in app so onDestroy can release it.
        app = new UpdateApp(pageControl);
        app.setShowProgressDialog(true);
        app.setShowToast(false);
        app.checkUpdate();
    }

    @Override
    public void loginIm(Boolean t, int millis) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the base-class updater is released, then cleared so a
        // repeated onDestroy skips it.
        if (updateApp != null) {
            updateApp.destroy();
            updateApp = null;
        }
        // the update check's answer finds no page to show its dialog on
        if (app != null) {
            app.onDestroy();
        }
    }

    /**
     * 0-> 可以去登录主页
     * 1-> 跳回登录页
     */
    @Override
    public void delay(Observable<Integer> rxObservable, long millis) {
        // Runs on the io scheduler after the delay, so these EventBus posts come from a background
        // thread. isFree is reset for both 0 and 1; any other value changes nothing. Kept with the
        // presenter's other work, so a page that is gone (onDestroy) gets none of it, nor does an
        // answer (the user info) that reaches it after it went.
        if (pageControl == null) {
            return;
        }
        // The delayed item is added to compositeDisposable, so disposing that container before the
        // delay ends drops the whole chain. subscribe() takes no observer, because only the side
        // effects inside map matter.
        compositeDisposable.add(rxObservable.delay(millis, TimeUnit.MILLISECONDS)
                .map(new Function<Integer, String>() {
                    @Override
                    public String apply(Integer integer) throws Exception {
                        int state = integer;
                        if (state == 0 || state == 1) {
                            if (state == 0) {
                                EventBus.getDefault().post(new EventMessage(4098));
                            } else {
                                EventBus.getDefault().post(new EventMessage(4102));
                            }
                            isFree = true;
                            // isFirst makes the tab event fire once. Only the first 0 or 1 value
                            // posts 4097, carrying the default tab's bartxtcolor and android
                            // fields. For example, getUserInfo's delay posts 4098, then on its
                            // first run also posts 4097.
                            if (isFirst) {
                                isFirst = false;
                                List<TabsBean> list = mainModel.getMainPage();
                                if (list != null) {
                                    TabsBean tabsBean = list.get(mainModel.getDefaultIndex());
                                    EventMessage eventMessage = new EventMessage(4097);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("bartxtcolor", tabsBean.bartxtcolor);
                                    map.put("android", tabsBean.android);
                                    eventMessage.data = map;
                                    EventBus.getDefault().post(eventMessage);
                                }

                            }
                        }
                        // The returned string is discarded; map is used only to run the posts on
                        // the io thread.
                        return "";
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe());
    }
}
