package com.quaralia.app.receiver.peripheral

import com.quaralia.core.net.ResponseCallback

/**
 * What the app listens for from peripheral devices: how many features want their broadcasts ([count]; the
 * receiver is registered only above zero) and the callback the events go to. A login screen clears the callback
 * so that no earlier screen's listener gets the events.
 */
object PeripheralReceiverState {
    @JvmField
    var count = 0

    @JvmField
    var callback: ResponseCallback<*>? = null

    fun setCallback(listener: ResponseCallback<*>?) {
        callback = listener
    }
}
