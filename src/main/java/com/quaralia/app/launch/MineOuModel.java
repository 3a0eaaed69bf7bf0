/*
 * Keeps the organisational-unit list state for the "mine" screen and talks to the contact provider
 * through PluginRouter, plus one portal-tabs request through AppApiRequests. logout re-fetches the
 * unit list, replaces ouList and sets hasMultipleOu when two or more units come back. The getters
 * only read these fields, so isSecondOu and getOuList reflect the last completed logout response.
 * changeOu and requestUserInfo hold no state and only pass results on to the caller's callback.
 */
package com.quaralia.app.launch;

import android.content.Context;

import com.quaralia.app.api.AppApiRequests;
import com.quaralia.app.impl.IMainMine;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineOuModel implements IMainMine.MainMineModel {

    protected final Context context;
    protected final Gson    gson;
    private         List<Map<String, String>> ouList      = new ArrayList<>();
    protected boolean       hasMultipleOu = false;
    private         String                    ouGuid      = "";

    public MineOuModel(Context context) {
        this.context = context;
        gson = new Gson();
    }

    @Override
    public boolean isSecondOu() {
        return hasMultipleOu;
    }

    @Override
    public List<Map<String, String>> getOuList() {
        return ouList;
    }

    @Override
    public String getCurrentOu() {
        return ouGuid;
    }

    @Override
    public void logout(final ResponseCallback<Void> callback) {
        // Cleared before the request so that a failed call, or one returning zero or one unit,
        // leaves isSecondOu false; only a list of size 2 or more sets it back to true.
        hasMultipleOu = false;
        Map<String, String> paramMap = new HashMap<>(1);
        paramMap.put("method", "getsecondoulist_v8");
        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", paramMap, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // Replaces the list wholesale with the parsed "oulist" array; the null check below
                // allows for a null result, which getOuList would then return.
                ouList = gson.fromJson(response.getAsJsonArray("oulist"), new TypeToken<List<Map<String, String>>>() {
                }.getType());
                if (ouList != null && ouList.size() > 1) {
                    hasMultipleOu = true;
                }
                if (callback != null) {
                    // The caller gets null on both success and failure, so the callback signals
                    // only completion, not outcome.
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMessage, JsonObject errorObject) {
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }

    @Override
    public void changeOu(String uuid, final ResponseCallback<JsonObject> callback) {
        Map<String, String> change = new HashMap<>(2);
        change.put("method", "changesecondou_v8");
        change.put("ouguid", uuid);
        PluginRouter.getInstance().dispatch(context, "contact.provider.serverOperation", change, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (callback != null) {
                    callback.onResponse(response);
                }
            }

            @Override
            public void onFailure(int errorNo, String errorMessage, JsonObject errorObject) {
                if (callback != null) {
                    // The provider's own error number is dropped and replaced by -1; the message
                    // and error object pass through unchanged.
                    callback.onFailure(-1, errorMessage, errorObject);
                }
            }
        });
    }

    @Override
    public void  requestUserInfo(final ResponseCallback<JsonObject> callback) {
        // A null observable means no request was made, and that case is reported through onFailure
        // with code 0 and no message.
        io.reactivex.Observable<com.quaralia.core.rxjava.bean.BaseData<JsonObject>> obs = AppApiRequests.getPortalTabs();
        if (obs != null) {
            obs
                    .compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        protected void onSuccess(JsonObject response) {
                            deliver(response);
                        }

                        @Override
                        protected void onError(int code, String errorMessage,
                                               JsonObject errorObject) {
                            // Both this path and the null-observable path call callback without a
                            // null check, so callers must pass a non-null callback.
                            callback.onFailure(code,errorMessage,errorObject);
                        }

                        protected void deliver(JsonObject response) {
                            callback.onResponse(response);
                        }
                    });
        } else {
            callback.onFailure(0,null,null);
        }

    }
}
