/*
 * Handles SMS verification and SMS login. A loginId set through setLoginId serves the
 * loginId-based calls. getSmsCode requests a code; on success it saves the current time under a
 * per-phone key and starts the view's countdown, and smsTimeLag later reads that key from
 * ConfigStorage to work out the cooldown left. A successful SMS login through either path goes to
 * requestUserInfo, which stores the cookie and detects the IM type, then to requestTab, which ends
 * in onVerifySuccess.
 */
package com.quaralia.app.presenter;

import android.text.TextUtils;

import com.quaralia.app.common.ImSession;
import com.quaralia.app.impl.ILoginSmsValidate;
import com.quaralia.app.launch.LoginSmsValidateModel;
import com.quaralia.app.v820.util.CommonUtil2;
import com.quaralia.app.v820.util.KeyValueUtil;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import org.json.JSONObject;

public class LoginSmsValidatePresenter implements ILoginSmsValidate.IPresenter {
    private final PageHost pageControl;
    private final ILoginSmsValidate.SmsValidateModel model;
    private final ILoginSmsValidate.SmsValidateView view;
    /**
     * Must be set before getSmsCodeByLoginId, verifySms or smsLoginByLoginId, all of which pass it
     * to the model.
     */
    private String loginId;
    private final ICommonInfoProvider commonInfoProvider = ServiceLocator.requireService(ICommonInfoProvider.class);

    public LoginSmsValidatePresenter(PageHost pageControl, ILoginSmsValidate.SmsValidateView view) {
        this.pageControl = pageControl;
        this.view = view;
        this.model = new LoginSmsValidateModel();
    }

    @Override
    public void start() {

    }

    @Override
    public void onDestroy() {

    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public ILoginSmsValidate.SmsValidateView getView() {
        return view;
    }

    public ILoginSmsValidate.SmsValidateModel getModel() {
        return model;
    }

    public String getLoginId() {
        return loginId;
    }

    @Override
    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    @Override
    public void getSmsCodeByLoginId() {
        getSmsCode(loginId, "");
    }

    @Override
    public void getSmsCodeByPhoneNumber(String phoneNumber) {
        getSmsCode("", phoneNumber);
    }

    @Override
    public void verifySms(String phone) {
        model.loginByPhoneSms(loginId, phone, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                String code = "";
                // The code is the response's "code" as a string, or empty when the body or key is
                // missing; it goes to showErrorMessage whatever its value.
                if (data != null && data.has("code")) {
                    code = data.get("code").getAsString();
                }
                view.showErrorMessage(code);
            }

            @Override
            public void onFailure(int errorNo, String errorMsg, JsonObject error) {
                view.onVerifyFailed();
            }
        });
    }

    @Override
    public void smsLoginByPhone(String phone, String verification) {
        model.loginBySms(pageControl.getContext(), phone, verification, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject data) {
                requestUserInfo();
            }

            @Override
            public void onFailure(int errorNo, String errorMsg, JsonObject error) {
                view.onVerifyFailed();
            }
        });
    }

    @Override
    public void smsLoginByLoginId(String verification) {
        // The loginId path sends the stored loginId with the code; like the phone path, success
        // goes on to requestUserInfo.
        model.sendSmsByPhone(pageControl.getContext(), loginId, verification, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                requestUserInfo();
            }

            @Override
            public void onFailure(int errorNo, String errorMsg, JsonObject error) {
                view.onVerifyFailed();
            }
        });
    }

    @Override
    public String smsGetLastTimekey(String phone) {
        // Numbers that are already masked are used as they are; others are masked first
        if (!TextUtils.isEmpty(phone) && phone.contains("*")) {
            return "last_time_" + phone;
        } else {
            return "last_time_" + CommonUtil2.maskMiddle(phone);
        }
    }

    @Override
    public Integer smsTimeLag(String phone) {
        // Returns the seconds of cooldown left, or null if none is left. With a 60 s window and a
        // code sent 25 s ago: 60 − 25 = 35 is returned; sent 70 s ago gives −10, so null. A
        // missing or unparseable timestamp also gives null.
        String key = smsGetLastTimekey(phone);
        String last = ConfigStorage.INSTANCE.getString(key);
        if (!TextUtils.isEmpty(last)) {
            try {
                long lastTime = Long.parseLong(last.trim());
                int landsec = getDiffSec(System.currentTimeMillis(), lastTime);
                int rsec = smsTimeLagPlat() - landsec;
                if (rsec > 0) {
                    return rsec;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public int smsTimeLagPlat() {
        int timeLag;
        // The window is read in seconds: an empty setting gives 60, values below 30 are raised to
        // 30 (e.g. "10" → 30, "90" → 90), and a NumberFormatException gives 60.
        String sec = ConfigStorage.INSTANCE.getString("sms-expire-time");
        if (TextUtils.isEmpty(sec)) {
            timeLag = 60;
        } else {
            try {
                timeLag = StringUtil.toInt(sec);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                timeLag = 60;
            }
            if (timeLag < 30) {
                timeLag = 30;
            }
        }
        return timeLag;
    }

    public void requestUserInfo() {
        model.sendSmsByLoginId(pageControl.getContext(), new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    // A non-null response becomes the cookie and the IM type is detected before
                    // the tab step; a null body or a failure calls onLoginFailed.
                    ServiceLocator.requireService(ICommonInfoProvider.class).setCookie(data.toString());
                    ImSession.getInstance().detectImType();
                    requestTab();
                } else {
                    if (view != null) {
                        view.onLoginFailed();
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMsg, JsonObject error) {
                if (view != null) {
                    view.onLoginFailed();
                }
            }
        });
    }

    public void requestTab() {
        // Checks for a cached tab list under "tab_list_" plus the loginid from the extra JSON.
        // Only when none is cached is requestSmsConfig called, and both of its outcomes call
        // onVerifySuccess, so that request never blocks login.
        JSONObject json = commonInfoProvider.getExtraJson();
        String loginid = json.optString("loginid");
        String tabs = ConfigStorage.INSTANCE.getString("tab_list_" + loginid);
        if (TextUtils.isEmpty(tabs)) {
            model.requestSmsConfig(new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject data) {
                    if (view != null) {
                        view.onVerifySuccess();
                    }
                }

                @Override
                public void onFailure(int errorNo, String errorMsg, JsonObject error) {
                    if (view != null) {
                        view.onVerifySuccess();
                    }
                }
            });
        } else {
            if (view != null) {
                view.onVerifySuccess();
            }
        }
    }

    public void getSmsCode(String loginId, final String phoneNumber) {
        model.verifySmsCode(loginId, phoneNumber, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Stores the current time in milliseconds, as a string, under the key built from
                // phoneNumber; smsTimeLag reads it back.
                KeyValueUtil.save(smsGetLastTimekey(phoneNumber), String.valueOf(System.currentTimeMillis()), false);
                view.startCountdown();
            }

            @Override
            public void onFailure(int errorNo, String errorMsg, JsonObject error) {
                if (error != null && error.has("errorcode")) {
                    // Gson's toString writes a string element with its quotes, so both the quoted
                    // and the bare 004 are compared. For 004 the countdown is also stopped before
                    // the message shows.
                    String code = error.get("errorcode").toString();
                    if (TextUtils.equals(code, "\"004\"") || TextUtils.equals(code, "004")) {
                        view.stopCountdown();
                        view.showMessage(errorMsg);
                        return;
                    }
                }
                if (view != null) {
                    view.showMessage(errorMsg);
                }
            }
        });
    }

    /**
     * Elapsed time in whole seconds, truncated: 25,900 ms gives 25.
     */
    private int getDiffSec(long endtime, long starttime) {
        return StringUtil.toInt(String.valueOf((endtime - starttime) / 1000));
    }
}
