/*
 * Relays HMS data messages and refreshed tokens to the channel from PushChannelSelector after the
 * base service has processed them. Data messages are tagged "3", and empty payloads are not
 * forwarded.
 */
package com.quaralia.push.tpnspush.service

import android.text.TextUtils
import com.quaralia.core.application.ApplicationHolder
import com.quaralia.push.vendor.PushChannelSelector
import com.huawei.android.hms.tpns.HWHmsMessageService
import com.huawei.hms.push.RemoteMessage

class HuaWeiService : HWHmsMessageService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        if (!TextUtils.isEmpty(message.data)) {
            PushChannelSelector.getChannel()?.onNotification(this, "3", message.data)
        }
    }

    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        // A null token is passed on as an empty string, so the channel always receives a non-null
        // value.
        PushChannelSelector.getChannel()?.onPushToken(ApplicationHolder.getApplication(), token.orEmpty())
    }
}
