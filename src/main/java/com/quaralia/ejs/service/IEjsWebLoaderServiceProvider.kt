/*
 * Service-provider contract that receives the request code, result code and optional Intent of an
 * activity result.
 */
package com.quaralia.ejs.service

import android.content.Intent
import com.quaralia.platform.service.providers.base.ServiceProvider

interface IEjsWebLoaderServiceProvider : ServiceProvider {
  /**
   * 处理 onActivityResult 返回的结果
   */
  fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
