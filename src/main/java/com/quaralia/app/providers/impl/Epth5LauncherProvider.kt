/*
 * Launcher service stub: every Epth5UriBean is ignored and the call reports false.
 */
package com.quaralia.app.providers.impl

import com.quaralia.ejs.epth5.bean.Epth5UriBean
import com.quaralia.ejs.service.IEpth5LauncherServiceProvider

class Epth5LauncherProvider : IEpth5LauncherServiceProvider {

    override fun launchEpth5Uri(epth5UriBean: Epth5UriBean): Boolean = false
}
