/*
 * Route function that asks the current IM plugin for its login state. When the state is "1", it
 * opens the plugin's create-group page with the route bundle passed as string parameters;
 * otherwise it shows a toast. Both plugin calls go to the plugin named by ImSession's detected IM
 * type.
 */
package com.quaralia.app.routes.func;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.common.EntranceNavigator;
import com.quaralia.app.common.ImSession;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.core.util.text.ToastUtil;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IFunc;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查 IM 登录状态后打开创建群组页面
 */
public class CreateGroupFunc implements IFunc {
    @Override
    public void invoke(final Object target, AbsMate mate, final Bundle bundle) {
        Map<String, String> params = new HashMap<>(1);
        params.put("method", "getLoginState");
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), ImSession.getInstance().getImType(), "provider", "serverOperation", params, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                // The plugin must answer with a JsonObject; any other type fails this cast.
                JsonObject doamBean = (JsonObject) response;
                handleState(doamBean);
            }

            public void handleState(JsonObject doamBean) {
                // A null reply, a missing state or any value other than "1" counts as not logged
                // in and shows the toast.
                if (doamBean != null && doamBean.has("state") && TextUtils.equals(doamBean.get("state").getAsString(), "1")) {
                    Context context = EntranceNavigator.toContext(target);
                    if (context == null) {
                        return;
                    }
                    // bundle must be non-null here. Its size plus one sizes the map for the copied
                    // entries and the method key.
                    Map<String, String> openParams = new HashMap<>(bundle.size() + 1);

                    // Put before the copy, so a bundle key named method would replace
                    // goCreateGroup.
                    openParams.put("method", "goCreateGroup");
                    for (String key : bundle.keySet()) {
                        Object value = bundle.get(key);
                        // Null values are skipped, and the rest are sent as their toString() text.
                        if (value != null) {
                            openParams.put(key, value.toString());
                        }
                    }
                    PluginRouter.getInstance().dispatch(context, ImSession.getInstance().getImType(), "provider", "openNewPage", openParams, null);
                } else {
                    ToastUtil.showShort(AppContext.getApplication().getBaseContext().getString(R.string.main_no_create_group));
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject response) {
                // On failure, the plugin's own message is shown instead of the fixed create-group
                // text.
                ToastUtil.showShort(msg);
            }
        });
    }
}
