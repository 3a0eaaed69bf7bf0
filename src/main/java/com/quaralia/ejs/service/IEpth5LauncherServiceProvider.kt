package com.quaralia.ejs.service

import com.quaralia.ejs.epth5.bean.Epth5UriBean
import com.quaralia.platform.service.providers.base.ServiceProvider

/**
 * Launches an EPTH5 route described by an Epth5UriBean and returns a Boolean outcome.
 */
interface IEpth5LauncherServiceProvider : ServiceProvider {
  /**
   * 执行 EPTH5 路由跳转
   * @param uri Epth5UriBean
   */
  fun launchEpth5Uri(uri: Epth5UriBean): Boolean
}
