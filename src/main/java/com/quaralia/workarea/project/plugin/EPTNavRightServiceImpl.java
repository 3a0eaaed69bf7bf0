/*
 * Handles a tap on the right side of a web page's navigation bar. It fetches the detail of the app
 * given by appId and shows it in an introduce dialog. The request runs through the loading
 * transformer, and only a successful reply leads to the dialog.
 */
package com.quaralia.workarea.project.plugin;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.ejs.h5applets.widget.IntroduceDialog;
import com.quaralia.ejs.net.DetailRequests;
import com.quaralia.ejs.service.IEPTH5NavRightProvider;
import com.google.gson.JsonObject;

/**
 * 网页与原生交互能力IEPTH5NavRightProvider的实现类
 */
public class EPTNavRightServiceImpl implements IEPTH5NavRightProvider {
    @Override
    public void onEPTH5NavRightClick(final FragmentActivity fragmentActivity, String appId, FragmentManager fragmentManager) {
        // An empty or null appId ends the tap with no request.
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Observable<BaseData<JsonObject>> o = DetailRequests.getAppDetailByKey(appId);
        // getAppDetailByKey may return null, and then nothing is requested or shown.
        if (o != null) {
            o.compose(LoadingTransformers.<BaseData<JsonObject>>createTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        protected void onSuccess(JsonObject response) {
                            // The dialog is shown on the activity's own support fragment manager
                            // under a fixed tag.
                            IntroduceDialog.newInstance(response).show(fragmentActivity.getSupportFragmentManager(), "epth_introduce_dialog");
                        }

                        // Errors are dropped, so no dialog and no message appear.
                        @Override
                        protected void onError(int code, String msg, JsonObject data) {
                        }
                    });
        }
    }
}
