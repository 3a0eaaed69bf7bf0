/*
 * Gives the base-activity service contexts whose locale is set by LocaleHelper.wrapContext; a null
 * context is passed back as null.
 */
package com.quaralia.workplatform.impl

import android.content.Context

import com.quaralia.ui.baseactivity.service.IBaseActivityServiceProvider
import com.quaralia.workplatform.locale.LocaleHelper

/**
 * 获取baseActivity服务
 */
open class WplActivityServiceImpl : IBaseActivityServiceProvider {
    override fun wrapContext(context: Context?): Context? {
        return context?.let { LocaleHelper.wrapContext(it) }
    }
}
