/*
 * Adapts a BaseObserver to a ResponseCallback. A non-null success body goes to onResponse, while
 * errors and a null body go to onFailure, the latter as code -1 with the data_error string. A null
 * callback turns every outcome into a no-op.
 */
package com.quaralia.app.v820.main.bind_phone

import com.quaralia.app.R
import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.rxjava.observer2.BaseObserver
import com.quaralia.core.util.AppContext
import com.google.gson.JsonObject

class EncryptedPwdCallback(private val callback: ResponseCallback<JsonObject>?) :
    BaseObserver<JsonObject>() {

    override fun onSuccess(response: JsonObject?) {
        val jsonObject = response as JsonObject?
        dispatchResponse(jsonObject)
    }

    override fun onError(code: Int, msg: String?, customData: JsonObject?) {
        callback?.onFailure(code, msg, customData)
    }

    protected fun dispatchResponse(jsonObject: JsonObject?) {
        if (jsonObject == null) {
            onError(-1, AppContext.application.getString(R.string.data_error), jsonObject)
        } else {
            callback?.onResponse(jsonObject)
        }
    }
}
