/*
 * Declares a service provider hook that takes a nullable Context and returns a nullable
 * replacement for it.
 */
package com.quaralia.ui.baseactivity.service

import android.content.Context
import com.quaralia.platform.service.providers.base.ServiceProvider

interface IBaseActivityServiceProvider : ServiceProvider {

    /**
     * 自定义context
     */
    fun wrapContext(context: Context?): Context?

}
