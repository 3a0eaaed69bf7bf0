/*
 * A ServiceProvider that can take over the writing of a record, given its JSON data and write
 * action.
 */
package com.quaralia.dailyrecords.provider

import com.quaralia.dailyrecords.model.WriteAction
import com.quaralia.platform.service.providers.base.ServiceProvider
import com.google.gson.JsonObject

interface IDailyRecordServiceProvider : ServiceProvider {

    fun overrideRecordWriting(data: JsonObject,action: WriteAction) : Boolean
}
