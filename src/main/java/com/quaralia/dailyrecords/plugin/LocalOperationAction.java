/*
 * Handles a router call whose string map chooses a branch by its "method" value, compared without
 * regard to case: write, flush or upload, each calling Records. Each success calls
 * onResponse(null) and each rejection calls onFailure with code -1. Every callback call is guarded
 * against a null callback.
 */
package com.quaralia.dailyrecords.plugin;

import android.content.Context;

import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.text.StringUtil;
import com.quaralia.dailyrecords.Records;
import com.quaralia.plugin.PluginAction;
import com.google.gson.JsonObject;

import java.util.Map;

public class LocalOperationAction extends PluginAction {

    public static final String WRITE = "write";
    public static final String FLUSH = "flush";
    public static final String UPLOAD = "upload";

    @Override
    public void invoke(Context context, Map<String, String> map, ResponseCallback<JsonObject> reportCallback) {
        // Nothing runs here, and no callback is made, unless checkNotNull returns true.
        if (checkNotNull(map, reportCallback)) {
            String method = map.get("method");
            String type = map.get("type");
            String log = map.get("log");
            String typeName = map.get("typeName");

            if (WRITE.equalsIgnoreCase(method)) {
                // 写入
                int typeNum = StringUtil.toIntWithDefault(type, -1);
                // type is parsed with -1 as the fallback, so only values of 0 or more reach
                // Records.w. For example, "3" is passed as type 3, while "-1" or a non-number
                // fails with "type invalid".
                if (typeNum > -1) {
                    Records.w(log, typeNum, typeName);
                    if (reportCallback != null) {
                        reportCallback.onResponse(null);
                    }
                } else {
                    if (reportCallback != null) {
                        reportCallback.onFailure(-1, "type invalid", null);
                    }
                }
            } else if (FLUSH.equalsIgnoreCase(method)) {
                Records.f();
                if (reportCallback != null) {
                    reportCallback.onResponse(null);
                }
            } else if (UPLOAD.equalsIgnoreCase(method)) {
                Records.s();
                if (reportCallback != null) {
                    reportCallback.onResponse(null);
                }
            } else {
                if (reportCallback != null) {
                    reportCallback.onFailure(-1, "method invalid", null);
                }
            }
        }
    }

    @Override
    public void invoke(Context context, Map<String, String> map, Object o, ResponseCallback<JsonObject> reportCallback) {
        // The extra object argument is ignored, so this overload behaves exactly like the map-only
        // one.
        invoke(context, map, reportCallback);
    }
}
