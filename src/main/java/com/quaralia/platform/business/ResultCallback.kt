/*
 * Stores the "result" value of a JSON response into results[0], giving a caller a slot to read
 * after the dispatch returns.
 */
package com.quaralia.platform.business

import com.quaralia.core.net.ResponseCallback
import com.quaralia.core.util.text.JsonUtil
import com.google.gson.JsonObject

class ResultCallback(private val results: Array<String>) : ResponseCallback<JsonObject> {
    override fun onResponse(extra: JsonObject?) {
        storeResult(extra)
    }

    /**
     * Failures write nothing, so results[0] keeps whatever value the caller put there before.
     */
    override fun onFailure(code: Int, reason: String?, extra: JsonObject?) {}
    private fun storeResult(response: JsonObject?) {
        results[0] = JsonUtil.parseJsonObject(response, "result")
    }
}
