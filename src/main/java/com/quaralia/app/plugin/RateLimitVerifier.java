/*
 * Handles a server rate-limit reply by asking the user to re-enter their password and then
 * re-validating the operation. handleRateLimitResponse parses the reply and, for status 429 in
 * password mode, shows a dialog on the current activity. Confirming sends the password to the SM2
 * encryption provider through PluginRouter, and the returned ciphertext goes to
 * validateOperationRateLimit. The caller's callback gets onResponse(null) on success, and
 * onFailure on cancellation, empty input, encryption failure or validation failure; some early
 * exits leave it unanswered.
 */
package com.quaralia.app.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.quaralia.app.R;
import com.quaralia.app.api.GesturePasswordRequests;
import com.quaralia.app.widget.dialog.MessageDialog;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.callback.LoadingView;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.AppManager;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.plugin.request.PluginRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理防暴力破解响应，要求用户重新输入密码后重新校验
 *
 */
public class RateLimitVerifier {

    /**
     * Created lazily by the synchronized getInstance; it is protected, like the constructor, so
     * subclasses can reach it.
     */
    protected static RateLimitVerifier instance;

    public static synchronized RateLimitVerifier getInstance() {
        if (instance == null) {
            instance = new RateLimitVerifier();
        }
        return instance;
    }

    protected RateLimitVerifier() {

    }

    /*
     * {"customverification":{"operationratelimituuid":"","mode":"password",
     * "httpstatuscode":429,"msgcontext":"..."}} customverification 节点不存在时直接读取外层内容
     */
    public void handleRateLimitResponse(String response, ResponseCallback<JsonObject> callback) {

        // An empty reply returns without touching the callback.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        JsonObject responseJson = new JsonParser().parse(response).getAsJsonObject();
        JsonElement customverification = responseJson.get("customverification");

        // Falls back to the outer object when customverification is missing or is not an object,
        // so both reply shapes are read with the same keys below.
        JsonObject infoJson = responseJson;
        if (customverification != null && customverification.isJsonObject()) {
            infoJson = customverification.getAsJsonObject();
        }
        // httpstatuscode is read without a presence check, so the reply must carry it; once the
        // code is 429, the other three fields are required as well.
        int httpstatuscode = infoJson.get("httpstatuscode").getAsInt();
        // Only 429 (Too Many Requests) leads anywhere; any other code returns with the callback
        // unanswered.
        if (httpstatuscode == 429) {
            String operationratelimituuid = infoJson.get("operationratelimituuid").getAsString();
            String mode = infoJson.get("mode").getAsString();
            String msgcontext = infoJson.get("msgcontext").getAsString();

            // An empty server message is replaced by the app's too_many_handle_tip string.
            if (TextUtils.isEmpty(msgcontext)) {
                msgcontext = AppContext.getApplication().getBaseContext().getString(R.string.too_many_handle_tip);
            }
            // Only the "password" mode is handled, so the mode passed on to the dialog is always
            // "password".
            if (TextUtils.equals(mode, "password")) {
                showPasswordDialog(operationratelimituuid, mode, msgcontext, callback);
            }
        }
    }

    /**
     * 显示重新输入密码的对话框
     */
    public void showPasswordDialog(String operationratelimituuid, String mode, String msg, ResponseCallback<JsonObject> callback) {

        // Without a current activity no dialog appears, and the callback is never answered.
        Activity currentActivity = AppManager.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            new MessageDialog.Builder(currentActivity).setTitle(com.quaralia.ui.R.string.prompt).setMessage(msg).setPositiveButton(AppContext.getApplication().getBaseContext().getString(com.quaralia.ui.R.string.confirm), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog instanceof MessageDialog) {
                        // The password is read from the et_password field inside the
                        // MessageDialog. An empty entry shows a toast and fails the callback with
                        // -1 and that message, without contacting the server.
                        EditText etPassword = ((MessageDialog) dialog).findViewById(R.id.et_password);
                        String password = etPassword.getText().toString();
                        if (TextUtils.isEmpty(password)) {
                            String msg = AppContext.getApplication().getBaseContext().getString(R.string.too_many_handle_fail);
                            ToastUtil.showShort(msg);
                            if (callback != null) {
                                callback.onFailure(-1, msg, null);
                            }
                            return;
                        }
                        submitEncryptedPassword(password, operationratelimituuid, mode, callback);
                    }
                }
            }).setNegativeButton(AppContext.getApplication().getBaseContext().getString(com.quaralia.ui.R.string.cancel), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancelling fails the callback with code -1 and an empty message.
                    if (callback != null) {
                        callback.onFailure(-1, "", null);
                    }
                }
            }).create().show();
        }
    }

    /**
     * 提交重新输入的密码
     */
    public void submitEncryptedPassword(String password, String operationratelimituuid, String mode, ResponseCallback<JsonObject> callback) {
        // Builds the SM2 encryption request: the plain password goes to the
        // "sm.provider.operation" route. The stored public key is added as pubk only when one is
        // configured; otherwise the key is absent.
        Map<String, String> p = new HashMap<>();
        p.put("method", "encryptSM2");
        p.put("plaintext", password);
        String publicKey = ConfigStorage.INSTANCE.getString("sm2-public-key");
        if (!TextUtils.isEmpty(publicKey)) {
            p.put("pubk", publicKey);
        }
        // 加密密码
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), "sm.provider.operation", p, new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject response) {
                handleEncryptResponse(response);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, JsonObject errorInfo) {
                ToastUtil.showShort(errorMessage);
                if (callback != null) {
                    callback.onFailure(errorCode, errorMessage, errorInfo);
                }
            }

            public void handleEncryptResponse(JsonObject jsonObject) {
                // The ciphertext is taken from the "result" field of the encryption response and
                // sent with the original uuid and mode for validation.
                String encryptPassword = jsonObject.get("result").getAsString();
                GesturePasswordRequests.validateOperationRateLimit(operationratelimituuid, mode, encryptPassword).compose(LoadingTransformers.createTransformerFor(new LoadingView() {

                    // The activity is captured once, when the loading view is created, so loading
                    // is shown and hidden on that same activity. Nothing happens if that activity
                    // is finishing or is not an FrmBaseActivity.
                    Activity activity = AppManager.getInstance().getCurrentActivity();

                    @Override
                    public void showLoading() {
                        if (activity != null && !activity.isFinishing() && activity instanceof FrmBaseActivity) {
                            ((FrmBaseActivity) activity).showLoading();
                        }
                    }

                    @Override
                    public void hideLoading() {
                        if (activity != null && !activity.isFinishing() && activity instanceof FrmBaseActivity) {
                            ((FrmBaseActivity) activity).hideLoading();
                        }
                    }
                })).subscribe(new BaseObserver<Object>() {

                    @Override
                    protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                        // The server message is shown when present, otherwise
                        // too_many_handle_fail; the callback still receives the original, possibly
                        // empty, message.
                        ToastUtil.showShort(TextUtils.isEmpty(errorMsg) ? AppContext.getApplication().getBaseContext().getString(R.string.too_many_handle_fail) : errorMsg);
                        if (callback != null) {
                            callback.onFailure(errorCode, errorMsg, errorData);
                        }
                    }

                    @Override
                    protected void onSuccess(Object result) {
                        // Success shows too_many_handle_success and answers the callback with null
                        // rather than a result object.
                        ToastUtil.showShort(AppContext.getApplication().getBaseContext().getString(R.string.too_many_handle_success));
                        if (callback != null) {
                            callback.onResponse(null);
                        }
                    }
                });
            }
        });
    }

}
