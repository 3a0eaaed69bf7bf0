package com.quaralia.ejs.service

import com.quaralia.platform.service.providers.base.ServiceProvider

/**
 * 拦截页面跳转路由地址
 */
interface IEjsUrlProvider : ServiceProvider {
  /**
   * 拦截并处理路由地址
   */
  fun interceptPageUrl(url: String): String
}
