/*
 * Service-provider contract that supplies a DownloadView through its single getter.
 */
package com.quaralia.ejs.service

import com.quaralia.ejs.epth5.view.DownloadView
import com.quaralia.platform.service.providers.base.ServiceProvider

interface IEjsLoadingViewProvider : ServiceProvider {
  fun getLoadingView(): DownloadView
}
