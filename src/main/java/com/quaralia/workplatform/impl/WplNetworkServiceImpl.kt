/*
 * Extends the platform network service so that requests passing through its extra interceptors
 * carry a "languagetype" header with LocaleHelper's current language code.
 */
package com.quaralia.workplatform.impl

import com.quaralia.core.util.security.SecurityParam
import com.quaralia.platform.business.NetworkServiceImpl
import com.quaralia.workplatform.locale.LocaleHelper

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 向head中添加语言类型
 */
open class WplNetworkServiceImpl : NetworkServiceImpl() {

    companion object {
        private fun addLanguageHeader(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val builder = request.newBuilder()
            // The value is LocaleHelper's cached code. addHeader appends the header rather than
            // replacing an existing one.
            builder.addHeader("languagetype", LocaleHelper.getLanguageType())
            return chain.proceed(builder.build())
        }
    }

    override fun provideExtraInterceptors(param: SecurityParam?, canStatistic: Boolean): List<Interceptor> {
        val list: MutableList<Interceptor> = ArrayList()
        // 添加语言相关headers
        list.add(Interceptor { chain: Interceptor.Chain -> addLanguageHeader(chain) })
        // The language interceptor comes before the parent's interceptors, so the request they see
        // already has the header.
        list.addAll(super.provideExtraInterceptors(param, canStatistic))
        return list
    }
}
