/*
 * Refreshes status data for a view: refreshData chains two model requests and reports one success
 * or failure. start does nothing.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.impl.IMainStatus;
import com.quaralia.app.launch.MainStatusModel;
import com.quaralia.core.net.ResponseCallback;
import com.google.gson.JsonObject;

public class MainStatusPresenter implements IMainStatus.IPresenter {

    /**
     * Each presenter builds its own model instance here.
     */
    protected final IMainStatus.IMainStatusModel model = new MainStatusModel();

    /**
     * Final and never cleared, so both refreshData callbacks call it without a null check.
     */
    protected final IMainStatus.IMainStatusView iView;

    public IMainStatus.IMainStatusModel getModel() {
        return model;
    }

    public IMainStatus.IMainStatusView getiView() {
        return iView;
    }

    public MainStatusPresenter(IMainStatus.IMainStatusView iView) {
        this.iView = iView;
    }


    @Override
    public void start() {
    }

    @Override
    public void refreshData() {
        // Status is requested first and the refresh only after it succeeds. onRefreshSuccess runs only
        // when both succeed, and onRefreshFailed runs if either one fails.
        model.requestStatus(new ResponseCallback<Object>() {
            @Override
            public void onResponse(Object response) {
                model.requestRefresh(new ResponseCallback<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // Reached only after both requestStatus and requestRefresh have succeeded.
                        iView.onRefreshSuccess();
                    }

                    @Override
                    public void onFailure(int statusCode, String msg, JsonObject resp) {
                        iView.onRefreshFailed();
                    }
                });
            }

            @Override
            public void onFailure(int statusCode, String msg, JsonObject resp) {
                // A status failure means requestRefresh is never sent.
                iView.onRefreshFailed();
            }
        });

    }
}
