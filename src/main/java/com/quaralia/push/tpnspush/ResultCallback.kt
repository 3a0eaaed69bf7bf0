/*
 * Adapts the push SDK's operation callback to a Kotlin function that takes a PushResultBean, and
 * posts each outcome to the main thread. Success gives result 1, with the SDK data plus a
 * ";androidnew" suffix as the token and the other-push token. Failure gives result 0 with the
 * message.
 */
package com.quaralia.push.tpnspush

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.quaralia.push.bean.PushResultBean
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig

class ResultCallback(private val result: (PushResultBean) -> Unit, private val context: Context) : XGIOperateCallback {
    companion object {
        private fun notifySuccess(data: Any, result: (PushResultBean) -> Unit, context: Context) {
            // For example, data "t1" becomes the token "t1;androidnew".
            result(PushResultBean(1, "$data;androidnew", XGPushConfig.getOtherPushToken(context), null))
        }

        private fun notifyFailure(result: (PushResultBean) -> Unit, msg: String) {
            result(PushResultBean(0, null, null, msg))
        }
    }

    override fun onSuccess(data: Any, flag: Int) {
        Handler(Looper.getMainLooper()).post { notifySuccess(data, result, context) }
    }

    override fun onFail(data: Any, errCode: Int, msg: String) {
        Handler(Looper.getMainLooper()).post { notifyFailure(result, msg) }
    }

}
