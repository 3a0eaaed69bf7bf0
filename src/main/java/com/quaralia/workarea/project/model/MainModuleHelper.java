/*
 * Two static helpers for the home screen: one fetches the pending-message count and shows it in a
 * TextView and the app badge, and one fetches the policy and news list and passes it to a callback
 * as a PolicyAndNewsBean. They share no state; each makes one request and handles its own reply.
 */
package com.quaralia.workarea.project.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.rxjava.observer2.BaseObserver;
import com.quaralia.core.rxjava.handler.LoadingTransformers;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.platform.service.ServiceLocator;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.workarea.R;
import com.quaralia.workarea.api.SzRequestApi;
import com.quaralia.workarea.project.bean.PolicyAndNewsBean;
import com.quaralia.workarea.project.utils.CommonUtils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import okhttp3.ResponseBody;
import retrofit2.Call;

public class MainModuleHelper {
    /**
     * 主页获取代办事项num
     */
    public static void getMessageNum(final Context context, final TextView tvMessageNum) {

        // The count is requested only when the provider reports offline mode; otherwise the method
        // does nothing and leaves the TextView as it was.
        if (ServiceLocator.requireService(ICommonInfoProvider.class).isOfflineMode()) {
            SzRequestApi.getPortalMessageCount(context.getString(R.string.app_key))
                    .compose(LoadingTransformers.createTransformer())
                    .subscribe(new BaseObserver<JsonObject>() {
                        @Override
                        protected void onSuccess(JsonObject data) {
                            // A reply without "data", a missing "result", a count of zero or less,
                            // or an error all hide the view and set the badge to 0.
                            if (data == null || !data.has("data")) {
                                CommonUtils.setBadGerNum(context, 0);
                                tvMessageNum.setVisibility(View.GONE);
                                return;
                            }

                            JsonObject dataObject = data.get("data").getAsJsonObject();
                            if (dataObject != null && dataObject.has("result")) {
                                String result = dataObject.get("result").getAsString();
                                int numResult = StringUtil.toInt(result);
                                // Counts above 99 show "···" in the view but pass the full number
                                // to the badge; for example "150" shows "···" with badge 150,
                                // while "7" shows the text "7" with badge 7.
                                if (numResult > 99) {
                                    tvMessageNum.setText("···");
                                    tvMessageNum.setVisibility(View.VISIBLE);
                                    CommonUtils.setBadGerNum(context, numResult);
                                } else if (numResult > 0) {
                                    tvMessageNum.setText(result);
                                    tvMessageNum.setVisibility(View.VISIBLE);
                                    CommonUtils.setBadGerNum(context, numResult);
                                } else {
                                    CommonUtils.setBadGerNum(context, 0);
                                    tvMessageNum.setVisibility(View.GONE);
                                }
                            } else {
                                CommonUtils.setBadGerNum(context, 0);
                                tvMessageNum.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        protected void onError(int errorCode, String errorMsg, JsonObject errorData) {
                            tvMessageNum.setVisibility(View.GONE);
                            CommonUtils.setBadGerNum(context, 0);
                        }
                    });
        }
    }

    /**
     * 主页交易公开列表
     */
    public static void getIndexPolicyAndPublishList(final ResponseCallback<PolicyAndNewsBean> callBack) {

        // callBack is used without a null check, so it must not be null.
        Call<ResponseBody> call = SzRequestApi.getIndexPolicyAndPublishList();
        new SimpleRequest(call, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (data != null) {
                    PolicyAndNewsBean policyAndNewsBean = CommonUtils.getGson().fromJson(data, new TypeToken<PolicyAndNewsBean>() {
                    }.getType());
                    // The callback is called only when the body parses to a non-null bean; a null
                    // body, a null parse result or a failed request leaves it uncalled.
                    if (policyAndNewsBean != null) {
                        callBack.onResponse(policyAndNewsBean);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {

            }
        }).setAutoRefreshToken(false).call();
    }
}
