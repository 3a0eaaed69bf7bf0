package com.quaralia.core.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.google.gson.JsonObject;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.dailyrecords.RecordConstants;
import com.quaralia.plugin.request.PluginRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Records each change of the network (connectivity broadcasts) in the daily records as a network-change entry:
 * the network now in use ("wifi", "4g", ..., "none") and when it changed.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        JsonObject log = new JsonObject();
        log.addProperty("action", DeviceUtil.getNetWorkType(context));
        log.addProperty("time", System.currentTimeMillis());
        Map<String, String> params = new HashMap<>();
        params.put("method", "write");
        params.put("type", String.valueOf(RecordConstants.RECORD_FLAG_NET));
        params.put("log", log.toString());
        PluginRouter.getInstance().dispatch(context, "dailyrecords.provider.localOperation", params, (ResponseCallback) null);
    }
}
