/*
 * Service contract for showing a toast with a message and duration, plus an enabled flag.
 */
package com.quaralia.core.util.service

import android.app.Application
import com.quaralia.platform.service.providers.base.ServiceProvider

interface IToastProvider : ServiceProvider {
    fun showToast(application: Application, message: String, duration: Int)
    val isEnabled: Boolean
}
