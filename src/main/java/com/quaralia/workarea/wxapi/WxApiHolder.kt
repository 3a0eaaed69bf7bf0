/*
 * Holds one process-wide IWXAPI, created lazily from the application context and
 * Constants.WX_OPEN_ID on the first getIWxapi call. It also holds a shared, mutable
 * ResponseCallback slot that Java code can reach as a plain field.
 */
package com.quaralia.workarea.wxapi

import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.util.AppContext
import com.quaralia.workarea.project.utils.Constants
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxApiHolder {

    private val iWxapiLazy: Lazy<IWXAPI> = lazy {
        WXAPIFactory.createWXAPI(
            AppContext.application,
            Constants.WX_OPEN_ID,
            false
        )
    }

    fun getIWxapi(): IWXAPI {
        return iWxapiLazy.value
    }

    @JvmField
    var stringRequest: ResponseCallback<String>? = null

}
