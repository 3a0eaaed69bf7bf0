/*
 * Fetches the address-book dimension list through the plugin router and keeps the parsed result
 * for later reads. requestDimensionList sends only the "getDimensionList" method to the
 * "contact.provider.serverOperation" provider. On success it parses the "dimensionslist" array
 * into DimensionBean objects, stores them in dimensions, and then hands the raw JSON to the
 * caller's callback. Failures are passed to the callback unchanged. getDimensions returns whatever
 * list the last successful parse left behind.
 */
package com.quaralia.app.v820.main.contact.address_book.address_book;

import com.quaralia.app.v820.main.contact.bean.DimensionBean;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.AppContext;
import com.quaralia.plugin.request.PluginRouter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录维度列表仓库层
 */

public class DimensionRepository {
    public final Gson gson = new Gson();
    /**
     * Starts empty, so getDimensions returns an empty list before any response has arrived. Each
     * successful parse replaces the list rather than appending to it.
     */
    List<DimensionBean> dimensions = new ArrayList<>();

    public List<DimensionBean> getDimensions() {
        return dimensions;
    }

    public void requestDimensionList(final ResponseCallback<JsonObject> responseCallback) {
        Map<String, String> params = new HashMap<>(1);
        params.put("method", "getDimensionList");
        PluginRouter.getInstance().dispatch(AppContext.getApplication(), "contact.provider.serverOperation", params, new ResponseCallback() {

            @Override
            public void onFailure(int errorcode, String errormsg, JsonObject element) {
                if (responseCallback != null) {
                    responseCallback.onFailure(errorcode, errormsg, element);
                }
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((JsonObject) response);
            }

            public void handleResponse(final JsonObject result) {
                try {
                    JsonArray list = result.getAsJsonArray("dimensionslist");
                    // If parsing throws, the stack trace is printed and dimensions keeps its
                    // previous value.
                    dimensions = gson.fromJson(list, new TypeToken<List<DimensionBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even after a parse failure, so the callback alone does not prove that
                // dimensions was updated.
                if (responseCallback != null) {
                    responseCallback.onResponse(result);
                }
            }

        });
    }


}
