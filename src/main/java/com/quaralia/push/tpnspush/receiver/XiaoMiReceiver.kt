/*
 * Forwards Xiaomi push notification arrivals and clicks to the channel that PushChannelSelector
 * currently returns, before the base receiver handles them. Arrivals are tagged "1" and clicks
 * "2", each with the message content. Pass-through, registration and command callbacks only
 * delegate to the base class.
 */
package com.quaralia.push.tpnspush.receiver

import android.content.Context
import com.quaralia.push.vendor.PushChannelSelector
import com.tencent.android.mipush.XMPushMessageReceiver
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage

class XiaoMiReceiver : XMPushMessageReceiver() {
    override fun onReceivePassThroughMessage(context: Context, miPushMessage: MiPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage)
    }

    override fun onNotificationMessageArrived(context: Context, miPushMessage: MiPushMessage) {
        // The ?. call skips forwarding when no channel is selected, but the base handler on the
        // next line still runs.
        PushChannelSelector.getChannel()?.onNotification(context, "1", miPushMessage.content)
        super.onNotificationMessageArrived(context, miPushMessage)
    }

    override fun onNotificationMessageClicked(context: Context, miPushMessage: MiPushMessage) {
        PushChannelSelector.getChannel()?.onNotification(context, "2", miPushMessage.content)
        super.onNotificationMessageClicked(context, miPushMessage)
    }

    override fun onReceiveRegisterResult(context: Context, miPushCommandMessage: MiPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage)
    }

    override fun onCommandResult(context: Context, miPushCommandMessage: MiPushCommandMessage) {
        super.onCommandResult(context, miPushCommandMessage)
    }
}
