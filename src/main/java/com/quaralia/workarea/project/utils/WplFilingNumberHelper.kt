/*
 * Reads a filing number from ConfigStorage once, when the object is first used. When the number is
 * non-empty, it prepares an underlined SpannableStringBuilder of it and a query URL, falling back
 * to a string resource when no URL is configured. When the number is empty, both fields stay null.
 */
package com.quaralia.workarea.project.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.ConfigStorage
import com.quaralia.workarea.R

/**
 * 备案号帮助类
 * 
 * 专门负责处理备案号相关的功能
 * 包括获取备案号、生成带下划线的SpannableStringBuilder等
 */
object WplFilingNumberHelper {

    // 参数名称常量
    const val PARAMS_APP_FILING_NUMBER = "app_filing_number"
    /**
     * The ConfigStorage key for the query URL. It is read only when a filing number exists.
     */
    const val PARAMS_FILING_NUMBER_QUERYURL = "filing_number_queryurl"

    // 备案号查询URL
    var filingNumberQueryUrl: String? = null
    // 备案号SpannableStringBuilder，已设置下划线样式
    var filingNumber: SpannableStringBuilder? = null

    /**
     * Runs once per process. Later changes in ConfigStorage are not picked up, although callers
     * can still assign the public vars.
     */
    init {
        ConfigStorage.getString(PARAMS_APP_FILING_NUMBER).let {
            if (it.isNotEmpty()) {
                filingNumberQueryUrl = ConfigStorage.getString(PARAMS_FILING_NUMBER_QUERYURL)
                // An empty configured URL is treated the same as a missing one.
                if (filingNumberQueryUrl.isNullOrEmpty()) {
                    filingNumberQueryUrl = AppContext.application.getString(R.string.wpl_filing_number_url)
                }
                filingNumber = SpannableStringBuilder(it)
                // The underline covers the whole number. INCLUSIVE_INCLUSIVE extends the span to
                // text inserted at either end.
                filingNumber?.setSpan(
                    UnderlineSpan(),
                    0,
                    it.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
    }

}
