/*
 * Stores the "result" value of a JSON response into results[0]. On failure it stores clearText
 * there instead, so the slot always ends with a value.
 */
package com.quaralia.platform.business

import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.util.text.JsonUtil
import com.google.gson.JsonObject

class FallbackResultCallback(private val results: Array<String>, private val clearText: String) : ResponseCallback<JsonObject> {
    override fun onResponse(extra: JsonObject?) {
        storeResult(extra)
    }

    override fun onFailure(code: Int, reason: String?, extra: JsonObject?) {
        // The failure code, reason and body are ignored; only the fallback text is written.
        results[0] = clearText
    }
    private fun storeResult(response: JsonObject?) {
        results[0] = JsonUtil.parseJsonObject(response, "result")
    }
}
