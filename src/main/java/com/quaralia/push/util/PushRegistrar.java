package com.quaralia.push.util;

import android.content.Context;
import android.text.TextUtils;

import com.quaralia.core.db.LocalStore;
import com.quaralia.core.net.ResponseCallback;
import com.quaralia.core.util.device.DeviceUtil;
import com.quaralia.core.util.text.PushChannelManager;
import com.quaralia.push.PushManager2;
import com.quaralia.push.channel.PushChannel;
import com.quaralia.push.vendor.PushChannelSelector;

/**
 * Registration steps the vendor receivers share: a token a vendor issued is kept and uploaded like one from
 * {@link PushManager2}; the alias a vendor subscribes the device under is its device id.
 */
public class PushRegistrar {

    public static void registerToken(Context context, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        LocalStore.saveEncryptedAsync(PushManager2.INSTANCE.getPUSH_HUAWEI_TOKEN(), token);
        if (PushChannelManager.getInstance().isEnabled("message")) {
            PushManager2.INSTANCE.uploadToken(token, null);
        }
        PushChannel channel = PushChannelSelector.INSTANCE.getChannel();
        if (channel != null) {
            channel.onPushToken(context, token);
        }
    }

    public static void request(Context context, ResponseCallback<String> callback) {
        String alias = DeviceUtil.getDeviceId(context);
        if (TextUtils.isEmpty(alias)) {
            callback.onFailure(-1, "设备标识获取失败", null);
        } else {
            callback.onResponse(alias);
        }
    }
}
