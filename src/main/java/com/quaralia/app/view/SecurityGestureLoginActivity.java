/*
 * Checks a drawn lock pattern against the server and reacts to the outcome. handlePattern sends
 * the pattern through verifyGesture, which reduces the reply to a Pair of 1 for a match, or 0 plus
 * a message, and stores the remaining tries. A match either shows the correct state or, when the
 * screen was opened to turn the gesture off, first deletes it through closeGesture. A mismatch
 * shows the message, or, once no tries remain, a dialog whose confirm button logs out. The
 * forgotten-gesture dialog also deletes the gesture, then clears the local pattern and logs out.
 */
package com.quaralia.app.view;

import android.content.DialogInterface;
import android.util.Pair;

import com.quaralia.app.R;
import com.quaralia.app.api.GesturePasswordRequests;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.AppManager;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.util.constant.LockPatternConstants;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.quaralia.ui.widget.dialog.DialogUtils;
import com.google.gson.JsonObject;

import java.util.List;

public class SecurityGestureLoginActivity extends GestureLoginActivity {

    @Override
    protected void handlePattern(List<LockPatternView.PatternCell> pattern) {
        // Every outcome handled below ends with hideLoading, including both failure paths.
        showLoading();
        String patternString = LockPatternUtil.patternToString(pattern);
        verifyGesture(patternString, new ResponseCallback<Pair<Integer, String>>() {
            @Override
            public void onResponse(Pair<Integer, String> result) {
                handleVerifyResult(result);
            }

            public void handleVerifyResult(Pair<Integer, String> result) {
                // A null result is routed to onFailure with a generic data-error message.
                if (result == null) {
                    onFailure(-1, getString(R.string.status_data_error), null);
                } else if (result.first == 1) {
                    // When the screen was opened to disable the gesture, the server copy is
                    // deleted before the correct state is shown. A failed delete leaves the state
                    // unchanged and shows a toast.
                    if (requestCode == LockPatternConstants.CLOSE_GESTURE) {
                        closeGesture(new ResponseCallback<Void>() {
                            @Override
                            public void onResponse(Void result) {
                                handleCloseResult(result);
                            }

                            public void handleCloseResult(Void result) {
                                hideLoading();
                                showState(PatternState.CORRECT);
                            }

                            @Override
                            public void onFailure(int status, String message, JsonObject failEntity) {
                                hideLoading();
                                toast(getString(R.string.gesture_close_failed));
                            }
                        });
                    } else {
                        hideLoading();
                        showState(PatternState.CORRECT);
                    }
                } else if (result.first == 0) {
                    hideLoading();
                    // verifyGesture set remainingTries from failcode before this callback ran.
                    // Example: failcode 0 leads to the logout dialog, while failcode 2 just shows
                    // the server message.
                    if (remainingTries <= 0) {
                        // Confirming this dialog logs the user out.
                        DialogUtils.showConfirm(SecurityGestureLoginActivity.this, getResources().getString(R.string.prompt),
                                result.second, false, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AppManager.getInstance().logout();
                                    }
                                });
                    } else {
                        showErrorMessage(result.second);
                    }
                }
            }

            @Override
            public void onFailure(int status, String message, JsonObject failEntity) {
                // Network or server errors show the reported message and hide the loading
                // indicator.
                toast(message);
                hideLoading();
            }
        });
    }

    public void verifyGesture(String pattern, ResponseCallback<Pair<Integer, String>> callback) {
        GesturePasswordRequests.checkGesturePassword(pattern)
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(Object result) {
                        parseVerifyResponse((JsonObject) result);
                    }

                    @Override
                    protected void onError(int status, String message, JsonObject failEntity) {
                        callback.onFailure(status, message, failEntity);
                    }

                    protected void parseVerifyResponse(JsonObject response) {
                        if (response == null) {
                            // A null body is reported through this observer's own onError, which
                            // passes it on to callback.onFailure.
                            onError(-1, getString(R.string.status_data_error), response);
                        } else {
                            // Reads calibratesuccess, where 1 means a match, stores failcode in
                            // remainingTries, and for a mismatch reads message. A missing key
                            // makes get return null, and the following getAs call then throws.
                            int status = response.get("calibratesuccess").getAsInt();
                            remainingTries = response.get("failcode").getAsInt();
                            if (status == 1) {
                                callback.onResponse(new Pair<>(1, ""));
                            } else {
                                callback.onResponse(new Pair<>(0, response.get("message").getAsString()));
                            }
                        }
                    }
                });
    }

    @Override
    public void showForgetGestureDialog() {
        // Confirming the forget-gesture prompt deletes the gesture on the server, then clears the
        // locally stored pattern and logs out. No cancel handler is given.
        DialogUtils.showConfirm(this, getString(com.quaralia.ui.R.string.gesture_forget_gesture),
                getString(com.quaralia.ui.R.string.gesture_relogin),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoading();
                        closeGesture(new ResponseCallback<Void>() {
                            @Override
                            public void onResponse(Void result) {
                                handleCloseResult(result);
                            }

                            public void handleCloseResult(Void result) {
                                // The local pattern is cleared only after the server delete
                                // succeeds. On failure, only a toast is shown.
                                LockPatternUtil.clearPattern();
                                hideLoading();
                                AppManager.getInstance().logout();
                            }

                            @Override
                            public void onFailure(int status, String message, JsonObject failEntity) {
                                hideLoading();
                                toast(getString(R.string.gesture_close_failed));
                            }
                        });

                    }
                }, null);
    }

    public void closeGesture(ResponseCallback<Void> callback) {

        // The response body is ignored, and success is reported as onResponse(null).
        GesturePasswordRequests.deleteGesturePassword()
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(Object result) {
                        onCloseSuccess((JsonObject) result);
                    }

                    @Override
                    protected void onError(int status, String message, JsonObject failEntity) {
                        callback.onFailure(status, message, failEntity);
                    }

                    protected void onCloseSuccess(JsonObject response) {
                        callback.onResponse(null);
                    }
                });
    }
}
