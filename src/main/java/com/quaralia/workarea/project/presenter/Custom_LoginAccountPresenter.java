/*
 * Runs account-and-password login for the login page. It requests a token through
 * Custom_LoginAccountModel, then loads the user info and writes the user's identity and login
 * flags into ConfigStorage and the common info provider before telling the view. A token failure
 * with code 1001 switches to a login id check that ends in the view's newDevice. The isLogining
 * flag blocks a second login while one is running. It also offers a QR-code login that opens a
 * mini program, and a follow-up lookup that either returns company data still needing completion
 * or saves the token and reuses the user info step.
 */
package com.quaralia.workarea.project.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.common.AppUpdater;
import com.quaralia.app.launch.LoginSmsValidateModel;
import com.quaralia.app.receiver.peripheral.PeripheralReceiverState;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.project.bean.EnterpriseUserInfoBean;
import com.quaralia.workarea.project.impl.ILoginAccount;
import com.quaralia.workarea.project.model.Custom_LoginAccountModel;
import com.quaralia.workarea.project.sso.Custom_Rx2SsoModel;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.quaralia.workarea.project.utils.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import retrofit2.Call;

import java.util.Map;

import okhttp3.ResponseBody;

public class Custom_LoginAccountPresenter implements ILoginAccount.IPresenter {

    /**
     * Set to null in onDestroy, after which startLogin and requestUserInfo send no request.
     */
    private PageHost pageControl;
    private final ILoginAccount.IView view;
    private final ILoginAccount.IModel model;
    /**
     * True from the start of startLogin until the token or user info step ends; while it is true,
     * startLogin returns at once.
     */
    private boolean isLogining = false;
    /**
     * Created only when the start intent asks for an update check, and released in onDestroy.
     */
    private AppUpdater updateApp;

    public boolean isLogining() {
        return isLogining;
    }

    public Custom_LoginAccountPresenter(PageHost pageControl, ILoginAccount.IView view) {
        this.pageControl = pageControl;
        this.view = view;
        model = new Custom_LoginAccountModel();
    }

    @Override
    public void start() {
        if (pageControl != null) {
            // The update check runs only when the launching intent carries needCheckUpdate=true;
            // it shows progress but shows no tip when there is no update.
            if (pageControl.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false)) {
                //启动时检查更新
                updateApp = new AppUpdater(pageControl);
                updateApp.setShowProgress(true);
                updateApp.setShowNoUpdateTip(false);
                updateApp.checkUpdate();
            }
        }
        // Clears any callback registered on PeripheralReceiverState each time the page starts.
        PeripheralReceiverState.INSTANCE.setCallback(null);
    }

    @Override
    public void startLogin(String loginAccount, String password, Map<String, String> params) {
        if (isLogining) {
            return;
        }
        isLogining = true;
        if (pageControl == null) {
            return;
        }
        // On token success isLogining stays set, and requestUserInfo clears it when the user info
        // request ends.
        model.requestToken(pageControl.getContext(), loginAccount, password, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                requestUserInfo(loginAccount);
            }

            @Override
            public void onFailure(int code, String msg, JsonObject error) {
                isLogining = false;
                if (view != null) {
                    // Code 1001 shows no error; it starts the login id check, whose result reaches
                    // the view through newDevice or loginFail.
                    if (code == 1001) {
                        checkLoginId(loginAccount);
                    } else {
                        view.getTokenFail(msg, error);
                    }
                }
            }
        });
    }

    @Override
    public Boolean isFirstLogin() {
        // The key is the login id from the provider's extra JSON plus "_isUnBox", e.g.
        // "u01_isUnBox". Only the stored value "YES" marks a returning user, and a missing value
        // counts as a first login.
        String isUnBox = ConfigStorage.INSTANCE.getString(ServiceLocator.requireService(ICommonInfoProvider.class).getExtraJson().optString("loginid") + "_isUnBox");
        if (TextUtils.equals(isUnBox, "YES")) {
            return false;
        }
        return true;
    }

    public void requestUserInfo(final String loginAccount) {
        if (pageControl == null) {
            isLogining = false;
            return;
        }
        model.requestUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                isLogining = false;
                if (response != null) {
                    // The JSON reply is mapped to EnterpriseUserInfoBean and then passed through
                    // CommonUtils.changeUser, whose result is what gets stored.
                    EnterpriseUserInfoBean entuser = new Gson().fromJson(response, new TypeToken<EnterpriseUserInfoBean>() {
                    }.getType());
                    if (entuser != null) {
                        EnterpriseUserInfoBean user = CommonUtils.changeUser(entuser);
                        if (user.getUser() != null) {
                            ConfigStorage.INSTANCE.putString("ejs_WSSB_UserGuid", user.getUser().getUserguid());
                            String uType = user.getUser().getUsertype();
                            String mainItem;
                            // User type "L" maps to the legal representative label, "M" to the
                            // administrator label, and any other value, including null, to the
                            // agent label.
                            if (TextUtils.equals(uType, "L")) {
                                mainItem = "担任法定代表人";
                            } else {
                                if (TextUtils.equals(uType, "M")) {
                                    mainItem = "担任管理员";
                                } else {
                                    mainItem = "担任经办人";
                                }
                            }
                            ConfigStorage.INSTANCE.putString("cst_enterprise_type", mainItem);
                            ConfigStorage.INSTANCE.putString("cst_enterprise_displayname",user.getUser().getDisplayname());
                        }
                        // The login flags, login id, ou name and multiple value are written
                        // whether or not a user object was present.
                        ConfigStorage.INSTANCE.putString("key_isLogin", "1");
                        ConfigStorage.INSTANCE.putString("ejs_key_isLogin", "1");
                        ConfigStorage.INSTANCE.putString("ejs_WSSB_LoginId", loginAccount);
                        ConfigStorage.INSTANCE.putString("cst_enterprise_ou_name", user.getOuname());
                        // getMultiple() is stored in its string form by concatenating it with an
                        // empty string.
                        ConfigStorage.INSTANCE.putString("cst_enterprise_multiple", user.getMultiple() + "");
                        try {
                            // The user bean is converted to Gson text and parsed into an org.json
                            // JSONObject; if parsing fails, the error is only printed and the
                            // extra JSON is not replaced.
                            ServiceLocator.requireService(ICommonInfoProvider.class).setExtraJson(new org.json.JSONObject(new Gson().toJson(user)));
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        // Offline mode is switched on after the extra JSON is set; this is the
                        // flag that ticketOperation's isLogin reports as "1".
                        ServiceLocator.requireService(ICommonInfoProvider.class).setOfflineMode(true);
                        ConfigStorage.INSTANCE.putString("ejs_is_geren", "0");
                        ConfigStorage.INSTANCE.putString("ejs_current_usertype", "1");
                        if (view != null) {
                            view.loginSuccess(user.getAuthlevel());
                        }
                    } else {
                        // A null bean or a null reply ends in loginFail with a null message.
                        view.loginFail(null);
                    }
                } else {
                    view.loginFail(null);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject error) {
                isLogining = false;
                view.loginFail(msg);
            }
        });
    }

    public void checkLoginId(String loginid) {
        // Asks LoginSmsValidateModel which bindings exist for the login id and passes them to the
        // view through newDevice.
        LoginSmsValidateModel loginModel = new LoginSmsValidateModel(loginid);
        loginModel.check(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (response != null) {
                    boolean faceBinding = false;
                    // A binding flag is true only when its field is present and equals 1; absent
                    // text fields default to an empty string.
                    if (response.has("facebinding")) {
                        faceBinding = response.get("facebinding").getAsInt() == 1;
                    }
                    boolean phoneBinding = false;
                    if (response.has("cellphonebinding")) {
                        phoneBinding = response.get("cellphonebinding").getAsInt() == 1;
                    }

                    String cellphone = "";
                    if (response.has("cellphone")) {
                        cellphone = response.get("cellphone").getAsString();
                    }
                    String admin = "";
                    if (response.has("admin")) {
                        admin = response.get("admin").getAsString();
                    }
                    String adminPhone = "";
                    if (response.has("adminphone")) {
                        adminPhone = response.get("adminphone").getAsString();
                    }
                    // The admin name and phone, empty when absent, are saved to ConfigStorage
                    // before the view is told.
                    ConfigStorage.INSTANCE.putString("admin", admin);
                    ConfigStorage.INSTANCE.putString("adminphone", adminPhone);
                    view.newDevice(loginid, phoneBinding, faceBinding, cellphone);
                } else {
                    view.loginFail(null);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject error) {
                view.loginFail(msg);
            }
        });
    }


    @Override
    public void onDestroy() {
        // Releases the update checker and drops the page host; after this, startLogin and
        // requestUserInfo stop before sending any request.
        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }


    public void getDzzjzCode(final ResponseCallback<String> callBack) {
        Call<ResponseBody> apiCall = SzRequestApi.getQrInfo();
        new SimpleRequest(apiCall, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // Both qrinfo and qrid must be in the reply. qrinfo is appended to the mini
                // program path, e.g. qrinfo "abc" gives
                // "pages/main-company/company/company?parm=abc", and qrid is what callBack
                // receives.
                if (response != null && response.has("qrinfo") && response.has("qrid")) {
                    String qrinfo = response.get("qrinfo").getAsString();
                    // The mini program id is read from ConfigStorage under Constants.DZZJZ_APP_ID,
                    // and the mini program is opened before callBack gets the qrid.
                    CommonUtils.goMininProgram(pageControl.getContext(), ConfigStorage.INSTANCE.getString(Constants.DZZJZ_APP_ID), "pages/main-company/company/company?parm=" + qrinfo, 0);
                    String qrcode = response.get("qrid").getAsString();
                    if (callBack != null) {
                        callBack.onResponse(qrcode);
                    }

                } else {
                    if (callBack != null) {
                        // A reply missing either field fails with code 0 and the dzzjz_login_error
                        // string.
                        callBack.onFailure(0, AppContext.getApplication().getString(R.string.dzzjz_login_error), null);
                    }
                }

            }

            @Override
            public void onFailure(int errCode, String errMsg, @Nullable JsonObject result) {
                // Request failures pass to callBack unchanged.
                if (callBack != null) {
                    callBack.onFailure(errCode, errMsg, result);
                }

            }
        }).setAutoRefreshToken(false)
                .call();
    }

    public void getConfirmedCompanyInfo(String id, final ResponseCallback<String> callBack) {

        Call<ResponseBody> confirmedCompanyInfo = SzRequestApi.getConfirmedCompanyInfo(id);

        new SimpleRequest(confirmedCompanyInfo, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (response != null) {
                    // When isneedadd equals "1", the company data is stored under ejs_dzzjz_user
                    // and returned to callBack as a JSON string.
                    if (response.has("isneedadd") && TextUtils.equals("1", response.get("isneedadd").getAsString())) {
                        ConfigStorage.INSTANCE.putString("ejs_dzzjz_user", response.toString());
                        if (callBack != null) {
                            callBack.onResponse(response.toString());
                        }
                    } else {
                        // Otherwise the reply is saved as the token and the user info step runs
                        // with an empty login account. Its outcome then reaches the view, not
                        // callBack, and ejs_WSSB_LoginId is stored as an empty string. An
                        // exception here is only printed.
                        try {
                            Custom_Rx2SsoModel.getInstance()
                                    .saveToken(response);
                            requestUserInfo("");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (callBack != null) {
                        // A null reply fails with code 0 and the dzzjz_login_error string.
                        callBack.onFailure(0, AppContext.getApplication().getString(R.string.dzzjz_login_error), null);
                    }

                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, @Nullable JsonObject result) {
                // Every failure path forwards the code, message and body to callBack unchanged.
                if (callBack != null) {
                    if (result != null && result.has("status")) {
                        int statusCode = result.get("status").getAsJsonObject().get("code").getAsInt();
                        if (statusCode == 2) {
                            callBack.onFailure(errCode, errMsg, result);
                        } else {
                            callBack.onFailure(errCode, errMsg, result);
                        }
                    } else {
                        callBack.onFailure(errCode, errMsg, result);
                    }
                }


            }
        }).setAutoRefreshToken(false)
                .call();
    }
}
