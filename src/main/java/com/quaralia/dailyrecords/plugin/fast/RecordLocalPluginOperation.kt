/*
 * Adapts the callback-based LocalOperationAction to two Kotlin lambdas, one for success and one
 * for failure, with both this call and the plugin name open to overriding.
 */
package com.quaralia.dailyrecords.plugin.fast

import android.content.Context
import com.quaralia.constants.CodedException
import com.quaralia.core.net.ResponseCallback
import com.quaralia.dailyrecords.plugin.LocalOperationAction
import com.google.gson.JsonObject

open class RecordLocalPluginOperation {

    /**
     * Created on the first defaultInvoke and then reused by this instance.
     */
    private val action: LocalOperationAction by lazy {
        LocalOperationAction()
    }

    open fun defaultInvoke(
        context: Context?,
        map: Map<String, String>?,
        o: Any?,
        successCallback: (JsonObject) -> Unit,
        errorCallback: (Exception) -> Unit,
    ) {
        action.invoke(context, map, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // A null response becomes an empty JsonObject, so successCallback never receives
                // null.
                successCallback(response ?: JsonObject())
            }

            override fun onFailure(code: Int, message: String?, data: JsonObject?) {
                // A null message becomes an empty string.
                errorCallback(CodedException(code, message ?: "", data))
            }

        })
    }

    open fun providePluginName(): String {
        return "dailyrecords"
    }

}
