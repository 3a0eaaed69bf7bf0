/*
 * Loads the department list through the plugin router's server operation and passes the result to
 * the activity, and sends changes of the default department without waiting for an answer. The
 * load is guarded by isLoadDefaultData so that only one request is pending at a time. Both
 * callbacks end the control's busy state, clear the guard and call displayViewData, handing it a
 * bean on success and null on a failed or empty reply.
 */
package com.quaralia.app.v820.main.usercenter.setting.login_setting;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.control.PageHost;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoginSettingPresenter {

    public final LoginSettingActivity activity;
    public final PageHost control;
    public final Gson gson;

    /**
     * Set before a request is dispatched and cleared in both callbacks, so a second call made
     * while a load is pending returns at once.
     */
    public boolean isLoadDefaultData = false;

    public LoginSettingPresenter(LoginSettingActivity activity, PageHost controlBridge) {
        this.activity = activity;
        this.control = controlBridge;
        gson = new Gson();
    }

    public void getDefaultSecondOuListV8() {
        if (isLoadDefaultData)
            return;
        isLoadDefaultData = true;
        // With no control, no request is sent.
        if (control != null) {
            control.initViews();
            Map<String, String> params = new HashMap<>(1);
            params.put("method", "getdefaultsecondoulist_v8");
            PluginRouter.getInstance().dispatch(AppContext.getApplication(), "contact.provider.serverOperation", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject jsonObject) {
                    isLoadDefaultData = false;
                    control.onBack();
                    if (jsonObject != null) {
                        // If parsing throws, this empty bean is displayed instead: its null flag
                        // and null list show the switch off with no rows, not the error state.
                        LoginSettingBean loginSettingBean = new LoginSettingBean();
                        try {
                            Type type = new TypeToken<LoginSettingBean>() {
                            }.getType();
                            loginSettingBean = gson.fromJson(jsonObject, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.displayViewData(loginSettingBean);
                    } else {
                        // A reply with no body is treated like a failure and shows the error
                        // state.
                        activity.displayViewData(null);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject jsonObject) {
                    isLoadDefaultData = false;
                    control.onBack();
                    // The server's message is shown as the subtitle before the error state is
                    // displayed.
                    control.setSubtitle(errorMsg);
                    activity.displayViewData(null);
                }
            });
        }
    }

    /**
     * A null ouguid clears the default. No callback is passed, so the result is never reported and
     * the list is not reloaded; the adapter's local selection is left to the caller.
     */
    public void updateDefaultSecondOuV8(String ouguid) {
        Map<String, String> params = new HashMap<>(2);
        params.put("method", "updatedefaultsecondou_v8");
        params.put("defaultouguid", ouguid);
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), "contact.provider.serverOperation", params, null);
    }
}
