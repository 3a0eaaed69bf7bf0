/*
 * Service contract that checks whether a URL and file name are downloadable and resolves them to
 * URLs.
 */
package com.quaralia.core.net.service

import com.quaralia.platform.service.providers.base.ServiceProvider

interface IDownloadServiceProvider : ServiceProvider {
    fun canDownload(fileUrl: String, fileName: String): Boolean
    fun resolveUrls(fileUrl: String, fileName: String): Array<String>
}
