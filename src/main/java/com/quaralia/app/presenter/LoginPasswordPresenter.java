/*
 * Runs the password login screen. start loads stored user details for the greeting, getNetUserInfo
 * decides which login options to show, and startLogin or faceLogin performs the login. Both login
 * paths lead to getTabListAndRequestUserInfo, which fetches the tab list when none is cached for
 * the user. It then calls requestUserInfo, which stores the user info as the cookie and ends in
 * onLoginSuccess. isLogining is set when a login starts and cleared when a step fails or returns
 * no data. onDestroy clears pageControl, and several callbacks check it before continuing.
 * getSmsCode sends an SMS code and stamps the send time under a key derived from the phone field.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.common.AppUpdater;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.common.LoginHistory;
import com.quaralia.app.impl.ILoginPassword;
import com.quaralia.app.impl.ILoginPassword.LoginPasswordView;
import com.quaralia.app.launch.LoginSmsValidateModel;
import com.quaralia.app.receiver.peripheral.PeripheralReceiverState;
import com.quaralia.app.v820.util.CommonUtil2;
import com.quaralia.app.v820.util.KeyValueUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.Map;

public class LoginPasswordPresenter implements ILoginPassword.IPresenter {

    /**
     * Not final because onDestroy sets it to null; code that checks it for null stops once the
     * page is gone.
     */
    private PageHost pageControl;

    private final LoginPasswordView loginPasswordView;

    private final LoginSmsValidateModel loginPasswordModel;

    /**
     * Released and cleared in onDestroy when it has been set.
     */
    private AppUpdater updateApp;

    private final ICommonInfoProvider commonInfoProvider = com.quaralia.platform.service.ServiceLocator.requireService(ICommonInfoProvider.class);

    /**
     * True from the start of startLogin or faceLogin until a step fails; the view reads it through
     * isLogining().
     */
    private boolean isLogining = false;

    /**
     * Login id given at construction; it also seeds the model and is used for SMS requests and
     * LoginHistory.
     */
    private String loginId = "";

    private String displayName = "";

    private String photoUrl = "";

    /**
     * Filled from the cellphone field by getLocalUserInfo, or by setPhone with a non-empty value;
     * it is used only for the SMS timestamp key.
     */
    private  String phone ="";

    public LoginPasswordPresenter(PageHost pageControl, LoginPasswordView view, String loginId) {
        this.pageControl = pageControl;
        this.loginPasswordView = view;
        this.loginId = loginId;
        loginPasswordModel = new LoginSmsValidateModel(loginId);
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public AppUpdater getUpdateApp() {
        return updateApp;
    }


    public LoginPasswordView getLoginPasswordView() {
        return loginPasswordView;
    }

    public LoginSmsValidateModel getLoginPasswordModel() {
        return loginPasswordModel;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getPhone() {
        return phone;
    }

    @Override
    public void start() {
        // The user-info request is asynchronous, so its result can arrive after the peripheral
        // callback below has already been cleared.
        getLocalUserInfo();
        // 清除外设监听回调
        PeripheralReceiverState.INSTANCE.setCallback(null);
    }

    @Override
    public void getLocalUserInfo() {
        // Passes true to getUserInfo. Each missing field becomes "", and a null result or failure
        // shows the hint with an empty photo and name.
        loginPasswordModel.getUserInfo(true, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (jsonObject != null) {
                    displayName = jsonObject.has("displayname") ? jsonObject.get("displayname").getAsString() : "";
                    photoUrl = jsonObject.has("photourl") ? jsonObject.get("photourl").getAsString() : "";
                    // This cellphone becomes the phone used by smsGetLastTimekey unless setPhone
                    // later replaces it.
                    phone = jsonObject.has("cellphone") ? jsonObject.get("cellphone").getAsString() : "";
                    loginPasswordView.showLoginHint(photoUrl, displayName);
                } else {
                    loginPasswordView.showLoginHint("", "");
                }
            }

            @Override
            public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                loginPasswordView.showLoginHint("", "");
            }
        });
    }

    @Override
    public void getNetUserInfo() {
        // Passes false to getUserInfo and reads the binding flags and admin contact from the
        // result.
        loginPasswordModel.getUserInfo(false, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {

                // Each flag is true only when its key is present and its integer value is exactly
                // 1; for example, facebinding 0, 2 or absent all give false.
                boolean face = jsonObject.has("facebinding") && jsonObject.get("facebinding").getAsInt() == 1;
                boolean sms = jsonObject.has("cellphonebinding") && jsonObject.get("cellphonebinding").getAsInt() == 1;
                boolean isReliable = jsonObject.has("isreliabledevice") && jsonObject.get("isreliabledevice").getAsInt() == 1;
                String admin = jsonObject.has("admin") ? jsonObject.get("admin").getAsString() : "";
                String cellphone = jsonObject.has("cellphone") ? jsonObject.get("cellphone").getAsString() : "";
                String adminPhone = jsonObject.has("adminphone") ? jsonObject.get("adminphone").getAsString() : "";
                // admin and adminphone are persisted in ConfigStorage, storing "" when the
                // response lacks them.
                ConfigStorage.INSTANCE.putString("admin", admin);
                ConfigStorage.INSTANCE.putString("adminphone", adminPhone);

                loginPasswordView.updateLoginButton(face, sms, cellphone, isReliable);

                // The password field is cleared after either outcome.
                loginPasswordView.clearPassword();
            }

            @Override
            public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                loginPasswordView.clearPassword();
            }
        });
    }

    /**
     * 登录
     *
     *
     * @param pwd
     * @param params
     */
    @Override
    public void startLogin(String pwd, Map<String, String> params) {
        // Marks a login in progress; only the failure callback below resets it.
        isLogining = true;
        if (pageControl != null) {
            loginPasswordModel.login(pageControl.getContext(), pwd, params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    if (pageControl != null) {
                        // The login response itself is not read; the chain moves on to the tab
                        // list and user info while the page is still alive.
                        getTabListAndRequestUserInfo();
                    }
                }

                @Override
                public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                    isLogining = false;
                    // 登录失败显示请求异常信息
                    if (loginPasswordView != null) {
                        // failCode 1001 only opens the new-device check and shows no message.
                        // Every other code shows failMsg.
                        if (failCode == 1001) {
                            loginPasswordView.goDeviceCheck();
                        } else {
                            loginPasswordView.showMessage(failMsg);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isLogining() {
        return isLogining;
    }

    /**
     * 人脸免密登录
     */
    @Override
    public void faceLogin() {
        isLogining = true;
        // Chains two requests, fetching the face feature and then logging in with it. A failure or
        // null result at either step clears isLogining and shows a message, with null text when
        // there is no failure message.
        loginPasswordModel.requestFaceFeature(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (jsonObject != null) {
                    // A missing faceFeature becomes "" and is still sent to faceLogin.
                    String faceFeature = jsonObject.has("faceFeature") ? jsonObject.get("faceFeature").getAsString() : "";
                    // Stops here if onDestroy already ran, sending no further request and calling
                    // nothing on the view.
                    if (pageControl == null) {
                        return;
                    }
                    // 请求人脸登录
                    loginPasswordModel.faceLogin(pageControl.getContext(), faceFeature, new ResponseCallback<JsonObject>() {

                        @Override
                        public void onResponse(JsonObject jsonObject) {
                            if (jsonObject != null) {
                                getTabListAndRequestUserInfo();
                            } else {
                                isLogining = false;
                                if (loginPasswordView != null) {
                                    loginPasswordView.showMessage(null);
                                }
                            }
                        }

                        @Override
                        public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                            isLogining = false;
                            if (loginPasswordView != null) {
                                loginPasswordView.showMessage(failMsg);
                            }
                        }
                    });

                } else {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        loginPasswordView.showMessage(null);
                    }
                }
            }

            @Override
            public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                isLogining = false;
                if (loginPasswordView != null) {
                    loginPasswordView.showMessage(failMsg);
                }
            }
        });
    }

    /**
     * 登录请求首页信息
     */
    public void getTabListAndRequestUserInfo() {
        // optString yields "" when loginid is absent, so the cache key becomes just "tab_list_".
        JSONObject extraJson = commonInfoProvider.getExtraJson();
        String userId = extraJson.optString("loginid");
        // An empty cached value means the tab list is fetched first. A failed fetch ends the login
        // with failMsg instead of continuing to user info.
        boolean getTabList = TextUtils.isEmpty(ConfigStorage.INSTANCE.getString("tab_list_" + userId));
        if (getTabList) {
            loginPasswordModel.requestTabList(new ResponseCallback<JsonObject>() {

                @Override
                public void onResponse(JsonObject jsonObject) {
                    requestUserInfo();
                }

                @Override
                public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        loginPasswordView.showMessage(failMsg);
                    }
                }
            });
        } else {
            // With a cached tab list, the login cache is cleared before user info is requested;
            // the fetch branch does not clear it.
            loginPasswordModel.clearLoginCache();
            requestUserInfo();
        }
    }

    public void requestUserInfo() {
        // Returns with no view callback when the page has been destroyed, leaving isLogining
        // unchanged.
        if (pageControl == null) {
            return;
        }
        loginPasswordModel.requestUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (jsonObject != null) {
                    // The JSON text is stored as the cookie and recorded under loginId in
                    // LoginHistory, followed by IM type detection, before the view is notified.
                    String userinfo = jsonObject.toString();
                    ICommonInfoProvider commonInfoProvider = com.quaralia.platform.service.ServiceLocator.requireService(ICommonInfoProvider.class);
                    commonInfoProvider.setCookie(userinfo);
                    LoginHistory.rememberLogin(loginId, userinfo);
                    ImSession.getInstance().detectImType();
                    if (loginPasswordView != null) {
                        // Success only calls onLoginSuccess. isLogining stays true afterwards.
                        loginPasswordView.onLoginSuccess();
                    }
                } else {
                    isLogining = false;
                    if (loginPasswordView != null) {
                        loginPasswordView.showMessage(null);
                    }
                }
            }

            @Override
            public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                // 登录失败显示请求异常信息
                isLogining = false;
                if (loginPasswordView != null) {
                    loginPasswordView.showMessage(failMsg);
                }
            }
        });
    }

    /**
     * 获取短信验证码
     */
    @Override
    public void getSmsCode() {
        // Uses the loginId field and an empty second argument. On success it stores the send time
        // and shows the returned code text, or "" when there is none.
        loginPasswordModel.sendSmsCode(loginId, "", new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // Saves the current epoch milliseconds as text under the key for the current phone
                // field.
                KeyValueUtil.save(smsGetLastTimekey(phone), System.currentTimeMillis() + "", false);
                loginPasswordView.showPhoneNumber(jsonObject != null && jsonObject.has("code") ? jsonObject.get("code").getAsString() : "");
            }

            @Override
            public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                //异常处理
                if(errorResult!=null&&errorResult.has("errorcode")){
                    // toString keeps the JSON quotes on a string value, so both the quoted and the
                    // bare "004" forms are checked.
                    String errorcode = errorResult.get("errorcode").toString();
                    if(TextUtils.equals(errorcode,"\"004\"")||TextUtils.equals(errorcode,"004")) {
                        // Error 004 also offers the face login option before showing failMsg;
                        // other errors only show failMsg.
                        loginPasswordView.showFaceLoginOption();
                        loginPasswordView.showSmsCodeSent(failMsg);
                        return;
                    }
                }
                if (loginPasswordView != null) {
                    loginPasswordView.showSmsCodeSent(failMsg);
                }
            }
        });
    }

    @Override
    public void setPhone(String s) {
        // Empty or null values are ignored, so a phone loaded by getLocalUserInfo is kept.
        if (!TextUtils.isEmpty(s)) {
            this.phone = s;
        }
    }

    /**
     * 注销
     */
    @Override
    public void onDestroy() {
        // Releases the updater only if one was set, then drops the page host so that the null
        // checks in pending callbacks stop further work.
        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    /**
     * A non-empty phone already containing "*" is used as is; for example, "12**89" gives
     * "last_time_12**89". Any other value, including empty or null, goes through
     * CommonUtil2.maskMiddle first.
     */
    public String smsGetLastTimekey(String phone) {
        if (!TextUtils.isEmpty(phone) && phone.contains("*")) {
            return "last_time_" + phone;
        } else {
            return "last_time_" + CommonUtil2.maskMiddle(phone);
        }
    }
}
