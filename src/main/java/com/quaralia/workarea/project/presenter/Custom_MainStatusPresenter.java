/*
 * Refreshes the main status in two chained steps. First it runs the model's status request; on
 * success it fetches the tab list and caches the returned tablist JSON array under the tabList key
 * in ConfigStorage. The view gets onRefreshSuccess only after both steps succeed, and a failure in
 * either step calls onRefreshFailed.
 */
package com.quaralia.workarea.project.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.impl.IMainStatus;
import com.quaralia.app.presenter.MainStatusPresenter;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.util.ConfigStorage;
import com.quaralia.workarea.api.SzRequestApi;
import com.google.gson.JsonObject;

public class Custom_MainStatusPresenter extends MainStatusPresenter {

    public Custom_MainStatusPresenter(IMainStatus.IMainStatusView iView) {
        super(iView);
    }

    @Override
    public void refreshData() {
        // The tab-list fetch starts only after the status request succeeds; the status result
        // itself is not read here.
        model.requestStatus(new ResponseCallback() {
            @Override
            public void onResponse(@Nullable Object json) {
                getTabList(new ResponseCallback() {
                    @Override
                    public void onResponse(@Nullable Object json) {
                        // Only the success path calls onRefreshSuccess; both failure paths call onRefreshFailed.
                        iView.onRefreshSuccess();
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg, @Nullable JsonObject json) {
                        if(iView!=null) {
                            iView.onRefreshFailed();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errCode, String errMsg, @Nullable JsonObject json) {
                if(iView!=null){
                    iView.onRefreshFailed();
                }
            }
        });
    }

    /**
     * 获取tablist
     */
    private void getTabList(ResponseCallback callBack) {
        // Writes the array only when its text differs from the cached copy, so an unchanged list
        // causes no write. A response without tablist still counts as success.
        SzRequestApi.getTabList().compose(LoadingTransformers.createTransformer()).subscribe(new BaseObserver<JsonObject>() {

            @Override
            protected void onSuccess(JsonObject json) {
                if (json != null) {
                    if (json.has("tablist")) {
                        // Gson's getAsJsonArray throws IllegalStateException if tablist is present
                        // but not an array.
                        String tabList = json.get("tablist").getAsJsonArray().toString();
                        if (!TextUtils.equals(tabList, ConfigStorage.INSTANCE.getString("tabList"))) {
                            ConfigStorage.INSTANCE.putString("tabList", tabList);
                        }
                    }
                }
                if (callBack != null) {
                    callBack.onResponse(null);
                }
            }

            @Override
            protected void onError(int errorcode, String errMsg, JsonObject errJson) {
                if (callBack != null) {
                    // Only the error code is forwarded, so the caller sees a null message and null
                    // JSON.
                    callBack.onFailure(errorcode, null, null);
                }
            }
        });
    }
}
