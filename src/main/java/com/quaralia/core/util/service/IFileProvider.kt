/*
 * Service contract that exposes an androidx FileProvider instance.
 */
package com.quaralia.core.util.service

import androidx.core.content.FileProvider
import com.quaralia.platform.service.providers.base.ServiceProvider

interface IFileProvider : ServiceProvider {
    val fileProvider: FileProvider
}
