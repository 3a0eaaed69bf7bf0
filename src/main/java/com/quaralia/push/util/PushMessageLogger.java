package com.quaralia.push.util;

import android.content.Context;

import com.quaralia.platform.log.LogFacade;
import com.quaralia.push.channel.PushChannel;
import com.quaralia.push.vendor.PushChannelSelector;

/**
 * Records a vendor push that arrived ("1": a notification arrived, "2": it was clicked, "3": a data message) and
 * hands it to the IM push channel in use, as the TPNS receivers do.
 */
public class PushMessageLogger {

    public static void log(Context context, String type, String content) {
        LogFacade.info(() -> "push " + type + ": " + content);
        PushChannel channel = PushChannelSelector.INSTANCE.getChannel();
        if (channel != null && content != null) {
            channel.onNotification(context, type, content);
        }
    }
}
