/*
 * Forwards the main push token and notification messages to RongyPushHelper unchanged.
 * onOtherToken is empty, so the stored second token has no effect on this channel.
 */
package com.quaralia.push.channel

import android.content.Context
import com.quaralia.push.vendor.RongyPushHelper

/**
 * 融云推送厂商
 */
open class RongYunPushChannel : PushChannel {
    override fun onPushToken(context: Context, token: String) {
        RongyPushHelper.sendPushToken(context, token)
    }

    override fun onNotification(context: Context, notificationtype: String, mesagecontent: String) {
        RongyPushHelper.sendNotificationMessage(context, notificationtype, mesagecontent)
    }

    override fun onOtherToken(context: Context, token: String) {

    }

}
