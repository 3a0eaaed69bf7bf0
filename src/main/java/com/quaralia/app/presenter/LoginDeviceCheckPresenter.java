/*
 * Drives the device-check screen. addReliableByFace runs a chain of asynchronous calls: it fetches
 * a face feature, verifies it for the stored login id, saves the returned token through the SSO
 * plugin, clears the login cache, then fetches user info. It reports the result to the
 * DeviceCheckView. A failure at any step, or a null result from the face-feature, verification or
 * user-info call, calls onCheckPassed. Full success stores the user info as the cookie, remembers
 * the login and calls showSmsCountdown. getSmsCode sends an SMS code and records the send time
 * under a key built from the phone given to setPhone, so setPhone should run first for the key to
 * match that number.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.common.ImSession;
import com.quaralia.app.common.LoginHistory;
import com.quaralia.app.impl.ILoginDeviceCheck;
import com.quaralia.app.impl.ILoginDeviceCheck.DeviceCheckView;
import com.quaralia.app.launch.LoginSmsValidateModel;
import com.quaralia.app.v820.util.CommonUtil2;
import com.quaralia.app.v820.util.KeyValueUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class LoginDeviceCheckPresenter implements ILoginDeviceCheck.IPresenter {

    private final PageHost pageControl;

    private final DeviceCheckView view;

    private final LoginSmsValidateModel model;

    /**
     * Login id from the last addReliableByFace call. requestUserInfo passes it to
     * LoginHistory.rememberLogin, so it is "" if user info is fetched before any face check.
     */
    private String loginId = "";

    /**
     * Phone given to setPhone, used only to build the SMS timestamp key. It stays "" until
     * setPhone runs, and setPhone stores any value, including null or empty.
     */
    private  String phone ="";

    public LoginDeviceCheckPresenter(PageHost pageHost, DeviceCheckView view) {
        this.pageControl = pageHost;
        this.view = view;
        // The presenter owns its model; every model call that needs a context takes it from
        // pageControl at call time.
        model = new LoginSmsValidateModel();
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public DeviceCheckView getView() {
        return view;
    }

    public LoginSmsValidateModel getModel() {
        return model;
    }

    public String getLoginId() {
        return loginId;
    }

    @Override
    public void start() {


    }

    /**
     * 人脸信息对比
     *
     * @param loginId 用户名
     */
    @Override
    public void addReliableByFace(String loginId) {
        // Stored before the chain starts because requestUserInfo, reached at the end of the chain,
        // reads the field, not this parameter.
        this.loginId = loginId;
        model.requestFaceFeature(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (jsonObject != null) {
                    // A response without faceFeature sends an empty string to verifyFace instead
                    // of stopping the chain.
                    String faceFeature = jsonObject.has("faceFeature") ? jsonObject.get("faceFeature").getAsString() : "";
                    model.verifyFace(pageControl.getContext(), loginId, faceFeature, "34", new ResponseCallback<JsonObject>() {

                        @Override
                        public void onResponse(JsonObject jsonObject) {
                            // A null verification result ends the check with onCheckPassed,
                            // skipping the token save and user-info steps.
                            if (jsonObject == null) {
                                if (view != null) {
                                    view.onCheckPassed();
                                }
                                return;
                            }
                            Map<String, String> map = new HashMap<>();
                            map.put("method", "saveToken");
                            // The whole verification response, serialized to JSON text, is handed
                            // to the SSO plugin's saveToken method as the SMS login token.
                            map.put("smslogintoken", jsonObject.toString());

                            PluginRouter.getInstance().dispatch(AppContext.getApplication(), "sso.provider.localOperation", map, new ResponseCallback<JsonObject>() {
                                @Override
                                public void onResponse(JsonObject jsonObject) {
                                    // The cache is cleared and user info requested only after the
                                    // token save succeeds; if pageControl is null, nothing further
                                    // happens and the view gets no callback.
                                    if (pageControl != null) {
                                        model.clearLoginCache();
                                        requestUserInfo();
                                    }
                                }

                                @Override
                                public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                                    if (view != null) {
                                        view.onCheckPassed();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                            if (view != null) {
                                view.onCheckPassed();
                            }
                        }
                    });

                } else {
                    if (view != null) {
                        view.onCheckPassed();
                    }
                }
            }

            @Override
            public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                if (view != null) {
                    view.onCheckPassed();
                }
            }
        });
    }

    /**
     * Final step of the face chain, also callable on its own. A non-null result is stored as the
     * cookie text, recorded in LoginHistory under loginId, followed by IM type detection and
     * showSmsCountdown. A null result or failure calls onCheckPassed.
     */
    public void requestUserInfo() {
        model.requestUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (jsonObject != null) {
                    String userInfo = jsonObject.toString();
                    ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);
                    commonInfoProvider.setCookie(userInfo);
                    LoginHistory.rememberLogin(loginId, userInfo);
                    ImSession.getInstance().detectImType();
                    if (view != null) {
                        view.showSmsCountdown();
                    }
                } else {
                    if (view != null) {
                        view.onCheckPassed();
                    }
                }

            }

            @Override
            public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                if (view != null) {
                    view.onCheckPassed();
                }
            }
        });
    }

    /**
     * 获取短信验证码
     */
    @Override
    public void getSmsCode(String loginId) {
        // Uses the loginId argument, not the field set by addReliableByFace, and passes an empty
        // second argument to sendSmsCode.
        model.sendSmsCode(loginId, "", new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                // Saves the current epoch milliseconds as text under the key smsGetLastTimekey
                // builds from the phone field.
                KeyValueUtil.save(smsGetLastTimekey(phone), System.currentTimeMillis() + "", false);

                // If the response is null or has no code, showSmsPhone gets an empty string.
                view.showSmsPhone(jsonObject != null && jsonObject.has("code") ? jsonObject.get("code").getAsString() : "");
            }

            @Override
            public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                if(errorResult!=null&&errorResult.has("errorcode")){
                    // JsonElement.toString keeps the quotes around a string value, so the code is
                    // compared against both the quoted and the bare "004" form.
                    String errorcode = errorResult.get("errorcode").toString();
                    if(TextUtils.equals(errorcode,"\"004\"")||TextUtils.equals(errorcode,"004")) {
                        // Error 004 calls onCheckDone before showing failMsg; any other error only
                        // shows failMsg, and only when the view is non-null.
                        view.onCheckDone();
                        view.showCheckError(failMsg);
                        return;
                    }
                }
                if (view != null) {
                    view.showCheckError(failMsg);
                }
            }
        });
    }

    @Override
    public void setPhone(String s) {
        this.phone = s;
    }

    /**
     * A non-empty phone that already contains "*" is used as is; for example, "12**89" gives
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
