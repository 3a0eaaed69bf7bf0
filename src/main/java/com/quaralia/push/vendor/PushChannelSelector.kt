/*
 * Chooses the channel from the enabled modules. ccim wins when it is enabled and its
 * "ccim_need_push_token" value is anything but "0", including missing; otherwise rongy is used if
 * enabled, else null.
 */
package com.quaralia.push.vendor

import com.quaralia.core.util.text.PushChannelManager
import com.quaralia.push.channel.CcimPushChannel
import com.quaralia.push.channel.PushChannel
import com.quaralia.push.channel.RongYunPushChannel

/**
 * 根据已启用的模块（ccim/融云）选择推送渠道。
 */
object PushChannelSelector {
    private var channel: PushChannel? = null

    fun getChannel(): PushChannel? {
        // channel is never assigned here, so every call checks the configuration again and builds
        // a new channel object.
        return channel ?: if (PushChannelManager.getInstance().isEnabled("ccim")
            && PushChannelManager.getInstance().getConfigValue("ccim_need_push_token") != "0"
        ) {
            CcimPushChannel()
        } else if (PushChannelManager.getInstance().isEnabled("rongy")) {
            RongYunPushChannel()
        } else {
            null
        }
    }
}
