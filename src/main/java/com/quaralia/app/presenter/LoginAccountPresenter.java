/*
 * Presenter for the account login page. start() optionally runs an update check, clears the
 * peripheral receiver callback and resets the privacy agreement to unchecked. startLogin calls the
 * model's account login. On success, getTabListAndRequestUserInfo picks one of two account-login
 * paths depending on whether a tab list is cached for the phone; both save the user info and then
 * report success to the view. Error 1001 instead leads to checkLoginId, which fetches binding
 * details for the view. The callbacks that end an attempt reset isLogining so another attempt can
 * start.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.R;
import com.quaralia.app.common.AppUpdater;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.common.LoginHistory;
import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.app.launch.LoginAccountImpl;
import com.quaralia.app.launch.LoginSmsValidateModel;
import com.quaralia.app.receiver.peripheral.PeripheralReceiverState;
import com.quaralia.app.v820.openbox.PrivacyDialog;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import java.util.Map;

public class LoginAccountPresenter implements ILoginAccount.IPresenter {

    private PageHost pageControl;
    private AppUpdater updateApp;
    private ILoginAccount.LoginAccountView view;
    /**
     * Resolved once at construction. It supplies the extra JSON and user name and stores the user
     * info as a cookie.
     */
    private final ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
    //判断是否正在登录
    private boolean isLogining = false;
    //是否同意 隐私协议
    private boolean privacyAgreementState = false;

    private ILoginAccount.LoginAccountModel model;

    public LoginAccountPresenter(PageHost pageControl, ILoginAccount.LoginAccountView view) {
        super();
        this.pageControl = pageControl;
        this.view = view;
        model = new LoginAccountImpl();
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public AppUpdater getUpdateApp() {
        return updateApp;
    }

    public boolean isLogining() {
        return isLogining;
    }

    public ILoginAccount.LoginAccountModel getModel() {
        return model;
    }

    public ILoginAccount.LoginAccountView getView() {
        return view;
    }

    @Override
    public void start() {
        if (pageControl != null) {
            //配置更新任务
            boolean needCheckUpdate = pageControl.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false);
            if (needCheckUpdate) {
                updateApp = new AppUpdater(pageControl);
                updateApp.setShowProgress(true);
                updateApp.setShowNoUpdateTip(false);
                updateApp.checkUpdate();
            }
        }
        PeripheralReceiverState.INSTANCE.setCallback(null);
        // The agreement flag is reset on every start and the view is unchecked to match, so the
        // user has to agree again.
        setPrivacyAgreementState(false);
        if (view != null) {
            view.uncheckPrivacy();
        }
    }

    @Override
    public void startLogin(String phone, String pwd, Map<String, String> passwordMap) {
        //防止重复登录
        if (isLogining) {
            return;
        }
        // The flag is set before the asynchronous call, so a second tap while the request is in
        // flight returns at once.
        isLogining = true;
        if (pageControl != null) {
            //登录
            model.loginByAccount(AppContext.getApplication(), phone, pwd, passwordMap, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    getTabListAndRequestUserInfo(phone);
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    isLogining = false;
                    if (view != null) {
                        // Code 1001 checks the phone as a login id instead of showing the message.
                        if (errorCode == 1001) {
                            checkLoginId(phone);
                        } else {
                            view.showMessage(errorMsg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public Boolean isFirstLogin() {
        String loginid = commonInfoProvider.getExtraJson().optString("loginid");
        // The key is the login id plus "_isUnBox", so "u1" gives "u1_isUnBox". It counts as a
        // first login unless the stored value is exactly "YES".
        String strConfig = loginid + "_isUnBox";
        String strHasLogined = ConfigStorage.INSTANCE.getString(strConfig);
        return !TextUtils.equals(strHasLogined, "YES");
    }

    public void getTabListAndRequestUserInfo(String phone) {
        // No cached tab list for this phone takes the longer path, where success waits for account
        // info. Otherwise account info is fired with a null callback and success follows the
        // login-state response alone.
        String strTabList = ConfigStorage.INSTANCE.getString("tab_list_" + phone);
        if (TextUtils.isEmpty(strTabList)) {
            requestUserInfoAndTabList();
        } else {
            model.requestAccountInfo(null);
            requestUserInfo();
        }
    }

    /**
     * 请求用户登录状态接口和获取主页TabList接口
     */
    public void requestUserInfoAndTabList() {
        // isLogining is cleared on the first response. A null body shows a null message. Otherwise
        // the user info is saved, and onLoginSuccess comes only after the account-info request
        // also succeeds.
        model.requestAccountLogin(AppContext.getApplication(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                isLogining = false;
                if (jsonObject != null) {
                    saveUserInfoDeal(jsonObject);
                    model.requestAccountInfo(new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject jsonObject) {
                            if (view != null) {
                                view.onLoginSuccess();
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                            isLogining = false;
                            if (view != null) {
                                view.showMessage(errorMsg);
                            }
                        }
                    });
                } else {
                    if (view != null) {
                        view.showMessage(null);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                isLogining = false;

                if (view != null) {
                    // A failure is reported as a business-URL error when the configured user name
                    // is not a network URL.
                    String message = checkBusinessRestUrl(errorMsg);
                    view.showMessage(message);
                }
            }
        });
    }

    private String checkBusinessRestUrl(String errorMsg) {
        String unitUrl = commonInfoProvider.getUserName();
        if (TextUtils.isEmpty(unitUrl) || !URLUtil.isNetworkUrl(unitUrl)) {
            String message = pageControl.getContext().getString(R.string.business_url_error);
            return message;
        }
        return errorMsg;
    }

    /**
     * 请求用户登录状态接口
     */
    public void requestUserInfo() {
        // Same login-state request as requestUserInfoAndTabList, but it reports success right
        // after saving, without the account-info call.
        model.requestAccountLogin(AppContext.getApplication(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                isLogining = false;
                if (jsonObject != null) {
                    saveUserInfoDeal(jsonObject);
                    if (view != null) {
                        view.onLoginSuccess();
                    }
                } else {
                    if (view != null) {
                        view.showMessage(null);
                    }
                }

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                isLogining = false;

                if (view != null) {
                    String message = checkBusinessRestUrl(errorMsg);
                    view.showMessage(message);
                }
            }
        });
    }

    /**
     * 获取到userInfo后保存userinfo到本地
     */
    public void saveUserInfoDeal(final JsonObject jsonObject) {
        //保存用户信息
        String userinfo = jsonObject.toString();
        // The whole response JSON becomes both the cookie and the login-history entry. The
        // response must carry a loginid member, which is read with get(...).getAsString().
        commonInfoProvider.setCookie(userinfo);
        //记录登录的loginId，加入常用登录列表
        String loginId = jsonObject.get("loginid").getAsString();
        LoginHistory.rememberLogin(loginId, userinfo);
        //根据返回属性，判断和设置当前的IMTYPE
        ImSession.getInstance().detectImType();
    }

    public void checkLoginId(final String loginId) {
        // Every field is optional. facebinding equal to 1 sets isFingerPrintCertification, and
        // cellphonebinding equal to 1 sets isFaceCertification. Missing strings become "".
        new LoginSmsValidateModel(loginId).requestBindingInfo(new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject jsonObject) {
                boolean isFingerPrintCertification = false;
                if (jsonObject.has("facebinding")) {
                    int facebinding = jsonObject.get("facebinding").getAsInt();
                    isFingerPrintCertification = (facebinding == 1);
                }
                boolean isFaceCertification = false;
                if (jsonObject.has("cellphonebinding")) {
                    int cellphonebinding = jsonObject.get("cellphonebinding").getAsInt();
                    isFaceCertification = (cellphonebinding == 1);
                }
                String cellphone = "";
                if (jsonObject.has("cellphone")) {
                    cellphone = jsonObject.get("cellphone").getAsString();
                }
                String admin = "";
                if (jsonObject.has("admin")) {
                    admin = jsonObject.get("admin").getAsString();
                }
                String adminPhone = "";
                if (jsonObject.has("adminphone")) {
                    adminPhone = jsonObject.get("adminphone").getAsString();
                }
                // Both values are written even when empty, overwriting earlier stored values. The
                // failure path leaves them untouched.
                ConfigStorage.INSTANCE.putString("admin", admin);
                ConfigStorage.INSTANCE.putString("adminphone", adminPhone);
                if (view != null) {
                    view.showLoginResult(loginId, isFaceCertification, isFingerPrintCertification, cellphone);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                if (view != null) {
                    // On failure the view still gets a result, with both flags false and no phone.
                    view.showLoginResult(loginId, false, false, "");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The updater is released before its reference is dropped. The view and model are nulled,
        // so callbacks that check view skip updating it after destroy.
        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (view != null) {
            view = null;
        }
        if (model != null) {
            model = null;
        }
    }

    @Deprecated
    @Override
    public void showPrivacy() {
        // The stored privacy URL acts as the version marker. With no URL, the user counts as
        // agreed when "PrivacyisAgree" is "1". With a URL U, they count as agreed only when the
        // stored marker equals U, so a new URL shows the dialog again.
        String privacyUrl = ConfigStorage.INSTANCE.getString("service_privacy_url");//保存下发的地址isAgreeUrl

        String openPrivacyAgreementHint = pageControl.getContext().getString(R.string.open_privacy_agreement_hint);
        String hasAgree = ConfigStorage.INSTANCE.getString("PrivacyisAgree");//标记的版本号hasAgree
        if (TextUtils.isEmpty(privacyUrl)) {//1、没有配置版本号的情况比较版本号是否是1  如果不是则弹框
            if (!TextUtils.equals(hasAgree, "1")) {
                if (view != null) {
                    view.uncheckPrivacy();
                }
                // The bundled asset page is shown with configTest true, so agreeing stores "1".
                showLocalPrivacy(openPrivacyAgreementHint, "file:///android_asset/service_privacy.html", true,
                        privacyUrl);
            } else {
                if (view != null) {
                    view.checkPrivacy();
                }
            }
        } else {//2、有配置版本号的情况比较版本号是否相同 不同则做弹框。
            if (!TextUtils.equals(privacyUrl, hasAgree)) {
                if (view != null) {
                    view.uncheckPrivacy();
                }
                // The server page is shown with configTest false, so agreeing stores the URL
                // itself as the marker.
                showLocalPrivacy(openPrivacyAgreementHint, privacyUrl, false, privacyUrl);
            } else {
                if (view != null) {
                    view.checkPrivacy();
                }
            }
        }
    }

    @Override
    public void setPrivacyAgreementState(boolean isPrivacyAgreementState) {
        this.privacyAgreementState = isPrivacyAgreementState;
    }

    @Override
    public boolean getPrivacyAgreementState() {
        return privacyAgreementState;
    }

    /**
     * @param content         展示的html内容
     * @param url             跳转地址
     * @param configTest      判断是本地版本还是服务器版本 (true\false)
     * @param additionVersion 附加版本，存储本地服务器版本
     */
    public void showLocalPrivacy(String content, String url, boolean configTest, String additionVersion) {
        // The dialog cannot be cancelled. The dismiss listener updates only the stored marker and
        // the view's checkbox; privacyAgreementState is left unchanged.
        PrivacyDialog privacyDialog = new PrivacyDialog(url, content);
        privacyDialog.setCancelable(false);
        privacyDialog.setDismissListener((isAgree) -> {
            if (isAgree) {
                if (configTest) {
                    ConfigStorage.INSTANCE.putString("PrivacyisAgree", "1");
                } else {
                    ConfigStorage.INSTANCE.putString("PrivacyisAgree", additionVersion);
                }
                if (view != null) {
                    view.checkPrivacy();
                }
            } else {
                if (view != null) {
                    view.uncheckPrivacy();
                }
            }
        });
        try {
            if (pageControl != null) {
                Activity activity = pageControl.getActivity();
                // The dialog is shown only when the host activity is a FragmentActivity; otherwise
                // nothing appears. Exceptions while showing are printed.
                if (activity instanceof FragmentActivity) {
                    privacyDialog.show(((FragmentActivity) activity).getSupportFragmentManager());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
