/*
 * Completes adding a trusted device for a login id, using a code entered by the user.
 * addReliableDevice(code) first SM2-encrypts, through the sm plugin, the password passed in the
 * activity's "pwd" intent extra. It then sends the encrypted password and the code to addDevice.
 * After a successful add, AppConfig2.isSoaVersion951 picks the next step. One branch closes the
 * device check and device code screens and shows a toast. The other saves the response as the SMS
 * login token, clears the login cache and continues to user info and the tab list, ending in
 * onDeviceAdded. Failures before the tab-list step go to view.showError.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.common.AppConfig2;
import com.quaralia.app.common.ImSession;
import com.quaralia.app.common.LoginHistory;
import com.quaralia.app.impl.ILoginDeviceCode;
import com.quaralia.app.impl.ILoginDeviceCode.DeviceCodeModel;
import com.quaralia.app.impl.ILoginDeviceCode.DeviceCodeView;
import com.quaralia.app.launch.LoginSmsValidateModel;
import com.quaralia.app.view.LoginDeviceCheckActivity;
import com.quaralia.app.view.LoginDeviceCodeActivity;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginDeviceCodePresenter implements ILoginDeviceCode.IPresenter {

    private final PageHost pageControl;

    private final DeviceCodeView view;

    /**
     * Login id sent with addDevice and recorded in LoginHistory once user info arrives.
     */
    private final String loginId;

    /**
     * Plain password from the launching intent's "pwd" extra; only its SM2-encrypted form is
     * passed on to addDevice.
     */
    private final String pwd;

    private final DeviceCodeModel model;

    /**
     * Resolved once at construction; requestTab reads the current user's login id from its extra
     * JSON.
     */
    private final ICommonInfoProvider commonInfoProvider = com.quaralia.platform.service.ServiceLocator.requireService(ICommonInfoProvider.class);

    public LoginDeviceCodePresenter(PageHost pageControl, DeviceCodeView view, String loginId) {
        this.pageControl = pageControl;
        this.view = view;
        this.loginId = loginId;
        // Reads the intent while constructing, so pageControl and its activity must already exist
        // when the presenter is created.
        pwd = pageControl.getActivity().getIntent().getStringExtra("pwd");
        model = new LoginSmsValidateModel();
    }

    public PageHost getPageControl() {
        return pageControl;
    }

    public DeviceCodeView getView() {
        return view;
    }

    public String getLoginId() {
        return loginId;
    }

    public DeviceCodeModel getModel() {
        return model;
    }

    /**
     * 连接设备码
     *
     * @param code
     */
    @Override
    public void addReliableDevice(String code) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "encryptSM2");
        map.put("plaintext", pwd);
        // Calls the plugin's encryptSM2 method on the stored password. The returned "result"
        // string becomes the password argument of the two-argument overload, together with the
        // unchanged code.
        PluginRouter.getInstance().dispatch(pageControl.getContext(), "sm.provider.operation",
                map, new ResponseCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject jsonObject) {
                        // This local pwd holds the encrypted text and shadows the plain-text
                        // field.
                        String pwd = jsonObject.get("result").getAsString();
                        addReliableDevice(pwd, code);
                    }

                    @Override
                    public void onFailure(int i, String s, JsonObject jsonObject) {
                        view.showError(s);
                    }
                });
    }

    /**
     * 连接设备码
     *
     * @param pwd
     * @param code
     */
    public void addReliableDevice(String pwd, String code) {
        // Expects pwd already encrypted. On success, the branch taken depends on
        // AppConfig2.isSoaVersion951().
        model.addDevice(loginId, pwd, code, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (AppConfig2.isSoaVersion951()) {
                    // 关闭设备验证页面，回到登录页
                    List<Activity> activityStack = AppManager.getInstance().getActivityStack();
                    // Finishes every instance of either screen found in AppManager's activity
                    // stack, not only the top one. The addDevice response body is not used on this
                    // branch.
                    for (Activity activity : activityStack) {
                        if (activity instanceof LoginDeviceCheckActivity || activity instanceof LoginDeviceCodeActivity) {
                            activity.finish();
                        }
                    }
                    ToastUtil.showShort(pageControl.getContext().getString(R.string.device_add_success_go_login));
                } else {
                    // 保存token
                    Map<String, String> map = new HashMap<>(2);
                    map.put("method", "saveToken");
                    // The addDevice response, serialized to JSON text, becomes the SMS login token
                    // saved through the SSO plugin.
                    map.put("smslogintoken", jsonObject.toString());
                    PluginRouter.getInstance().dispatch(AppContext.getApplication(), "sso.provider.localOperation", map, new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject jsonObject) {
                            // The token save must succeed before the cache is cleared and user
                            // info requested; a save failure goes to showError and stops the
                            // chain.
                            if (pageControl != null) {
                                model.clearLoginCache();
                                requestUserInfo();
                            }
                        }

                        @Override
                        public void onFailure(int i, String s, JsonObject jsonObject) {
                            view.showError(s);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int i, String s, JsonObject jsonObject) {
                view.showError(s);
            }
        });
    }


    @Override
    public void start() {

    }

    /**
     * A non-null result is stored as the cookie text, recorded under loginId in LoginHistory and
     * followed by IM type detection before requestTab. A null result calls showError with a null
     * message.
     */
    public void requestUserInfo() {
        model.requestUserInfo(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject jsonObject) {
                if (jsonObject != null) {
                    final String userinfo = jsonObject.toString();
                    ICommonInfoProvider commonInfoProvider = com.quaralia.platform.service.ServiceLocator.requireService(ICommonInfoProvider.class);
                    commonInfoProvider.setCookie(userinfo);
                    LoginHistory.rememberLogin(loginId, userinfo);
                    ImSession.getInstance().detectImType();
                    requestTab();
                } else {
                    if (view != null) {
                        view.showError(null);
                    }
                }
            }

            @Override
            public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                // 登录失败显示请求异常信息
                if (view != null) {
                    view.showError(failMsg);
                }
            }
        });
    }

    /**
     * 登录请求首页信息
     */
    public void requestTab() {
        JSONObject extraJson = commonInfoProvider.getExtraJson();
        // optString returns "" when loginid is absent, which makes the cache key just "tab_list_".
        String userId = extraJson.optString("loginid");
        // The tab list is requested only when nothing is stored under "tab_list_" plus the user
        // id. For example, a stored value under "tab_list_u1" skips the request for user "u1".
        boolean getTabList = TextUtils.isEmpty(ConfigStorage.INSTANCE.getString("tab_list_" + userId));
        if (getTabList) {
            // Both outcomes of this request end in onDeviceAdded, so a failed tab fetch does not
            // hold up completion.
            model.requestTabList(new ResponseCallback<JsonObject>() {

                @Override
                public void onResponse(JsonObject jsonObject) {
                    if (view != null) {
                        view.onDeviceAdded();
                    }
                }

                @Override
                public void onFailure(int failCode, String failMsg, JsonObject errorResult) {
                    if (view != null) {
                        view.onDeviceAdded();//接口访问失败也调用成功
                    }
                }
            });
        } else {
            if (view != null) {
                view.onDeviceAdded();
            }
        }
    }

}
