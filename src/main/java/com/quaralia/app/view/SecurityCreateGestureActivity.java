/*
 * Saves a newly drawn lock pattern on the server. handlePattern shows loading, turns the pattern
 * into a string and uploads it through a loading transformer. On success it resets the pattern
 * view to its default display and calls onGestureCreated. On failure it hides the loading
 * indicator and shows a toast.
 */
package com.quaralia.app.view;

import com.quaralia.app.R;
import com.quaralia.app.api.GesturePasswordRequests;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.ui.component.lockpattern.activity.CreateGestureActivity;
import com.quaralia.ui.component.lockpattern.util.LockPatternUtil;
import com.quaralia.ui.component.lockpattern.widget.LockPatternView;
import com.google.gson.JsonObject;

import java.util.List;

public class SecurityCreateGestureActivity extends CreateGestureActivity {
    @Override
    protected void handlePattern(List<LockPatternView.PatternCell> pattern) {
        showLoading();
        String gestureCode = LockPatternUtil.patternToString(pattern);
        GesturePasswordRequests.uploadGesturePassword(gestureCode)
                .compose(LoadingTransformers.createTransformer())
                .subscribe(new BaseObserver() {
                    @Override
                    protected void onSuccess(Object result) {
                        // The response is cast to JsonObject, but onGestureSaved reads nothing
                        // from it.
                        onGestureSaved((JsonObject) result);
                    }

                    @Override
                    protected void onError(int status, String message, JsonObject failEntity) {
                        hideLoading();
                        toast(getString(R.string.gesture_set_failed));
                    }

                    protected void onGestureSaved(JsonObject response) {
                        lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                        onGestureCreated();
                    }
                });
    }
}
