/*
 * Builds an underlined filing-number text and its link address once, from ConfigStorage, when the
 * object is first accessed, and hands both out through two getters. If the "app_filing_number"
 * entry is empty, both getters return null. Otherwise the address comes from the
 * "filing_number_queryurl" entry, falling back to a string resource when that entry is null or
 * empty. Both values are fixed after that first access and are never reread.
 */
package com.quaralia.workplatform.display

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan

import com.quaralia.app.R
import com.quaralia.core.util.AppContext
import com.quaralia.core.util.ConfigStorage

/**
 * 备案号管理器
 */
object FilingNumber {

    /**
     * 备案号内容
     */
    private var filingNumberText: SpannableStringBuilder? = null

    /**
     * 备案跳转地址
     */
    private var filingNumberUrl: String? = null

    init {
        val number = ConfigStorage.getString("app_filing_number")
        if (number.isNotEmpty()) {
            // 获取备案跳转地址
            filingNumberUrl = ConfigStorage.getString("filing_number_queryurl")
            if (filingNumberUrl.isNullOrEmpty()) {
                filingNumberUrl = AppContext.application.getString(R.string.wpl_filing_number_url)
            }
            filingNumberText = SpannableStringBuilder(number).apply {
                // The underline covers the whole number, and inclusive-inclusive flags make text
                // later inserted at either end of the builder take the underline too.
                setSpan(
                    UnderlineSpan(), 0,
                    number.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE,
                )
            }
        }
    }

    /**
     * 获取带下滑线的备案号内容
     */
    fun getFilingNumberText(): SpannableStringBuilder? = filingNumberText

    /**
     * 获取备案号跳转地址
     */
    fun getFilingNumberUrl(): String? = filingNumberUrl
}
