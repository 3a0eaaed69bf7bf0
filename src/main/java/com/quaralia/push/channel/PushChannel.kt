/*
 * Common interface for push channels. PushManager2 calls onPushToken and onOtherToken on the
 * selected channel.
 */
package com.quaralia.push.channel

import android.content.Context

/**
 * 各推送渠道的统一接口
 *
 */
interface PushChannel {
    fun onPushToken(context: Context, token: String)

    fun onNotification(
        context: Context, notificationtype: String, mesagecontent: String
    )

    fun onOtherToken(context: Context, token: String)

}
