/*
 * Each connectivity broadcast, whatever its intent holds, becomes a post on the default EventBus.
 * The post carries a new map with the network type read from the context at that moment, so
 * subscribers need not inspect the intent.
 */
package com.quaralia.core.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quaralia.core.receiver.EventMessage;
import com.quaralia.core.util.device.DeviceUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Told of connectivity changes: posts EventMessage 8449 with the network type
 * (DeviceUtil.getNetworkType: -1 none, 0 mobile, 1 Wi-Fi) under "networktype".
 */
public class NetWorkStateReceiver extends BroadcastReceiver {
    public static final int NETWORK_CHANGED = 8449;

    @Override
    public void onReceive(Context context, Intent intent) {
        Map<String, Object> data = new HashMap<>();
        data.put("networktype", DeviceUtil.getNetworkType(context));
        EventBus.getDefault().post(new EventMessage(NETWORK_CHANGED, data));
    }
}
