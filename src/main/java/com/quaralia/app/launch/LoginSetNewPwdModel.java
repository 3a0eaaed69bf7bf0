/*
 * Sends a reset-password request with the three values and passes its outcome straight to the
 * caller's callback.
 */
package com.quaralia.app.launch;

import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.impl.ILoginSetNewPwd;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.google.gson.JsonObject;

/**
 * Sets a forgotten password anew: the login id, the code that verifying the SMS code gave, the new password.
 */
public class LoginSetNewPwdModel implements ILoginSetNewPwd.SetNewPwdModel {
    @Override
    public void requestPasswordChange(String loginId, String code, String newPassword, ResponseCallback<JsonObject> callback) {
        // The request starts as soon as this method runs. callback must be non-null, because both
        // the success and the failure paths call it.
        AppApiRequests.resetPassword(loginId, code, newPassword)
                .compose(LoadingTransformers.createTransformerWithFlag(false))
                .subscribe(new BaseObserver<JsonObject>() {
                    @Override
                    protected void onSuccess(JsonObject data) {
                        callback.onResponse(data);
                    }

                    @Override
                    protected void onError(int code, String message, JsonObject error) {
                        // A failure passes on the observer's code, message and error object
                        // unchanged, so the caller sees what BaseObserver reported.
                        callback.onFailure(code, message, error);
                    }
                });
    }
}
